/*
 * Renders the update UI from one UpdateUiState snapshot: settings rows with a status summary, a
 * manual check button, either a permission prompt or an install button, and a check-on-open
 * switch, plus an offer dialog and an install-progress dialog. Except for opening the
 * install-permission screen directly, each composable only reads state and hands taps to the
 * callbacks it is given, so any change comes back as a new state. The check and install buttons
 * are disabled while checking or installing is true. The settings rows test canInstallPackages
 * before availability, so the permission prompt replaces the install button when an update is
 * available.
 */
package io.privitra.voice.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import io.privitra.voice.R
import io.privitra.voice.update.InstallPermissionGate
import io.privitra.voice.update.UpdateUiState

import java.text.DateFormat
import java.util.Date

/**
 * The settings Updates rows: a status line plus a manual "Check now", the
 * install actions and the check-on-open switch. [outlined] switches the
 * install actions to outlined buttons. All state comes from [UpdateUiState].
 */
@Composable
fun UpdatesRows(
    state: UpdateUiState,
    actions: Actions,
    outlined: Boolean = false,
) {
    // The version line and the single Check button ride one row.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 lets the text column take the width left over after the spacer and the button,
        // so long summaries wrap instead of pushing the button off screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.updates),
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = updateSummary(state),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The error line appears only when lastError is non-null, under the summary, in the
            // error colour.
            state.lastError?.let { error ->
                Text(
                    text = error,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        Spacer(Modifier.width(16.dp))
        // The label switches to the checking text during a check, and the button stays disabled
        // for that time and during an install.
        OutlineAction(
            label = stringResource(
                if (state.checking) R.string.update_checking else R.string.update_check_now,
            ),
            onClick = actions.checkUpdates,
            enabled = !state.checking && !state.installing,
        )
    }
    // The indeterminate bar shows only while a check runs and sits between the status row and the
    // install actions.
    if (state.checking) {
        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }
    // Depending on state, this emits the permission prompt, an install button, or nothing.
    UpdateActions(state, actions.installUpdate, outlined)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(
                value = state.checkOnOpen,
                role = Role.Switch,
                onValueChange = actions.setCheckOnOpen,
            )
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.update_check_on_open),
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = stringResource(R.string.update_check_on_open_line),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(Modifier.width(16.dp))
        // The whole row is toggleable, so the switch itself takes no clicks.
        Switch(checked = state.checkOnOpen, onCheckedChange = null)
    }
}

/**
 * Permission comes first: if packages cannot be installed, the prompt and its button are shown
 * even when an update is available, and the install button appears only once permission is held
 * and available is non-null.
 */
