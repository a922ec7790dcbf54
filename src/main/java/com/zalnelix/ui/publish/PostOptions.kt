package com.zalnelix.ui.publish

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.message.Commentable
import app.message.FollowOption
import app.message.Followable
import app.message.Visibility

/** The choices of who may see a post; the chosen one is marked. */
@Composable
fun VisibilityOptions(selected: Visibility, onSelect: (Visibility) -> Unit) =
    PostOptions(Visibility.entries, selected, Visibility::label, onSelect)

/** The choices of who may follow a post's album; the chosen one is marked. */
@Composable
fun FollowOptions(selected: FollowOption, onSelect: (FollowOption) -> Unit) =
    PostOptions(FollowOption.entries, selected, FollowOption::label, onSelect)

/** The choices of who may comment on a post; the chosen one is marked. */
@Composable
fun commentOptions(selected: Commentable, onSelect: (Commentable) -> Unit) =
    PostOptions(Commentable.entries, selected, Commentable::label, onSelect)

/** The choices of who may download a post, in the same words as the album's audiences; the chosen one is marked. */
@Composable
fun downloadOptions(selected: Followable, onSelect: (Followable) -> Unit) =
    PostOptions(Followable.entries, selected, { f -> FollowOption.label(FollowOption.entries.first { it.followable == f }) }, onSelect)

@Composable
private fun <T> PostOptions(options: List<T>, selected: T, label: (T) -> String, onSelect: (T) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        options.forEach { option ->
            Row(
                Modifier.fillMaxWidth().clickable { onSelect(option) }.padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(label(option), style = MaterialTheme.typography.bodyMedium)
                if (option == selected) Text("✓", color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}
