/*
 * Checks that launching the app logs onCreate for the application, with its channel, and then for
 * MainActivity. It also checks that both plugin channels answer: chat init rejects an empty app
 * key, and cpd_push getExtras gives null.
 */
package com.melmevan.cpdmall

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsTheAppWithBothPluginsRegistered() {
        val app = App()
        assertEquals(
            listOf("onCreate@CpdMallApp => CHANNEL=oppovivo", "onCreate@MainActivity"),
            ShadowLog.getLogsForTag("UMLog").map { it.msg }.filter { it.startsWith("onCreate") })
        assertEquals("success false", app.chat("init", "appKey" to "").toString())
        assertEquals("success null", app.call("cpd_push", "getExtras", null).toString())
    }
}
