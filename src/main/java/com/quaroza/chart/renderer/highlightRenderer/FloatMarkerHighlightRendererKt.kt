package com.quaroza.chart.renderer.highlightRenderer
