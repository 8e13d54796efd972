/*
 * Flutter host activity that only adds a UMLog entry on creation, after the default Flutter setup
 * runs.
 */
package com.melmevan.cpdmall

import android.os.Bundle
import android.util.Log

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("UMLog","onCreate@MainActivity")
    }
}
