/*
 * Checks the cpd_push side on different device makers. A notification click and a pass-through
 * message are each logged once by the matching receiver. getExtras returns, per maker, what the
 * launch intent carries: Huawei gives the platform, a 36-character regId and every string extra,
 * Xiaomi gives the push message built by MixPushDevice.launchIntent, and the other cases give
 * null.
 */
package com.melmevan.cpdmall

import android.content.Intent

import com.melmevan.mixpush.core.MixPushDevice
import com.melmevan.mixpush.core.MixPushMessage

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushPluginTest {
    private val message = MixPushMessage("Sale", "Half price today", mapOf("page" to "sale"))

    private fun extras(maker: String, intent: Intent): Any? =
        App(maker, intent).call("cpd_push", "getExtras", null).value

    @Test
    fun registrationReachesBothReceivers() {
        App("vivo")
        // Expects two vivo registration logs, one for each receiver that CpdPushPlugin sets.
        assertEquals(2, ShadowLog.getLogsForTag("onRegisterSucceed").count { it.msg.contains("platformName=vivo") })
    }

    @Test
    fun notificationClickReachesThePushReceiver() {
        MixPushDevice.clickNotification(App().activity, message)
        assertEquals(message.toString(), ShadowLog.getLogsForTag("onMessageClicked").single().msg)
    }

    @Test
    fun passThroughMessageReachesThePassThroughReceiver() {
        MixPushDevice.passThrough(App().activity, message)
        assertEquals(message.toString(), ShadowLog.getLogsForTag("onReceiveMessage").single().msg)
    }

    @Test
    fun getExtrasOnHuaweiGivesThePlatformAndEveryLaunchExtra() {
        val map = extras("HUAWEI", Intent().putExtra("page", "sale").putExtra("id", "7")) as Map<*, *>
        assertEquals(setOf("platformName", "regId", "page", "id"), map.keys)
        assertEquals(listOf("huawei", "sale", "7"), listOf(map["platformName"], map["page"], map["id"]))
        assertEquals(36, (map["regId"] as String).length)
    }

    @Test
    fun getExtrasOnXiaomiGivesTheMiPushMessage() {
        // The maker is set here because the arguments, including MixPushDevice.launchIntent, are
        // built before App sets it.
        ShadowBuild.setManufacturer("Xiaomi")
        val map = extras("Xiaomi", MixPushDevice.launchIntent(message)) as Map<*, *>
        assertEquals(setOf("platformName", "regId", "content", "extras"), map.keys)
        assertEquals(listOf("mi", "Half price today", mapOf("page" to "sale")), listOf(map["platformName"], map["content"], map["extras"]))
    }

    @Test
    fun getExtrasIsNullWithoutPushDataAndOtherMethodsAreNotImplemented() {
        assertNull(extras("Xiaomi", Intent().putExtra("page", "sale")))
        // The same plain extras give null on Xiaomi and Samsung, while on Huawei they came back
        // with the platform.
        assertNull(extras("samsung", Intent().putExtra("page", "sale")))
        val app = App("oppo")
        assertEquals("success null", app.call("cpd_push", "getExtras", null).toString())
        assertEquals("notImplemented", app.call("cpd_push", "register", null).toString())
    }
}
