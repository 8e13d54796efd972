/*
 * Turns a push-related Bundle into a flat map for a caller, adding the device's push platform name
 * and registration id. getExtras first copies every bundle entry through handleIntent, then asks
 * MixPushClient for the register id, and only inside that callback chooses what to deliver, by
 * platform name. The result comes back only through the ValueCallback, never as a return value.
 */
package com.melmevan.cpd_push.utils

import android.os.Bundle
import android.util.Log
import android.webkit.ValueCallback

import com.melmevan.cpd_push.CpdPushPlugin
import com.melmevan.mixpush.core.GetRegisterIdCallback
import com.melmevan.mixpush.core.MixPushClient
import com.melmevan.mixpush.core.MixPushPlatform
import com.xiaomi.mipush.sdk.MiPushMessage

object MixPushIntentUtils {
    /**
     * For a non-null bundle exactly one onReceiveValue call is made: the filled map when a branch
     * matches, otherwise null.
     */
    fun getExtras(bundle: Bundle?, callback: ValueCallback<Map<String, Any?>>) {
        // A null bundle returns here without ever invoking callback, so a caller waiting for an
        // answer gets none in that case.
        if (bundle == null) return

        // Copy of every bundle key and value taken up front; only the huawei, oppo and vivo branch
        // uses it.
        val handleIntent = handleIntent(bundle)
        var maps: MutableMap<String, Any?> = mutableMapOf()
        val keys = bundle.keySet()
        MixPushClient.getInstance()
            .getRegisterId(CpdPushPlugin.applicationContext, object : GetRegisterIdCallback() {
                override fun callback(platform: MixPushPlatform?) {
                    if (platform != null) {
                        Log.e("GetRegisterIdCallback", "callback: 获取设备推送通道信息成功")
                        maps.put("platformName", platform.platformName)
                        maps.put("regId", platform.regId)
                        // For these three names the whole bundle copy is merged in, and because
                        // putAll runs after the two puts, a bundle key named platformName or regId
                        // overwrites those values. Example: bundle {a=1} on vivo gives
                        // {platformName=vivo, regId=<id>, a=1}.
                        when (platform.platformName) {
                            "huawei", "oppo", "vivo" -> {
                                if (handleIntent != null) {
                                    maps.putAll(handleIntent)
                                    callback.onReceiveValue(maps)
                                    return
                                }
                            }

                            "mi" -> {
                                // For mi only a MiPushMessage stored under key_message counts; its
                                // content and extra become content and extras, and the other
                                // bundle entries are left out.
                                if (keys.contains("key_message")) {
                                    var miPushMessage = bundle.get("key_message")
                                    if (miPushMessage is MiPushMessage) {
                                        maps.put("content", miPushMessage.content)
                                        maps.put("extras", miPushMessage.extra)
                                        callback.onReceiveValue(maps)
                                        return
                                    }
                                }

                            }

                            else -> {}
                        }
                        // Reached for any other platform name or when the chosen branch finds no
                        // data, so the caller gets null even though the register id was found.
                        callback.onReceiveValue(null)
                    } else {
                        callback.onReceiveValue(null)
                        Log.e("GetRegisterIdCallback", "callback: 获取设备推送通道信息失败")
                    }
                }

            })
    }

    /**
     * Copies every key of the bundle into a new map with its value; a null bundle yields null and
     * an empty bundle an empty map.
     */
    private fun handleIntent(extras: Bundle?): Map<String, Any?>? {
        val maps: MutableMap<String, Any?>? = extras?.let {
            extras.keySet()?.associateWith { key ->
                it[key]
            }?.toMutableMap()
        }
        Log.e("handleIntent", "提取到推送信息：${maps}")
        return maps
    }
}
