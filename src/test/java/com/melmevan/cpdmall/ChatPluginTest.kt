/*
 * Exercises the cpd_easemob_cec channel end to end. Each test wipes ChatServer, launches the app
 * through App and inits the plugin with app key demo#mall and tenant 1001, then calls methods as
 * Dart would. It checks the replies, the stored conversations and the events that reach the event
 * channel. Helpers register and log in visitor v1, send to agent kefu and parse the JSON kept
 * under ext.msgtype, while ChatServer's public methods play the agent and backend side. Replies
 * are compared through toString, code or message, as in "success true" or "notImplemented".
 */
package com.melmevan.cpdmall

import com.hyphenate.chat.ChatServer

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatPluginTest {
    private lateinit var app: App

    @Before
    fun setUp() {
        // ChatServer's maps and ChatClient's current user are static, so without this they would
        // carry over from earlier tests.
        ChatServer.reset()
        app = App()
        // Tenant 1001 is the one the skill-group menu test later sets a menu for.
        app.chat("init", "appKey" to "demo#mall", "tenantId" to "1001")
    }

    private fun login() {
        app.chat("register", "username" to "v1", "password" to "pw")
        // Calling login twice in one test is harmless: the repeated register answers USER_EXISTS,
        // which is ignored here, and login itself still succeeds.
        assertEquals("success true", app.chat("login", "username" to "v1", "password" to "pw").toString())
    }

    private fun send(vararg args: Pair<String, String>): Map<*, *> {
        login()
        // The reply value is the sent message as a map, with keys such as type, direct, status,
        // body and ext.
        return app.chat("sendMessage", "to" to "kefu", *args).value as Map<*, *>
    }

    /**
     * Each file holds the five bytes "12345", which is why the file tests expect a size of 5.
     */
    private fun file(name: String) = File(app.activity.filesDir, name).apply { writeText("12345") }.path

    private fun messages(method: String, vararg args: Pair<String, String>) =
        app.chat(method, "to" to "kefu", *args).value as List<*>

    /**
     * ext.msgtype holds JSON as a string, so it is parsed again into a JSONObject.
     */
    private fun msgType(message: Any?) = JSONObject(((message as Map<*, *>)["ext"] as Map<*, *>)["msgtype"] as String)

    /**
     * Returns the msgId of the invitation, an empty text message whose ext carries this JSON.
     * Degree 5 and tag 51 are the ids that the evaluation tests refer to.
     */
    private fun invite() = ChatServer.inviteEvaluation("kefu", "v1",
        """{"evaluateWay": "agent", "degreeList": [{"id": 5, "name": "Good", "appraiseTag": [{"id": 51, "name": "Fast"}]}]}""")

    @Test
    fun initTakesOnlyAnAppKey() {
        assertEquals("success true", app.chat("init", "appKey" to "demo#mall").toString())
        // An empty app key makes ChatClient.init return false, which comes back as a successful
        // false rather than an error.
        assertEquals("success false", app.chat("init", "appKey" to "").toString())
    }

    @Test
    fun registerMakesAnAccountOnce() {
        assertEquals("success true", app.chat("register", "username" to "v1", "password" to "pw").toString())
        assertEquals("${ChatServer.USER_EXISTS}", app.chat("register", "username" to "v1", "password" to "pw").code)
        assertEquals("${ChatServer.INVALID_INPUT}", app.chat("register", "username" to "v2").code)
    }

    @Test
    fun loginChecksThePassword() {
        app.chat("register", "username" to "v1", "password" to "pw")
        // A wrong password and an unknown user give the same code, because login compares the
        // password with accounts.get(username), which is null for an unknown user.
        assertEquals("${ChatServer.AUTHENTICATION_FAILED}", app.chat("login", "username" to "v1", "password" to "wrong").code)
        assertEquals("${ChatServer.AUTHENTICATION_FAILED}", app.chat("login", "username" to "nobody", "password" to "pw").code)
        login()
        // No logged message may contain the password.
        assertTrue(ShadowLog.getLogs().none { "pw" in it.msg })
    }

    @Test
    fun loginWithTokenTakesTheTokenIssuedForTheUser() {
        val token = ChatServer.issueToken("v1")
        // Tokens are looked up per user, so v1's token fails for v2. v1 never registers, because a
        // token login does not need an account.
        assertEquals("${ChatServer.AUTHENTICATION_FAILED}", app.chat("loginWithToken", "username" to "v2", "token" to token).code)
        assertEquals("success true", app.chat("loginWithToken", "username" to "v1", "token" to token).toString())
    }

    @Test
    fun logoutEndsTheSessionThatIsLoggedInBeforeTells() {
        assertEquals("success false", app.chat("isLoggedInBefore").toString())
        login()
        assertEquals("success true", app.chat("isLoggedInBefore").toString())
        assertEquals("success true", app.chat("logout", "unbindToken" to "true").toString())
        // isLoggedInBefore only checks for a current user, which logout clears.
        assertEquals("success false", app.chat("isLoggedInBefore").toString())
    }

    @Test
    fun skillGroupMenuIsTheTenantsWhileLoggedIn() {
        ChatServer.setSkillGroupMenu("1001", "[\"Orders\"]")
        assertEquals("${ChatServer.NOT_LOGGED_IN}", app.chat("getSkillGroupMenuWithVisitorUserName").code)
        login()
        // The menu set for tenant 1001 comes back only while v1 is logged in; before that the call
        // gives NOT_LOGGED_IN.
        assertEquals("success [\"Orders\"]", app.chat("getSkillGroupMenuWithVisitorUserName").toString())
    }

    @Test
    fun queueIdentityMessageCarriesTheQueue() {
        login()
        assertEquals("success true", app.chat("sendQueueIdentityMessage", "to" to "kefu", "queueName" to "presale").toString())
        // The queue name travels inside ext.msgtype as queue.queueName.
        assertEquals("presale", msgType(messages("getAllMessage").single()).getJSONObject("queue").getString("queueName"))
    }

    @Test
    fun sendsPlainText() {
        val sent = send("type" to "text", "content" to "hi")
        assertEquals(listOf("text", "send", "success", "v1", "kefu", "GeneralMsg"),
            listOf(sent["type"], sent["direct"], sent["status"], sent["from"], sent["to"], sent["extType"]))
        assertEquals(mapOf("message" to "hi"), sent["body"])
        // msgId is a random UUID string: 32 hex digits plus 4 hyphens, 36 characters.
        assertEquals(36, (sent["msgId"] as String).length)
    }

    @Test
    fun sendsAnOrder() {
        val sent = send("type" to "text", "extType" to "orderMsg", "order_title" to "Order 42", "order_ext" to """{"sku": "A1"}""")
        // The extType sent as orderMsg comes back as OrderMsg.
        assertEquals("OrderMsg", sent["extType"])
        val order = msgType(sent).getJSONObject("order")
        // The keys of order_ext are merged into the order object, so sku sits beside title, and
        // createTicketEnable is set on msgtype itself.
        assertEquals(listOf("Order 42", "A1", true), listOf(order["title"], order["sku"], msgType(sent)["createTicketEnable"]))
    }

    @Test
    fun sendsAVisitorCard() {
        val sent = send("type" to "text", "extType" to "VisitorMsg", "visitor_name" to "Ann", "visitor_ext" to "vip")
        val visitor = msgType(sent).getJSONObject("visitor")
        // visitor_ext is kept as a plain string under userDefineColumn.
        assertEquals(listOf("Ann", "vip"), listOf(visitor["name"], visitor["userDefineColumn"]))
    }

    @Test
    fun sendsATrack() {
        val sent = send("type" to "text", "extType" to "TrackMsg", "track_price" to "9.9", "track_ext" to """{"shop": {"id": 3}}""")
        assertEquals("TrackMsg", sent["extType"])
        val track = msgType(sent).getJSONObject("track")
        // track_price stays the string "9.9", while the nested JSON from track_ext keeps its
        // number, 3.
        assertEquals(listOf("9.9", 3), listOf(track["price"], track.getJSONObject("shop")["id"]))
    }

    @Test
    fun sendsAnImage() {
        val body = send("type" to "image", "filePath" to file("a.png"), "sendOriginalImage" to "true")["body"] as Map<*, *>
        assertEquals(listOf("a.png", 5L, true), listOf(body["fileName"], body["fileSize"], body["isSendOriginalImage"]))
        // The server builds remoteUrl from the msgId and the file name, so it ends with /a.png.
        assertTrue((body["remoteUrl"] as String).endsWith("/a.png"))
    }

    @Test
    fun sendsAVoice() {
        val body = send("type" to "voice", "filePath" to file("a.amr"), "length" to "3")["body"] as Map<*, *>
        // The length is sent as the string "3" and comes back as the Int 3.
        assertEquals(listOf("a.amr", 5L, 3), listOf(body["fileName"], body["fileSize"], body["length"]))
    }

    @Test
    fun sendsAVideo() {
        val body = send("type" to "video", "filePath" to file("a.mp4"), "fileLength" to "12")["body"] as Map<*, *>
        // For video, the five bytes appear as videoFileLength and fileLength 12 appears as
        // duration.
        assertEquals(listOf("a.mp4", 5L, 12), listOf(body["fileName"], body["videoFileLength"], body["duration"]))
    }

    @Test
    fun sendsAFile() {
        val sent = send("type" to "file", "filePath" to file("a.pdf"))
        assertEquals("file", sent["type"])
        assertTrue(((sent["body"] as Map<*, *>)["remoteUrl"] as String).endsWith("/a.pdf"))
    }

    @Test
    fun sendsALocation() {
        val body = send("type" to "location", "latitude" to "31.2", "longitude" to "121.5", "locAddress" to "Bund")["body"] as Map<*, *>
        // The latitude and longitude strings come back as doubles.
        assertEquals(listOf("Bund", 31.2, 121.5), listOf(body["address"], body["latitude"], body["longitude"]))
    }

    @Test
    fun sendsACommand() {
        val sent = send("type" to "cmd", "action" to "typing")
        // A command body carries isDeliverOnlineOnly false beside the action.
        assertEquals(listOf("cmd", mapOf("isDeliverOnlineOnly" to false, "action" to "typing")), listOf(sent["type"], sent["body"]))
    }

    @Test
    fun sendingFailsLoggedOutWithAMissingFileOrAnUnknownType() {
        // Logged out gives NOT_LOGGED_IN, a path that is not a file gives FILE_NOT_FOUND and an
        // unknown type gives -1. The server stores a message only on success, so the conversation
        // stays empty.
        assertEquals("${ChatServer.NOT_LOGGED_IN}", app.chat("sendMessage", "type" to "text", "to" to "kefu").code)
        login()
        assertEquals("${ChatServer.FILE_NOT_FOUND}", app.chat("sendMessage", "type" to "file", "to" to "kefu", "filePath" to "/no/such").code)
        assertEquals("-1", app.chat("sendMessage", "type" to "sticker", "to" to "kefu").code)
        assertEquals(0, messages("getAllMessage").size)
    }

    @Test
    fun getAllMessageListsTheConversationOldestFirst() {
        send("type" to "text", "content" to "one")
        // The agent's reply lands in the same kefu conversation with direct receive.
        ChatServer.sendText("kefu", "v1", "two")
        assertEquals(listOf("send", "receive"), messages("getAllMessage").map { (it as Map<*, *>)["direct"] })
    }

    @Test
    fun loadMessagesPagesBackFromStartMsgId() {
        login()
        val ids = (1..3).map { ChatServer.sendText("kefu", "v1", "m$it") }
        fun load(vararg args: Pair<String, String>) = messages("loadMessages", *args).map { (it as Map<*, *>)["msgId"] }
        // With ids m1, m2 and m3 and no startMsgId, a page of 2 gives the newest two, m2 then m3.
        assertEquals(ids.drop(1), load("pageSize" to "2"))
        // Starting from m2, the page holds only the older messages, which here means just m1 even
        // though pageSize is 5.
        assertEquals(ids.take(1), load("pageSize" to "5", "startMsgId" to ids[1]))
        // A pageSize that is not a number gives code -1.
        assertEquals("-1", app.chat("loadMessages", "to" to "kefu", "pageSize" to "two").code)
    }

    @Test
    fun unreadMessageCountCountsArrivedMessages() {
        login()
        send("type" to "text", "content" to "mine")
        ChatServer.sendText("kefu", "v1", "a")
        ChatServer.sendText("kefu", "v1", "b")
        // The count is 2, because only the messages the server delivers are marked unread, and the
        // visitor's own sent message is not.
        assertEquals("success 2", app.chat("unreadMessageCount", "to" to "kefu").toString())
    }

    @Test
    fun markMessageAsReadMarksOne() {
        login()
        val id = ChatServer.sendText("kefu", "v1", "a")
        ChatServer.sendText("kefu", "v1", "b")
        assertEquals("success true", app.chat("markMessageAsRead", "to" to "kefu", "msgId" to id).toString())
        // Of the two unread messages, one is marked, which leaves 1.
        assertEquals("success 1", app.chat("unreadMessageCount", "to" to "kefu").toString())
    }

    @Test
    fun markAllMessageAsReadMarksTheConversation() {
        login()
        ChatServer.sendText("kefu", "v1", "a")
        ChatServer.sendText("other", "v1", "b")
        assertEquals("success true", app.chat("markAllMessageAsRead", "to" to "kefu").toString())
        assertEquals("success 0", app.chat("unreadMessageCount", "to" to "kefu").toString())
        // Only kefu's conversation is marked; the one with other still counts 1.
        assertEquals("success 1", app.chat("unreadMessageCount", "to" to "other").toString())
    }

    @Test
    fun markAllConversationsAsReadMarksEveryConversation() {
        login()
        ChatServer.sendText("kefu", "v1", "a")
        ChatServer.sendText("other", "v1", "b")
        assertEquals("success true", app.chat("markAllConversationsAsRead").toString())
        // Every conversation of the current user is marked, including the one with other.
        assertEquals("success 0", app.chat("unreadMessageCount", "to" to "other").toString())
    }

    @Test
    fun getEvalRequestReadsTheInvitation() {
        login()
        val info = app.chat("getEvalRequest", "to" to "kefu", "msgId" to invite()).value as Map<*, *>
        // isResolutionEnable is false because the invitation JSON has no resolutionParams.
        assertEquals(listOf("agent", false), listOf(info["evaluateWay"], info["isResolutionEnable"]))
        val degree = (info["degreeList"] as List<*>).single() as Map<*, *>
        assertEquals(listOf(5, "Good", "Fast"), listOf(degree["id"], degree["name"], ((degree["appraiseTag"] as List<*>)[0] as Map<*, *>)["name"]))
    }

    @Test
    fun sendEvalMessagePutsTheRatingInTheConversation() {
        login()
        // degree_id 5 and degree_tags 51 must match ids in the invitation.
        val args = arrayOf("to" to "kefu", "msgId" to invite(), "degree_id" to "5", "degree_tags" to "51", "detail" to "Thanks")
        assertEquals("success true", app.chat("sendEvalMessage", *args).toString())
        // The rating is appended as the conversation's last message, with its JSON under
        // ext.evaluation.
        val answer = messages("getAllMessage").last() as Map<*, *>
        val rating = JSONObject((answer["ext"] as Map<*, *>)["evaluation"] as String)
        assertEquals(listOf(5, 51, "Thanks"), listOf(rating.getJSONObject("degree")["id"], rating.getJSONArray("appraiseTags").getJSONObject(0)["id"], rating["detail"]))
    }

    @Test
    fun evaluationCallsNeedAnInvitationAndAKnownDegree() {
        login()
        val text = ChatServer.sendText("kefu", "v1", "hi")
        // The id "none" matches no message and gives -1.
        assertEquals("-1", app.chat("getEvalRequest", "to" to "kefu", "msgId" to "none").code)
        assertEquals("-1", app.chat("sendEvalMessage", "to" to "kefu", "msgId" to "none").code)
        // A plain text message carries no invitation, so getEvalRequest answers with this message
        // instead.
        assertEquals("未获取到评价信息", app.chat("getEvalRequest", "to" to "kefu", "msgId" to text).message)
        assertEquals("-1", app.chat("sendEvalMessage", "to" to "kefu", "msgId" to text).code)
        // Degree 9 is not in the invitation's degreeList, so sending fails with -1.
        assertEquals("-1", app.chat("sendEvalMessage", "to" to "kefu", "msgId" to invite(), "degree_id" to "9").code)
    }

    @Test
    fun messageEventsReachDartUntilCancelled() {
        login()
        app.listen("cpd_easemob_cec_event")
        assertEquals("success true", app.chat("addMessageListener").toString())
        ChatServer.sendText("kefu", "v1", "hi")
        ChatServer.sendCmd("kefu", "v1", "typing")
        app.chat("sendMessage", "type" to "text", "to" to "kefu", "content" to "yo")
        // The text reaches onMessage and the command reaches onCmdMessage. The visitor's own send
        // fires onMessageStatusUpdate and then onMessageSent, the order in which
        // ChatServer.receive calls them.
        assertEquals(listOf("onMessage", "onCmdMessage", "onMessageStatusUpdate", "onMessageSent"),
            app.events.map { (it as Map<*, *>).keys.single() })
        assertEquals("hi", (((app.events[0] as Map<*, *>)["onMessage"] as List<*>)[0] as Map<*, *>)["body"].let { (it as Map<*, *>)["message"] })
        app.cancel("cpd_easemob_cec_event")
        ChatServer.sendText("kefu", "v1", "again")
        // After cancel, a further delivery adds no event, so the count stays at 4.
        assertEquals(4, app.events.size)
    }

    @Test
    fun connectionEventsReachDartUntilCancelled() {
        app.listen("cpd_easemob_cec_event")
        assertEquals("success true", app.chat("addConnectionListener").toString())
        login()
        ChatServer.dropConnection("v1", 207)
        // dropConnection does not go through App.call, so the looper is idled here to let the
        // posted event arrive.
        app.idle()
        assertEquals(listOf(mapOf("onConnected" to ""), mapOf("onDisconnected" to 207)), app.events)
        // Dropping the connection also clears the session, so isLoggedInBefore turns false.
        assertEquals("success false", app.chat("isLoggedInBefore").toString())
        app.cancel("cpd_easemob_cec_event")
        login()
        // Logging in again after cancel adds no onConnected event.
        assertEquals(2, app.events.size)
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        // deleteConversation is not handled by the plugin, so the reply is notImplemented.
        assertEquals("notImplemented", app.chat("deleteConversation").toString())
    }
}
