package com.quaroza.stock.ui.hscroll
