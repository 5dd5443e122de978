/*
 * Renders a TV favorites browser that starts the view model for a section and shows a loading
 * message, an error, or a title, a category header and a horizontal row of poster cards. The
 * screen's outer box reads D-pad Up/Down to switch categories and Back to finish the activity,
 * while each poster card handles OK to open and MENU to toggle a favorite. Whenever the category
 * or item list changes, the selection resets to 0 and focus is requested through one shared
 * FocusRequester that a card can attach. The selection and favorite ids are passed to the row
 * content as State objects, so that content shares them with the screen.
 */
package com.dravirio.tvstarlifev2.ui.favorites

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.dravirio.tvstarlifev2.core.favorites.FavoritesCache
import com.dravirio.tvstarlifev2.core.storage.AppPrefs
import com.dravirio.tvstarlifev2.data.model.ContentItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun FavoritesScreen(sectionId: String, sectionTitle: String) {
  val context = LocalContext.current
  // viewModel() ties the instance to the nearest ViewModelStoreOwner, so its state survives
  // recomposition.
  val vm: FavoritesViewModel = viewModel()
  val state by vm.state.collectAsState()

  // ---- Favoritos / cache / prefs ----
  val favIdsState = FavoritesCache.ids.collectAsState()
  // Tied to this composition, so favorite toggles launched from cards are cancelled when the
  // screen leaves it.
  val scope = rememberCoroutineScope()
  // Remembered so AppPrefs is built once, not on every recomposition.
  val prefs = remember { AppPrefs(context) }

  // One requester shared with the whole row; requestFocus only lands if some card has attached it.
  val requester = remember { FocusRequester() }
  // Kept as a State object as well as delegated, so the same holder can be handed to
  // FavoritesItemContent.
  val selectedIndexState = remember { mutableStateOf(0) }
  var selectedIndex by selectedIndexState

  // Theme
  val bgTop = Color(0xFF070A10)
  val bgMid = Color(0xFF0A1020)
  val accent = Color(0xFF7C5CFF)

  // Keyed on sectionId only, so a change of title alone does not restart loading.
  LaunchedEffect(sectionId) {
    vm.start(sectionId, sectionTitle)
  }

  // Reruns whenever the category index or item list changes; the selection resets to 0 before the
  // loading or empty check, so it is reset even when nothing can be focused.
  LaunchedEffect(state.categoryIndex, state.items) {
    selectedIndex = 0
    if (state.loading || state.items.isEmpty()) return@LaunchedEffect
    // Waits so the LazyRow can compose the card that attaches the requester; runCatching swallows
    // the failure thrown if no card holds it yet.
    delay(60)
    runCatching { requester.requestFocus() }
  }

  // Preview key handling on this parent sees keys before the cards do; focusable lets it receive
  // keys even when no card has focus.
  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(
        Brush.verticalGradient(
          listOf(bgTop, bgMid, Color(0xFF05070C))
        )
      )
      .focusable()
      .onPreviewKeyEvent { e ->
        val ne = e.nativeKeyEvent
        when {
          // Acts on key release; the event is consumed even when the context is not an Activity
          // and nothing is finished.
          ne.keyCode == KeyEvent.KEYCODE_BACK && ne.action == KeyEvent.ACTION_UP -> {
            // back -> cerrar actividad
            (context as? Activity)?.finish()
            true
          }
          // Only ACTION_UP of Up/Down is consumed here, and Left/Right fall to false, so
          // horizontal moves still reach the row.
          ne.action == KeyEvent.ACTION_UP && ne.keyCode == KeyEvent.KEYCODE_DPAD_UP -> {
            vm.prevCategory(); true
          }
          ne.action == KeyEvent.ACTION_UP && ne.keyCode == KeyEvent.KEYCODE_DPAD_DOWN -> {
            vm.nextCategory(); true
          }
          else -> false
        }
      }
  ) {
    // Branch order matters: loading wins over an error, and an error wins over the content.
    when {
      state.loading -> {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
          Text("Cargando…", color = Color.White.copy(alpha = 0.9f))
        }
      }

      state.error.isNotBlank() -> {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
          Text(state.error, color = Color.White)
        }
      }

      else -> {
        Column(
          modifier = Modifier
            .fillMaxSize()
            .padding(start = 40.dp, end = 40.dp, top = 24.dp, bottom = 30.dp)
        ) {
          Text(
            state.title,
            color = Color.White,
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
          )

          Spacer(Modifier.height(12.dp))

          // getOrNull omits the header when the categories list is empty or the index is out of
          // range.
          state.categories.getOrNull(state.categoryIndex)?.let { def ->
            CategoryHeaderPill(title = def.title, subtitle = "", accent = accent)
          }

          // Hints
          Spacer(Modifier.height(10.dp))
          Text(
            text = "MENU: Agregar/Quitar favorito   •   OK: Abrir   •   ↑↓: Cambiar categoría",
            color = Color.White.copy(alpha = 0.75f),
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
          )

          Spacer(Modifier.height(14.dp))

          LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
          ) {
            // The item value is ignored; FavoritesItemContent gets the full list and returns a
            // lambda that is invoked at once with this LazyItemScope and the index.
            itemsIndexed(state.items) { index, _ ->
              FavoritesItemContent(
                state.items, requester, prefs, scope, accent, context, vm, sectionId, sectionTitle,
                selectedIndexState, favIdsState
              ).invoke(this, index)
            }
          }
        }
      }
    }
  }
}

