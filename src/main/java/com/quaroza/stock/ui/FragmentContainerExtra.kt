/*
 * Declares typed extension properties for the extras a fragment container screen uses: fragment
 * name and arguments, title, bar visibility, login check, animations, callbacks, right icon, font
 * scale cap and an A4 mode flag. Nothing implements it directly; callers create a dynamic proxy,
 * so every property access goes to the proxy's invocation handler.
 */
package com.quaroza.stock.ui

import android.os.Bundle

import base.stock.tools.FontScaleType

import com.quaroza.stock.utils.NonProguard

interface FragmentContainerExtra : NonProguard {

  var FragmentContainerExtra.extraEnterAnim: Int?

  var FragmentContainerExtra.extraExitAnim: Int?

  var FragmentContainerExtra.extraFragmentName: String?

  var FragmentContainerExtra.extraArgument: Bundle?

  var FragmentContainerExtra.extraIsVerifyLogIn: Boolean?

  var FragmentContainerExtra.extraTitle: String?

  var FragmentContainerExtra.extraIsHideActionBar: Boolean?

  var FragmentContainerExtra.extraIsHideStatusBar: Boolean?

  var FragmentContainerExtra.extraOnBackPressed: OnBackPressedListener?

  var FragmentContainerExtra.extraOnNewIntent: OnNewIntentListener?

  var FragmentContainerExtra.extraOnActivityResult: OnActivityResultListener?

  var FragmentContainerExtra.extraRightIconResId: Int?

  var FragmentContainerExtra.extraOnClickIconRight: OnClickIconRight?

  var FragmentContainerExtra.extraMaxFontScale: FontScaleType?

  var FragmentContainerExtra.extraA4Mode: Boolean?
}
