package com.dravirio.tvstarlifev2

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TvPairingTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var tv: TvHarness? = null

    @After fun tearDown() { tv?.close() }

    @Test fun codeShowsAndLinkingItOpensHome() {
        val tv = TvHarness(rule).also { this.tv = it }
        ActivityScenario.launch(MainActivity::class.java)
        tv.await("a pair code") { tv.texts().let { t -> t.indexOf("CÓDIGO:").let { it >= 0 && t.getOrNull(it + 1) != "..." } } }
        val texts = tv.texts()
        val code = texts[texts.indexOf("CÓDIGO:") + 1]
        assertTrue(tv.httpGet("${tv.server.root()}/link?code=$code").contains("vinculado"))
        tv.awaitText("Estrenos")
        assertTrue(tv.texts().containsAll(listOf("Inicio", "Películas", "TV en vivo", "Favoritos", "Buscar")))
    }

    @Test fun anExpiredCodeShowsTheAppsMessage() {
        val tv = TvHarness(rule, codeLifetimeSeconds = 0).also { this.tv = it }
        ActivityScenario.launch(MainActivity::class.java)
        tv.awaitText("Cuenta expirada. Renueva tu acceso.")
    }
}
