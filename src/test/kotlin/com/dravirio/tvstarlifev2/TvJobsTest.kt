/*
 * Drives the TV app's activities under Robolectric with D-pad presses through TvHarness, against a
 * TvServer that each test starts with a device already paired. A test launches MainActivity, waits
 * for Home's content and moves focus with presses. When OK asks for another activity, Robolectric
 * only records the intent, so the test checks the intent's class and launches it itself through
 * the harness. Results are read from the screen's semantics texts, the live view model's state,
 * the server's favourites for the paired token and the media3 player found in the view tree.
 */
package com.dravirio.tvstarlifev2

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import com.dravirio.tvstarlifev2.details.DetailsActivity
import com.dravirio.tvstarlifev2.player.PlayerActivity
import com.dravirio.tvstarlifev2.ui.favorites.FavoritesActivity
import com.dravirio.tvstarlifev2.ui.live.LiveSectionActivity
import com.dravirio.tvstarlifev2.ui.live.LiveSectionViewModel
import com.dravirio.tvstarlifev2.ui.search.SearchActivity
import com.dravirio.tvstarlifev2.ui.section.SectionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each job run from the launcher with the D-pad, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvJobsTest {
    /**
     * The rule starts no activity itself; the harness uses it for waitForIdle and for advancing
     * the Compose main clock.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var tv: TvHarness
    private lateinit var token: String

    @Before fun setUp() {
        // With no apiBase, the harness starts its own server and clears any stored token.
        // pairedToken then stores a fresh one, so the launcher opens Home rather than activation.
        tv = TvHarness(rule)
        token = tv.pairedToken()
    }

    /**
     * Closes every launched scenario, clears the API property and stops this test's server.
     */
    @After fun tearDown() = tv.close()

    /**
     * Only the launcher waits for its first focus. Until something is focused, the harness turns a
     * first arrow press into a mere focus request, which would shift every later press by one.
     */
    private fun launch(intent: Intent? = null): Activity = tv.launch(intent).also {
        // Home's first focus is the selected section chip.
        if (intent == null) tv.awaitFocus("Inicio")
    }

    /** Home loaded, then Right to the section chip [index] and OK: the activity that opens. */
    private fun openSection(index: Int, expected: Class<*>): Activity {
        val home = launch()
        tv.awaitText("Estrenos")
        // The presses move right [index] times from "Inicio". For example, index 3 lands on the
        // fourth chip, which is expected to open LiveSectionActivity.
        tv.press(home, KeyEvent.KEYCODE_DPAD_RIGHT, index)
        tv.press(home, KeyEvent.KEYCODE_DPAD_CENTER)
        // Robolectric only records the intent, so the test checks it and launches it itself.
        val intent = tv.startedIntent()
        assertEquals(expected.name, intent.component!!.className)
        return launch(intent)
    }

    @Test fun homeShowsSectionsPostersAndTheFocusedItem() {
        val home = launch()
        tv.awaitText("Estrenos")
        // assertShows checks containment only, not order or position on screen.
        tv.assertShows(listOf("Inicio", "Series", "El último tren", "Un maquinista hace su último viaje nocturno."))
        // Down leaves the chip row for the first poster row, and Right moves to its second poster,
        // whose synopsis then shows as the focused item.
        tv.press(home, KeyEvent.KEYCODE_DPAD_DOWN)
        tv.press(home, KeyEvent.KEYCODE_DPAD_RIGHT)
        tv.awaitText("Un equipo de rescate contra la tormenta.")
        tv.assertShows(listOf("Rescate en la montaña"))
        tv.press(home, KeyEvent.KEYCODE_DPAD_DOWN)
        tv.awaitText("Series populares")
    }

    @Test fun aSectionOpensByCategory() {
        val section = openSection(1, SectionActivity::class.java)
        tv.awaitText("Rescate en la montaña")
        tv.assertShows(listOf("•  Acción", "El último tren"))
        tv.press(section, KeyEvent.KEYCODE_DPAD_DOWN, 2)
        tv.awaitText("Cartas de invierno")
    }

    @Test fun liveTunesTheFirstChannelAndADigitJumps() {
        val live = openSection(3, LiveSectionActivity::class.java)
        tv.awaitText("Canal Noticias 24")
        tv.assertShows(listOf("TV en vivo", "Economía al día"))
        // A provider on the same store owner returns the activity's own view model instance, so
        // its state is what the screen shows.
        val vm = ViewModelProvider(live as ViewModelStoreOwner)[LiveSectionViewModel::class.java]
        // The first channel is tuned with no key pressed.
        tv.await("the first channel tuned") { vm.state.value.playingId == "201-livetv" }
        awaitPlaying(live, "/live/201-livetv.m3u8")
        // OK first closes the channel list, which is open at start. The digit 3 then jumps
        // straight to the third channel, id "203-livetv".
        tv.press(live, KeyEvent.KEYCODE_DPAD_CENTER)
        tv.press(live, KeyEvent.KEYCODE_3)
        tv.await("channel 3 tuned") { vm.state.value.playingId == "203-livetv" }
        awaitPlaying(live, "/live/203-livetv.m3u8")
    }

    @Test fun eachUpWithTheListHiddenStepsBackOneChannel() {
        val live = openSection(3, LiveSectionActivity::class.java)
        val vm = ViewModelProvider(live as ViewModelStoreOwner)[LiveSectionViewModel::class.java]
        tv.await("the first channel tuned") { vm.state.value.playingId == "201-livetv" }
        tv.press(live, KeyEvent.KEYCODE_DPAD_CENTER)
        // With the list hidden, each Down tunes the next channel, 201 → 202 → 203, and each Up
        // steps back one.
        tv.press(live, KeyEvent.KEYCODE_DPAD_DOWN, 2)
        tv.await("channel 3 tuned") { vm.state.value.playingId == "203-livetv" }
        tv.press(live, KeyEvent.KEYCODE_DPAD_UP, 2)
        tv.await("channel 1 tuned again") { vm.state.value.playingId == "201-livetv" }
    }

    @Test fun holdingOkOnTheLiveChannelTogglesItsFavourite() {
        // The first hold adds the channel. The second hold, on a Live screen opened again from a
        // new Home, removes it, and the server's list for the token follows each change.
        holdOkOnTheFirstChannel("✅ Agregado a Favoritos")
        assertEquals(listOf("201-livetv"), tv.server.favoritesOf(token))
        openSection(4, FavoritesActivity::class.java)
        tv.awaitText("Canal Noticias 24")
        tv.assertShows(listOf("Canales"))
        val (live, vm) = holdOkOnTheFirstChannel("🗑️ Quitado de Favoritos")
        assertEquals(emptyList<String>(), tv.server.favoritesOf(token))
        // The hold left the list hidden, so it did not count as a short press; the short press
        // that follows does open it.
        assertEquals(false, vm.state.value.scrollVisible)
        tv.press(live, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue("a short press opens the list", vm.state.value.scrollVisible)
    }

    /** Live opened from Home, its list closed by OK (it shows at first), then OK held 3 s on the playing channel. */
    private fun holdOkOnTheFirstChannel(toast: String): Pair<Activity, LiveSectionViewModel> {
        val live = openSection(3, LiveSectionActivity::class.java)
        val vm = ViewModelProvider(live as ViewModelStoreOwner)[LiveSectionViewModel::class.java]
        tv.await("the first channel tuned") { vm.state.value.playingId == "201-livetv" }
        tv.press(live, KeyEvent.KEYCODE_DPAD_CENTER)
        // Here the key is held for 3200 ms: hold sends 32 repeats, each after 100 ms of app time.
        tv.hold(live, KeyEvent.KEYCODE_DPAD_CENTER, 3200)
        tv.awaitText(toast)
        return live to vm
    }

    /** The screen's player plays the stream at [path] (HLS here): it reaches playing, no error, and its position moves on. */
    private fun awaitPlaying(activity: Activity, path: String) {
        // The wait ends early on a player error, so the assert below reports the error instead of
        // a timeout. The URI suffix proves the right stream is playing, and a position beyond the
        // one captured proves playback moves on.
        tv.await("a player view") { findPlayerView(activity.window.decorView) != null }
        val exo = findPlayerView(activity.window.decorView)!!.player!!
        tv.await("$path playing") {
            exo.playerError != null || (exo.isPlaying && exo.currentMediaItem?.localConfiguration?.uri.toString().endsWith(path))
        }
        assertEquals(null, exo.playerError)
        val at = exo.currentPosition
        tv.await("$path's position advancing") { exo.currentPosition > at }
    }

    @Test fun favoritesListAndToggle() {
        // The movie is added through the server's API before opening, so Favourites starts with
        // exactly one film.
        tv.httpGet("${tv.server.baseUrl()}?cmd=toggle_favorite&token=$token&item_type=movie&item_id=103-movie&action=add")
        val favorites = openSection(4, FavoritesActivity::class.java)
        tv.awaitFocus("La casa del puerto")
        tv.assertShows(listOf("Películas"))
        // MENU on the focused favourite removes it, leaving the empty message and an empty list on
        // the server.
        tv.press(favorites, KeyEvent.KEYCODE_MENU)
        tv.awaitText("Sin favoritos")
        assertEquals(emptyList<String>(), tv.server.favoritesOf(token))
    }

    @Test fun searchGivesGroupedResults() {
        openSection(5, SearchActivity::class.java)
        tv.awaitText("Buscar")
        // onNode needs exactly one node with a set-text action, so the screen must hold a single
        // text field.
        rule.onNode(hasSetTextAction()).performTextInput("noticias")
        tv.awaitText("Canal Noticias 24")
        tv.assertShows(listOf("TV en vivo", "Noticias Región"))
        assertTrue("El último tren" !in tv.texts())
    }

    @Test fun blankAndFailedAnswersShowTheAppsMessages() {
        openSection(5, SearchActivity::class.java)
        tv.awaitText("Buscar")
        // A query that matches nothing shows the app's empty-result message.
        rule.onNode(hasSetTextAction()).performTextInput("zzz")
        tv.awaitText("Sin contenido")
        // An id the server does not know: its status_description is the screen's message.
        launch(Intent(ApplicationProvider.getApplicationContext(), DetailsActivity::class.java).putExtra(DetailsActivity.EXTRA_CONTENT_ID, "999-movie"))
        tv.awaitText("not_found")
    }

    @Test fun aMovieOpensDetailsTogglesFavoriteAndPlays() {
        val home = launch()
        tv.awaitText("Estrenos")
        // Down and OK open the first poster of the first row, the movie "101-movie".
        tv.press(home, KeyEvent.KEYCODE_DPAD_DOWN)
        tv.press(home, KeyEvent.KEYCODE_DPAD_CENTER)
        val details = launch(tv.startedIntent().also { assertEquals(DetailsActivity::class.java.name, it.component!!.className) })
        tv.awaitText("☆  FAVORITO")
        tv.assertShows(listOf("El último tren", "2021 · Acción · Cine", "Recomendados", "Rescate en la montaña"))
        // Right moves from the first details button to the favourite button. Left later returns to
        // the first button, whose OK starts PlayerActivity.
        tv.press(details, KeyEvent.KEYCODE_DPAD_RIGHT)
        tv.press(details, KeyEvent.KEYCODE_DPAD_CENTER)
        tv.awaitText("★  QUITAR")
        assertEquals(listOf("101-movie"), tv.server.favoritesOf(token))
        tv.press(details, KeyEvent.KEYCODE_DPAD_LEFT)
        tv.press(details, KeyEvent.KEYCODE_DPAD_CENTER)
        val intent = tv.startedIntent()
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        val player = launch(intent)
        tv.await("a player view") { findPlayerView(player.window.decorView) != null }
        val view = findPlayerView(player.window.decorView)!!
        // Waiting first for the player to leave idle keeps the next wait from starting before the
        // player has begun at all. A short clip may end before the next check, so ENDED also
        // counts as played.
        tv.await("the player leaving idle") { view.player!!.playbackState != Player.STATE_IDLE || view.player!!.playerError != null }
        val exo = view.player!!
        tv.await("playback or a reported error") { exo.isPlaying || exo.playbackState == Player.STATE_ENDED || exo.playerError != null }
        println("player: state=${exo.playbackState} playing=${exo.isPlaying} position=${exo.currentPosition} error=${exo.playerError}")
        assertEquals(null, exo.playerError)
        assertTrue(exo.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/media/clip.wav"))
    }

    @Test fun aSeriesShowsSeasonsThenEpisodes() {
        val home = launch()
        tv.awaitText("Estrenos")
        tv.press(home, KeyEvent.KEYCODE_DPAD_DOWN)
        // Three presses right reach the fourth poster of the first row, a series.
        tv.press(home, KeyEvent.KEYCODE_DPAD_RIGHT, 3)
        tv.press(home, KeyEvent.KEYCODE_DPAD_CENTER)
        val serie = launch(tv.startedIntent())
        tv.awaitText("Temporadas")
        tv.assertShows(listOf("Vecinos del quinto", "Temporada 1", "Temporada 2"))
        tv.press(serie, KeyEvent.KEYCODE_DPAD_DOWN)
        tv.press(serie, KeyEvent.KEYCODE_DPAD_CENTER)
        val season = tv.startedIntent()
        // Season 1 opens in DetailsActivity with its own content id.
        assertEquals("301-season-1", season.getStringExtra(DetailsActivity.EXTRA_CONTENT_ID))
        launch(season)
        tv.awaitText("E2  El ascensor")
    }

    /**
     * A depth-first search returns the first PlayerView in the tree, or null when there is none
     * yet.
     */
    private fun findPlayerView(v: View): PlayerView? {
        if (v is PlayerView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findPlayerView(v.getChildAt(i))?.let { return it }
        return null
    }
}
