package com.quaroza.option.ui.widget
