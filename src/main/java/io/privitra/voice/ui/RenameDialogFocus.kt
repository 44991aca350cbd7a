package io.privitra.voice.ui

import androidx.compose.ui.focus.FocusRequester

// Focus the rename dialog's field. requestFocus throws if the requester isn't
// attached yet, so a failure is ignored.
fun requestRenameFocus(focus: FocusRequester) {
    // The Result is discarded, so callers never learn whether focus moved.
    runCatching { focus.requestFocus() }
}
