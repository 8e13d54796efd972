package com.melmevan.cpdmall

import android.content.Intent

import com.hyphenate.chat.ChatServer
import com.melmevan.mixpush.core.MixPushDevice
import com.melmevan.mixpush.core.MixPushMessage

import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.io.File

/**
 * The start, run by surefire as the README says. Robolectric is the app's Android host here: this
 * launches MainActivity under it, on the device maker given by -Dmaker and with the launch extras
 * given by -Dextras (a JSON object of strings), then plays the Dart side from the calls file given
 * by -Dcalls, one line at a time:
 *
 *     CHANNEL METHOD [ARGUMENTS]       a method call; ARGUMENTS is JSON, {"args": {...}} as Dart sends it
 *     listen CHANNEL | cancel CHANNEL  opens or closes an event channel's stream
 *     server token USER | menu TENANT MENU | text AGENT VISITOR TEXT | cmd AGENT VISITOR ACTION |
 *            invite AGENT VISITOR JSON | drop VISITOR CODE     the chat server's backend and agent side
 *     device click JSON | passthrough JSON | launch JSON       the push device side; JSON is a
 *            message, {"title": ..., "content": ..., "extras": {...}}; launch opens the app anew
 *
 * "$token", "$text", "$invite" and so on stand for what the last such far-end line returned.
 * Blank lines and lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner::class)
class Play {
    private val maker = System.getProperty("maker", "huawei")
    private val vars = mutableMapOf<String, String>()
    private lateinit var app: App

    @Test
    fun play() {
        app = App(maker, Intent(Intent.ACTION_MAIN).apply {
            strings(JSONObject(System.getProperty("extras", "{}"))).forEach { (key, value) -> putExtra(key, value) }
        })
        for (raw in File(System.getProperty("calls", "examples/calls.txt")).readLines()) {
            val line = Regex("\\$(\\w+)").replace(raw.trim()) { vars[it.groupValues[1]] ?: it.value }
            if (line.isEmpty() || line.startsWith("#")) continue
            println("> $line")
            val seen = app.events.size
            val reply = try {
                run(line)
            } catch (e: Exception) {
                "failed: $e"
            }
            if (reply != null) println("< $reply")
            app.events.drop(seen).forEach { println("event $it") }
        }
    }

    private fun run(line: String): Any? {
        val word = line.substringBefore(' ')
        val rest = line.substringAfter(' ', "")
        return when (word) {
            "listen" -> app.listen(rest).let { null }
            "cancel" -> app.cancel(rest).let { null }
            "server" -> server(rest.substringBefore(' '), rest.substringAfter(' ', ""))
            "device" -> device(rest.substringBefore(' '), JSONObject(rest.substringAfter(' ', "")))
            else -> {
                val (method, arguments) = (rest.split(' ', limit = 2) + "").let { it[0] to it[1] }
                app.call(word, method, if (arguments.isBlank()) null else toMap(JSONObject(arguments)))
            }
        }
    }

    private fun server(verb: String, rest: String): Any? {
        val arg = rest.split(' ', limit = 3)
        val value: Any? = when (verb) {
            "token" -> ChatServer.issueToken(rest)
            "menu" -> rest.split(' ', limit = 2).let { ChatServer.setSkillGroupMenu(it[0], it[1]) }
            "text" -> ChatServer.sendText(arg[0], arg[1], arg[2])
            "cmd" -> ChatServer.sendCmd(arg[0], arg[1], arg[2])
            "invite" -> ChatServer.inviteEvaluation(arg[0], arg[1], arg[2])
            "drop" -> ChatServer.dropConnection(arg[0], arg[1].toInt())
            else -> throw IllegalArgumentException("unknown server line: $verb")
        }
        app.idle()
        if (value is String) vars[verb] = value
        return value.takeIf { it != Unit }
    }

    private fun device(verb: String, json: JSONObject): Any? {
        val message = MixPushMessage(json.optString("title"), json.optString("content"), strings(json.optJSONObject("extras") ?: JSONObject()))
        when (verb) {
            "click" -> MixPushDevice.clickNotification(app.activity, message)
            "passthrough" -> MixPushDevice.passThrough(app.activity, message)
            "launch" -> app = App(maker, MixPushDevice.launchIntent(message))
            else -> throw IllegalArgumentException("unknown device line: $verb")
        }
        app.idle()
        return null
    }

    private fun strings(json: JSONObject) = json.keys().asSequence().associateWith { json.getString(it) }

    private fun toMap(json: JSONObject): Map<String, Any?> = json.keys().asSequence().associateWith {
        json.get(it).let { value -> if (value is JSONObject) toMap(value) else value.takeIf { value != JSONObject.NULL } }
    }
}