@Composable
private fun UpdateActions(
    state: UpdateUiState,
    onInstall: () -> Unit,
    outlined: Boolean,
) {
    val context = LocalContext.current
    val available = state.available
    if (!state.canInstallPackages) {
        // The button opens the OS install-permission screen.
        Text(
            text = stringResource(R.string.update_allow_line),
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        val label = stringResource(R.string.update_allow)
        // Keyed on context, so the same click lambda is kept across recompositions until the
        // context changes; it builds the intent from the app's own package name.
        val onAllow = remember(context) {
            {
                context.startActivity(
                    InstallPermissionGate.permissionIntent(context.packageName),
                )
            }
        }
        if (outlined) {
            OutlineAction(
                label, onAllow,
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
            )
        } else {
            FilledAction(
                label, onAllow,
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
            )
        }
    } else if (available != null) {
        val label = stringResource(R.string.update_install_version, available.versionName)
        // Uses the same rule as the Check button, so install can't be started during a check or a
        // running install.
        val enabled = !state.checking && !state.installing
        if (outlined) {
            OutlineAction(
                label, onInstall,
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                enabled = enabled,
            )
        } else {
            FilledAction(
                label, onInstall,
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                enabled = enabled,
            )
        }
    }
}

/**
 * The first matching case wins: installing, then a known available release, then the installed
 * version with the last check time. With installing true and an update available, the installing
 * text still shows.
 */
@Composable
private fun updateSummary(state: UpdateUiState): String {
    val available = state.available
    return when {
        state.installing -> stringResource(R.string.update_summary_installing)
        available != null -> stringResource(R.string.update_summary_ready, available.versionName)
        else -> {
            // A timestamp of zero or below counts as never checked, so the epoch is never printed
            // as a date.
            val checkedAt = if (state.lastCheckAtMs <= 0L) {
                stringResource(R.string.update_never)
            } else {
                // Medium date and short time in the default locale, taken from epoch milliseconds.
                DateFormat.getDateTimeInstance(
                    DateFormat.MEDIUM, DateFormat.SHORT,
                ).format(Date(state.lastCheckAtMs))
            }
            stringResource(R.string.update_summary_version, state.installedVersionName, checkedAt)
        }
    }
}

/**
 * The update offer: a dialog naming the newer release, its notes, and the
 * one-tap install. Dismissing the dialog counts as "Update later".
 */
@Composable
fun UpdateOfferSheet(
    state: UpdateUiState,
    onInstall: () -> Unit,
    onLater: () -> Unit,
) {
    // Can be null; the body then gets an empty version name instead of failing.
    val remote = state.available
    VoiceDialog(
        title = stringResource(R.string.update_offer_title),
        onDismissRequest = onLater,
        cancel = DialogAction(
            text = stringResource(R.string.update_later),
            onClick = onLater,
        ),
        confirm = DialogAction(
            text = stringResource(R.string.update_install),
            onClick = onInstall,
        ),
    ) {
        // One flowing block: body, notes and error separated by blank lines.
        Text(
            buildList {
                // The body paragraph always comes first; notes and error are added after it only
                // when present and not blank, so no empty paragraphs appear between the blank-line
                // separators.
                add(stringResource(
                    R.string.update_offer_body,
                    remote?.versionName.orEmpty(),
                    state.installedVersionName,
                ))
                remote?.notes?.takeIf { it.isNotBlank() }?.let(::add)
                // A failure from an earlier install attempt is shown under the notes, so the user
                // sees it before tapping install again.
                state.lastError?.takeIf { it.isNotBlank() }?.let(::add)
            }.joinToString("\n\n"),
        )
    }
}

/**
 * The install phase: downloading (with a progress bar when the progress is
 * known) and parked on the system's install-confirmation prompt
 * ([UpdateUiState.awaitingConfirm]). Cancel is the only exit; the dialog
 * cannot be dismissed.
 */
@Composable
fun InstallingSheet(
    state: UpdateUiState,
    onCancel: () -> Unit,
    onOpenPrompt: () -> Unit,
) {
    // The empty dismiss handler and the trailing false keep back-press and outside taps from
    // closing the dialog, which leaves Cancel and, when awaiting confirmation, the prompt button
    // as the only controls.
    VoiceDialog(
        title = stringResource(R.string.update_installing_title),
        onDismissRequest = {},
        cancel = DialogAction(stringResource(R.string.cancel), onCancel),
        // Re-shows the system install prompt while it awaits confirmation.
        confirm = if (state.awaitingConfirm) {
            DialogAction(stringResource(R.string.update_open_prompt), onOpenPrompt)
        } else {
            null
        },
        false,
    ) {
        Column {
            // A null downloadProgress gives an indeterminate bar, and any non-null value is passed
            // to VoiceBar as it is.
            state.downloadProgress.let { progress ->
                // Indeterminate while no progress fraction is known.
                if (progress == null) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                } else {
                    VoiceBar(
                        progress = progress,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            // The waiting text appears under the bar only while the system confirmation prompt is
            // pending, together with the button that reopens it.
            if (state.awaitingConfirm) {
                Text(
                    text = stringResource(R.string.update_waiting),
                    modifier = Modifier.padding(top = 12.dp),
                )
            }
        }
    }
}
