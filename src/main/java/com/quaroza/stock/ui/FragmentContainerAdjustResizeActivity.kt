/*
 * Keeps the content view above the soft keyboard: an insets listener on android.R.id.content reads
 * the IME bottom inset and applies it as that view's bottom margin.
 */
package com.quaroza.stock.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

import androidx.core.view.WindowInsetsCompat

import base.stock.tools.captcha.ICaptcha

/**
 * 根据软键盘高度调整根布局的底部边距
 */
@ICaptcha.SupportCaptchaCheck
class FragmentContainerAdjustResizeActivity : FragmentContainerActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    findViewById<View>(android.R.id.content).setOnApplyWindowInsetsListener { v: View, insets: WindowInsets ->
      updateRootView(v, WindowInsetsCompat.toWindowInsetsCompat(insets))
      insets
    }
  }

  private fun updateRootView(rootView: View, insets: WindowInsetsCompat) {
    val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
    // The cast assumes the content view's layout params are MarginLayoutParams; with the keyboard
    // hidden the IME bottom inset is 0, which clears the margin again.
    val lp = (rootView.layoutParams as ViewGroup.MarginLayoutParams).apply {
      bottomMargin = keyboardHeight
    }

    rootView.layoutParams = lp
  }
}
