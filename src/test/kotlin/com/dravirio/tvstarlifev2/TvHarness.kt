package com.dravirio.tvstarlifev2

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ActivityScenario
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
class TvHarness(private val rule: ComposeTestRule, codeLifetimeSeconds: Long = -1, apiBase: String? = null) {

    /** The stand-in started here, unless [apiBase] names one already running. */
    private val started: TvServer? = if (apiBase == null) TvServer.start(0, codeLifetimeSeconds) else null
    val server: TvServer get() = started!!
    val base: String = apiBase ?: started!!.baseUrl()
    val root: String = base.substringBeforeLast("/api")
    private val app: Application = ApplicationProvider.getApplicationContext()

    init {
        System.setProperty("tvstarlifev2.api_base", base)
        // The app's preferences store outlives one test in this JVM: start unpaired.
        runBlocking { AppPrefs(app).clearToken() }
    }

    fun close() {
        scenarios.forEach { it.close() }
        System.clearProperty("tvstarlifev2.api_base")
        started?.stop()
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

    private val scenarios = mutableListOf<ActivityScenario<*>>()
    private var current: Activity? = null

    /** Starts the launcher (or the activity the app asked for) and makes it the screen looked at. */
    fun launch(intent: Intent? = null): Activity {
        val scenario = if (intent == null) ActivityScenario.launch(MainActivity::class.java)
        else ActivityScenario.launch<Activity>(intent)
        scenarios += scenario
        scenario.onActivity { current = it }
        return current!!
    }

    /** Every text on the current screen, in tree order. */
    fun texts(): List<String> = collect(semanticsRoot(), false)

    /** The texts of the focused element. */
    fun focusedTexts(): List<String> = collect(semanticsRoot(), false, focusedOnly = true)

    private fun semanticsRoot(): SemanticsNode? {
        rule.waitForIdle()
        return current?.let { composeRoot(it.window.decorView) }?.semanticsOwner?.unmergedRootSemanticsNode
    }

    private fun hasFocus(node: SemanticsNode): Boolean =
        node.config.getOrNull(SemanticsProperties.Focused) == true || node.children.any { hasFocus(it) }

    private fun collect(node: SemanticsNode?, inFocused: Boolean, focusedOnly: Boolean = false): List<String> {
        if (node == null) return emptyList()
        val focused = inFocused || node.config.getOrNull(SemanticsProperties.Focused) == true
        val own = if (!focusedOnly || focused) node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } else emptyList()
        return own + node.children.flatMap { collect(it, focused, focusedOnly) }
    }

    /** Lets the app's clock run (its polls and delays) and its requests finish until [done] holds. */
    fun await(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            tick()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; screen shows ${texts()}")
    }

    /** 100 ms of the app's time: its looper (polls, requests' answers) and its Compose frames and delays. */
    private fun tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        rule.mainClock.advanceTimeBy(100)
    }

    /** Lets [ms] of the app's time pass (e.g. for images to arrive). */
    fun pass(ms: Long) = repeat((ms / 100).toInt()) { tick(); Thread.sleep(20) }

    fun awaitText(text: String, timeoutMs: Long = 30_000) = await("\"$text\"", timeoutMs) { text in texts() }

    fun assertShows(expected: List<String>) {
        val shown = texts()
        if (!shown.containsAll(expected)) fail("expected ${expected - shown.toSet()} on screen; it shows $shown")
    }

    fun awaitFocus(text: String) = await("focus on \"$text\"") { text in focusedTexts() }

    /** One D-pad (or other) key press, down and up, into the activity. */
    fun press(activity: Activity, keyCode: Int, times: Int = 1) {
        // Into the Compose root, which hands it to the focused node as a focused ComposeView does
        // on a TV (here the window holds no view focus).
        val root = composeRoot(activity.window.decorView) ?: throw AssertionError("no Compose root")
        repeat(times) {
            val direction = when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN
                KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP
                KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT
                KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
                else -> 0
            }
            // With nothing focused, a TV's first arrow press only moves focus into the screen.
            if (direction != 0 && !hasFocus(root.semanticsOwner.unmergedRootSemanticsNode)) {
                (root as View).requestFocus(direction)
                tick()
                return@repeat
            }
            root.sendKeyEvent(ComposeKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode)))
            root.sendKeyEvent(ComposeKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode)))
            tick()
        }
    }

    /** [keyCode] held down for [ms] (its repeats every 100 ms, as a remote sends them), then let go. */
    fun hold(activity: Activity, keyCode: Int, ms: Long) {
        val root = composeRoot(activity.window.decorView) ?: throw AssertionError("no Compose root")
        val down = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
        root.sendKeyEvent(ComposeKeyEvent(down))
        for (repeat in 1..(ms / 100).toInt()) {
            tick()
            root.sendKeyEvent(ComposeKeyEvent(KeyEvent.changeTimeRepeat(down, down.eventTime + repeat * 100, repeat)))
        }
        root.sendKeyEvent(ComposeKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode)))
        tick()
    }

    private fun composeRoot(v: View): RootForTest? {
        if (v is RootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) composeRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    /** The activity the app asked to start last (Robolectric records it instead of starting it). */
    fun startedIntent(): Intent =
        shadowOf(app).nextStartedActivity ?: throw AssertionError("no activity started; screen shows ${texts()}")
}