/**
 * The only caller passes an empty subtitle, so only the dot and title row show there.
 */
@Composable
private fun CategoryHeaderPill(title: String, subtitle: String, accent: Color) {
  Column(
    modifier = Modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      // An 8dp dot; the 99dp corner radius exceeds half its size, so it renders as a circle.
      Box(
        modifier = Modifier
          .height(8.dp)
          .width(8.dp)
          .clip(RoundedCornerShape(99.dp))
          .background(accent)
          .shadow(8.dp, RoundedCornerShape(99.dp))
      )
      Spacer(Modifier.width(10.dp))
      Text(
        text = title,
        color = Color.White,
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
      )
    }
    if (subtitle.isNotBlank()) {
      Spacer(Modifier.height(6.dp))
      Text(
        text = subtitle,
        color = Color.White.copy(alpha = 0.75f),
        fontSize = 13.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
      )
    }
  }
}

@Composable
internal fun FavoritesPosterCard(
  item: ContentItem,
  selected: Boolean,
  attachRequester: Boolean,
  requester: FocusRequester,
  favIds: Set<String>,
  prefs: AppPrefs,
  scope: CoroutineScope,
  accent: Color,
  onFocus: () -> Unit,
  onOpen: () -> Unit,
  onToggled: () -> Unit
) {
  // Per-card focus flag that drives the border, scale, shadow and overlay below.
  var focused by remember { mutableStateOf(false) }
  val shape = RoundedCornerShape(14.dp)

  // Focus outranks selection: a focused card gets a 2dp white border, a selected but unfocused one
  // a 1dp border at 45% white, and others none.
  val borderColor = when {
    focused -> Color.White
    selected -> Color.White.copy(alpha = 0.45f)
    else -> Color.Transparent
  }
  val borderW = when {
    focused -> 2.dp
    selected -> 1.dp
    else -> 0.dp
  }

  Column(
    modifier = Modifier
      .width(110.dp)
      .then(if (attachRequester) Modifier.focusRequester(requester) else Modifier)
      .onFocusChanged {
        focused = it.isFocused
        if (it.isFocused) onFocus()
      }
      .scale(if (focused) 1.07f else 1f)
      .onPreviewKeyEvent { e ->
        val ne = e.nativeKeyEvent
        // Cards act on key press (ACTION_DOWN), while the screen acts on release, so the two
        // handlers do not react to the same event phase.
        if (ne.action != KeyEvent.ACTION_DOWN) return@onPreviewKeyEvent false

        // OK -> abrir
        if (ne.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || ne.keyCode == KeyEvent.KEYCODE_ENTER || ne.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
          onOpen()
          return@onPreviewKeyEvent true
        }

        // MENU -> toggle favorito
        if (ne.keyCode == KeyEvent.KEYCODE_MENU) {
          // Membership is read from the favIds captured at the last composition and passed on as
          // the current state to toggle.
          val id = item.id
          val isFav = favIds.contains(id)
          // The suspend toggle runs on the screen's scope, so the key handler returns immediately;
          // onToggled is handed through.
          scope.launch {
            toggleFavoritePoster(prefs, id, isFav, onToggled)
          }
          return@onPreviewKeyEvent true
        }

        false
      }
      .focusable(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Box(
      modifier = Modifier
        .height(160.dp)
        .fillMaxWidth()
        .shadow(if (focused) 16.dp else 2.dp, shape, clip = false)
        .clip(shape)
        .background(Color(0x1AFFFFFF))
        .border(borderW, borderColor, shape)
    ) {
      // A blank poster URL falls back to a plain dark gray block of the same size.
      if (item.posterUrl.isNotBlank()) {
        AsyncImage(
          model = item.posterUrl,
          contentDescription = null,
          modifier = Modifier.fillMaxSize()
        )
      } else {
        Box(
          modifier = Modifier
            .fillMaxSize()
            .background(Color.DarkGray)
        )
      }

      // The accent-tinted bottom gradient is drawn over the image only while the card is focused.
      if (focused) {
        Box(
          modifier = Modifier
            .fillMaxSize()
            .background(
              Brush.verticalGradient(
                listOf(
                  Color.Transparent,
                  Color.Transparent,
                  accent.copy(alpha = 0.18f),
                  Color(0x22000000)
                )
              )
            )
        )
      }
    }

    Spacer(Modifier.height(8.dp))

    // The title is held to one ellipsized line within the card's 110dp width.
    Text(
      text = item.title,
      color = Color.White,
      fontSize = 12.sp,
      maxLines = 1,
      overflow = TextOverflow.Ellipsis
    )
  }
}
