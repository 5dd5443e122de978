/*
 * Checks pairing with a fresh TvHarness per test, whose setup clears any stored token so the
 * launcher shows activation. A shown code linked through the server's /link page leads to Home,
 * and a code with zero lifetime shows the app's expiry message.
 */
package com.dravirio.tvstarlifev2

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvPairingTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * The field is nullable so that tearDown skips close when building the harness failed.
     */
    private var tv: TvHarness? = null

    @After fun tearDown() { tv?.close() }

    @Test fun codeShowsAndLinkingItOpensHome() {
        val tv = TvHarness(rule).also { this.tv = it }
        tv.launch()
        // The wait lasts until the text after "CÓDIGO:" is no longer the "..." placeholder.
        tv.await("a pair code") { tv.texts().let { t -> t.indexOf("CÓDIGO:").let { it >= 0 && t.getOrNull(it + 1) != "..." } } }
        val texts = tv.texts()
        val code = texts[texts.indexOf("CÓDIGO:") + 1]
        assertTrue(tv.httpGet("${tv.server.root()}/link?code=$code").contains("vinculado"))
        tv.awaitText("Estrenos")
        tv.assertShows(listOf("Inicio", "Películas", "TV en vivo", "Favoritos", "Buscar"))
    }

    @Test fun anExpiredCodeShowsTheAppsMessage() {
        val tv = TvHarness(rule, codeLifetimeSeconds = 0).also { this.tv = it }
        tv.launch()
        tv.awaitText("Cuenta expirada. Renueva tu acceso.")
    }
}
