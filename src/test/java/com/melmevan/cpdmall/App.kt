package com.melmevan.cpdmall

import android.content.Intent
import android.os.Looper

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.EventChannel

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/**
 * Launches MainActivity under Robolectric on a device of the given maker and plays the Dart side
 * through the Flutter stand-in, running the main looper after each step so that posted events arrive.
 */
class App(maker: String = "huawei", intent: Intent = Intent(Intent.ACTION_MAIN)) {
    val activity: MainActivity
    val events = mutableListOf<Any?>()

    init {
        ShadowBuild.setManufacturer(maker)
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private val dart: DartExecutor get() = activity.flutterEngine.dartExecutor

    fun call(channel: String, method: String, arguments: Any?): DartExecutor.Reply =
        dart.invokeMethod(channel, method, arguments).also { idle() }

    /** A call on cpd_easemob_cec, with its arguments under "args" as the Dart side sends them. */
    fun chat(method: String, vararg args: Pair<String, String>) = call("cpd_easemob_cec", method, mapOf("args" to mapOf(*args)))

    fun listen(channel: String) {
        dart.listen(channel, null, object : EventChannel.EventSink {
            override fun success(event: Any?) {
                events.add(event)
            }

            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                events.add("error $errorCode: $errorMessage")
            }

            override fun endOfStream() {
                events.add("end of stream")
            }
        })
        idle()
    }

    fun cancel(channel: String) {
        dart.cancel(channel, null)
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
