/*
 * Two composables build search input on BasicTextField, and both are fully controlled: the box
 * always shows the query passed in, and each keystroke only goes out through onQueryChange. The
 * caller must store the new text and pass it back, or the box will not change. The bare box has no
 * hint and no actions. The bar wraps it with back and search buttons, and the keyboard's search
 * key calls the same onSearch as the button.
 */
package com.zalnelix.ui.discovery

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.zalnelix.router.AppRouteActions

/** A one-line search box: shows query and reports each edit. */
@Composable
fun SearchField(query: String, onQueryChange: (String) -> Unit) {
    // BasicTextField takes no colour from the theme, so onSurface is set on the style to keep the
    // text readable in either theme.
    BasicTextField(
        value = query,
        onValueChange = onQueryChange,
        singleLine = true,
        textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
        modifier = Modifier.fillMaxWidth()
    )
}

/** The search page's bar: back, the box with [hint] while empty, and the search button (also the keyboard's). */
@Composable
fun SearchField(
    navActions: AppRouteActions,
    query: String,
    hint: String,
    onQueryChange: (String) -> Unit,
    onSearch: () -> Unit,
    onBack: () -> Unit,
) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onBack) { Text("返回") }
        Box(Modifier.weight(1f).padding(horizontal = 8.dp)) {
            // The hint is drawn first in the Box, so the field lies over it and still gets the
            // taps; it goes away as soon as the query holds a character.
            if (query.isEmpty()) Text(hint, color = MaterialTheme.colorScheme.outline)
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                singleLine = true,
                textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onSearch() }),
                modifier = Modifier.fillMaxWidth()
            )
        }
        TextButton(onClick = onSearch) { Text("搜索") }
    }
}
