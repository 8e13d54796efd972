/*
 * Pre-initializes the Umeng SDK when the app process starts, with a fixed channel name and SDK
 * logging turned on.
 */
package com.melmevan.cpdmall

import android.util.Log

import com.umeng.commonsdk.UMConfigure

import io.flutter.app.FlutterApplication

class CpdMallApp : FlutterApplication() {
    override fun onCreate() {
        super.onCreate()
        // Setup exceptions are logged, not rethrown, so app startup goes on.
        try {
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "oppovivo")
            UMConfigure.setLogEnabled(true)
            Log.i("UMLog","onCreate@CpdMallApp => CHANNEL="+"oppovivo")
        } catch (e: Exception) {
            Log.i("UMLog","onCreate@CpdMallApp => 初始化异常~")
        }
    }
}
