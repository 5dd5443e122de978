/*
 * Draws the header entry of the search list: a title, a single-line text field bound to the search
 * query, and a status line. UI state is read through the state delegate each time it is needed,
 * and every edit goes out through setQuery. Two shared mutable states carry focus. The focused
 * flag sets the field's background, border and shadow, and the focus area becomes INPUT when the
 * field gains focus. The focus requester is attached to the field so focus can be moved into it by
 * request.
 */
package com.dravirio.tvstarlifev2.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SearchInputItem(
    private val inputFocus: FocusRequester,
    private val vm: SearchViewModel,
    private val stateDelegate: State<SearchUiState>,
    private val inputIsFocusedDelegate: MutableState<Boolean>,
    private val focusAreaDelegate: MutableState<FocusArea>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {

        // Horizontal padding of 40dp on both sides aligns the header with the rest of the list,
        // and the bottom padding is smaller than the top.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 40.dp, top = 24.dp, end = 40.dp, bottom = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A blank title, meaning empty or only whitespace such as "  ", falls back to
            // "Buscar".
            Text(
                text = (if (!uiStateOf(stateDelegate).screenTitle.isBlank()) uiStateOf(stateDelegate).screenTitle else "Buscar"),
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            Spacer(modifier = Modifier.height(12.dp))

            val shape = RoundedCornerShape(14.dp)
            // Both colors depend on the focused flag, so a focus change recomposes the field: the
            // background alpha goes from 0.06 to 0.10 and the border alpha from 0.25 to 0.70.
            val bg = if (inputIsFocused(inputIsFocusedDelegate)) Color.White.copy(alpha = 0.10f) else Color.White.copy(alpha = 0.06f)
            val border = if (inputIsFocused(inputIsFocusedDelegate)) Color.White.copy(alpha = 0.70f) else Color.White.copy(alpha = 0.25f)

            // The field is controlled. It shows the state's query, so typed text appears only
            // after setQuery is reflected back into the state. Its built-in border colors are
            // transparent because the border drawn by the modifier chain takes their place.
            OutlinedTextField(
                value = uiStateOf(stateDelegate).query,
                onValueChange = { vm.setQuery(it) },
                placeholder = { Text("Buscar…", maxLines = 1, overflow = TextOverflow.Ellipsis) },
                isError = false,
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.None),
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(
                        elevation = if (inputIsFocused(inputIsFocusedDelegate)) 10.dp else 2.dp,
                        shape = shape,
                        clip = false
                    )
                    .clip(shape)
                    .background(bg)
                    .border(1.dp, border, shape)
                    .focusRequester(inputFocus)
                    .onFocusChanged {
                        // Both gaining and losing focus are recorded in the flag, but the focus
                        // area is only set on gain. Losing focus leaves the area as INPUT until
                        // something else changes it.
                        setInputIsFocused(inputIsFocusedDelegate, it.isFocused)
                        if (it.isFocused) setFocusArea(focusAreaDelegate, FocusArea.INPUT)
                    }
                    .focusable(),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent,
                    cursorColor = Color.White,
                    focusedPlaceholderColor = Color(0xFFBDBDBD),
                    unfocusedPlaceholderColor = Color(0xFFBDBDBD)
                )
            )

            Spacer(modifier = Modifier.height(10.dp))

            // Loading takes precedence over an error message. When loading is false and the error
            // is blank, no status text is shown, and only the spacers remain.
            when {
                uiStateOf(stateDelegate).loading -> Text("Buscando…", color = Color.White.copy(alpha = 0.75f), fontSize = 12.sp)
                // A non-blank error string is shown as it is, in red, below the field.
                uiStateOf(stateDelegate).error.isNotBlank() -> Text(uiStateOf(stateDelegate).error, color = Color(0xFFFF6B6B), fontSize = 12.sp)
            }

            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}
