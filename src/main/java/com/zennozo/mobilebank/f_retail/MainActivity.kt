/*
 * An activity that hosts Flutter content and keeps FlutterActivity's behavior unchanged.
 */
package com.zennozo.mobilebank.f_retail

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity()
