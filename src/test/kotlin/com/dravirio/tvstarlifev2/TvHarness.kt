package com.dravirio.tvstarlifev2

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.dravirio.tvstarlifev2.core.storage.AppPrefs
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubs.tv.TvServer

/** Runs the TV app against the stand-in server (stubs.tv.TvServer) the way a user drives it. */
class TvHarness(private val rule: ComposeTestRule, codeLifetimeSeconds: Long = -1) {

    val server: TvServer = TvServer.start(0, codeLifetimeSeconds)
    private val app: Application = ApplicationProvider.getApplicationContext()

    init {
        System.setProperty("tvstarlifev2.api_base", server.baseUrl())
        // The app's preferences store outlives one test in this JVM: start unpaired.
        runBlocking { AppPrefs(app).clearToken() }
    }

    fun close() {
        System.clearProperty("tvstarlifev2.api_base")
        server.stop()
    }

    fun httpGet(url: String): String {
        val c = URL(url).openConnection() as HttpURLConnection
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    /** Pairs a device through the stand-in and stores the token, as a finished activation does. */
    fun pairedToken(): String {
        val pair = httpGet("${server.baseUrl()}?cmd=get_pair_code&device_id=harness")
        val code = Regex("code=\"([^\"]+)\"").find(pair)!!.groupValues[1]
        server.link(code)
        val status = httpGet("${server.baseUrl()}?cmd=check_pair_status&device_id=harness")
        val token = Regex("token=\"([^\"]+)\"").find(status)!!.groupValues[1]
        runBlocking { AppPrefs(app).setToken(token) }
        return token
    }

    /** Every text on screen, in tree order. */
    fun texts(): List<String> =
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes(atLeastOneRootRequired = false)
            .flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }

    /** Lets the app's clock run (its polls and delays) and its requests finish until [done] holds. */
    fun await(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; screen shows ${texts()}")
    }

    fun awaitText(text: String, timeoutMs: Long = 30_000) = await("\"$text\"", timeoutMs) { text in texts() }

    /** One D-pad (or other) key press, down and up, into the activity. */
    fun press(activity: Activity, keyCode: Int, times: Int = 1) {
        repeat(times) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** The activity the app asked to start last (Robolectric records it instead of starting it). */
    fun startedIntent(): Intent =
        shadowOf(app).nextStartedActivity ?: throw AssertionError("no activity started; screen shows ${texts()}")
}
