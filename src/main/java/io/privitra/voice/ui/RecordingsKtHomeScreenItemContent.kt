package io.privitra.voice.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.privitra.voice.flow.ClipInfo

// One row of the home recordings list: the clip, then a divider.
class RecordingsKtHomeScreenItemContent(private val items: List<ClipInfo>, private val actions: Actions) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items, so the list's item count has to match this same list.
        val info = items[index]
        // The click passes the id of this row's own clip.
        ClipRow(info, { actions.openClip(info.id) })
        HorizontalDivider(
            modifier = Modifier.padding(start = 24.dp), color = MaterialTheme.colorScheme.outlineVariant
        )
    }
}
