package com.dravirio.tvstarlifev2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import java.io.File
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Not part of the normal run (README, "The TV app"): starts the TV app from its launcher against
 * the stand-in at -Dtvstarlifev2.api_base (or one of its own), prints each screen's texts and
 * writes a PNG of it: the pairing code, then, the code linked through the stand-in's /link page,
 * Home. -Dtv.png=DIR says where the PNGs go (default target).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TvAppShow {
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var tv: TvHarness
    private lateinit var activity: Activity

    @After fun tearDown() = tv.close()

    @Test fun show() {
        tv = TvHarness(rule, apiBase = System.getProperty("tvstarlifev2.api_base"))
        activity = tv.launch()
        tv.pass(1_000)
        tv.await("a pair code") { tv.texts().let { t -> t.indexOf("CÓDIGO:").let { it >= 0 && t.getOrNull(it + 1) != "..." } } }
        val code = tv.texts().let { it[it.indexOf("CÓDIGO:") + 1] }
        shot("tv-activation")
        println(tv.httpGet("${tv.root}/link?code=$code").substringAfter("<p>").substringBefore("</p>"))
        tv.awaitText("Estrenos")
        tv.pass(3_000)
        shot("tv-home")
    }

    private fun shot(name: String) {
        val file = File(System.getProperty("tv.png") ?: "target", "$name.png")
        file.parentFile.mkdirs()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name (${file.path}):")
        tv.texts().forEach { println("  $it") }
    }
}
