package com.quaroza.stock.ui.widget
