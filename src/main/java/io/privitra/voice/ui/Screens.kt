/*
 * Draws the voice recorder's whole interface from one Screen value plus Facts and Actions.
 * VoiceShell stacks the current screen above a notice host and adds back handling and the update
 * sheets. It hands the screen to Screens, which picks one composable per Screen kind. Each
 * composable reads state only from its arguments and reports taps through the Actions and
 * NoticeActions callbacks, so the caller owns the state. The only local state is the settings
 * delete-confirm flag and the transcript field's focus requester. Helpers turn raw values into
 * words: chipsOf lists a task draft's chips, and timeLeftWords rounds a remaining-seconds
 * estimate.
 */
package io.privitra.voice.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import io.privitra.brand.PriviTraIcons
import io.privitra.voice.R
import io.privitra.voice.engine.TranscriptText
import io.privitra.voice.flow.Block
import io.privitra.voice.flow.Busy
import io.privitra.voice.flow.ChipWords
import io.privitra.voice.flow.Notice
import io.privitra.voice.flow.Screen
import io.privitra.voice.flow.Sizes
import io.privitra.voice.task.TaskDraft

/**
 * The shell the recorder runs in: the mood's screen, the one notice host under
 * it, and the update sheet that may cover both. Nothing about the recording
 * lives up here — the shell moves facts and actions, it does not think.
 */
@Composable
fun VoiceShell(
    screen: Screen,
    notice: Notice?,
    facts: Facts,
    actions: Actions,
    notices: NoticeActions,
    modifier: Modifier = Modifier
) {
    /** Back leaves a surface; the recorder's moods stand still for it. */
    val leavable = screen is Screen.Clip || screen is Screen.Settings ||
        (screen is Screen.TaskPreview && !screen.creating) || screen is Screen.Blocked
    // A disabled BackHandler leaves the back press to other handlers. So on Ready, Recording,
    // Transcribing, Transcript, or a TaskPreview that is creating, back never reaches
    // actions.back.
    BackHandler(leavable) { actions.back() }
    Column(modifier = modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // weight(1f) gives the screen whatever height is left once the unweighted notice host is
        // measured, so the notice stays pinned to the bottom edge.
        VoiceScreen(screen, facts, actions, Modifier.weight(1f))
        NoticeHost(
            notice = notice,
            onUndo = notices.undo,
            onOpen = notices.open,
            onAction = notices.act,
            onDismiss = notices.dismiss
        )
    }
    /** While installing the progress sheet shows; otherwise an offer shows only over a screen that allows it. */
    val updates = facts.updates
    // Branch order matters: installing wins over an offer, and the installing sheet skips the
    // offersUpdates check, so it stays up over any screen, a recording included. When neither
    // branch holds, no sheet is composed.
    when {
        updates.installing -> InstallingSheet(updates, actions.cancelUpdate, actions.openInstallPrompt)
        updates.showOffer && updates.available != null && offersUpdates(screen) ->
            UpdateOfferSheet(updates, actions.installUpdate, actions.laterUpdate)
    }
}

/** Screens the update offer may rise over: a clip with no work running, ready, blocked, or settings. */
private fun offersUpdates(screen: Screen): Boolean = when (screen) {
    is Screen.Clip -> screen.work == null
    // Ready is matched by equality rather than by type. A Clip qualifies only while its work is
    // null. Every other kind, Recording and Transcribing among them, returns false.
    Screen.Ready -> true
    is Screen.Blocked -> true
    is Screen.Settings -> true
    else -> false
}

/** The Voice mood's screen and the colors it speaks in. */
@Composable
fun VoiceScreen(
    screen: Screen,
    facts: Facts,
    actions: Actions,
    modifier: Modifier = Modifier
) {
    // Text and Icon below that set no color or tint take onBackground as their default.
    CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onBackground) {
        Screens(screen, facts, actions, modifier)
    }
}

/**
 * Settings and Clip draw their own chrome. Ready gets the identity bar over a full-width, unpadded
 * home list. Every other kind gets the identity bar over a 24dp-padded box.
 */
@Composable
private fun Screens(
    screen: Screen,
    facts: Facts,
    actions: Actions,
    modifier: Modifier
) {
    Column(modifier = modifier.fillMaxSize()) {
        when (screen) {
            is Screen.Settings -> SettingsScreen(facts, actions)
            /** The clip has no frame of its own: it fills the card it is handed. */
            is Screen.Clip -> ClipScreen(screen, facts, actions)
            /** The recordings home is not a centred moment: it lists, so it takes the full width it has. */
            Screen.Ready -> {
                // The settings button's trailing slot is sized by target, the same size the else
                // branch uses.
                IdentityBar {
                    IconButton(
                        onClick = actions.openSettings,
                        modifier = Modifier.size(target),
                        content = { DkIcon(PriviTraIcons.settings, stringResource(R.string.settings)) }
                    )
                }
                // weight(1f) gives the home list all the height the identity bar leaves.
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) { HomeScreen(recordings = facts.recordings, actions = actions) }
            }
            /** Every other screen sits under the same identity bar, in one padded column. */
            else -> {
                IdentityBar {
                    // In this branch only a Blocked screen gets the settings button. Recording,
                    // Transcribing, Transcript and TaskPreview show the bar empty.
                    if (screen == Screen.Ready || screen is Screen.Blocked) {
                        IconButton(
                            onClick = actions.openSettings,
                            modifier = Modifier.size(target),
                            content = { DkIcon(PriviTraIcons.settings, stringResource(R.string.settings)) }
                        )
                    }
                }
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 24.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // This when re-dispatches on the same screen. Kinds drawn by the outer
                    // branches, and any other kind, fall to else and leave the box empty.
                    when (screen) {
                        is Screen.Recording -> RecordingScreen(screen, facts, actions)
                        is Screen.Transcribing -> TranscribingScreen(screen, actions)
                        is Screen.Transcript -> TranscriptScreen(screen, actions)
                        is Screen.TaskPreview -> TaskPreviewScreen(screen, actions)
                        is Screen.Blocked -> BlockedScreen(screen.why, facts, actions)
                        else -> Unit
                    }
                }
            }
        }
    }
}

@Composable
private fun RecordingScreen(
    recording: Screen.Recording,
    facts: Facts,
    actions: Actions
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription keeps the icon out of accessibility; the status text below
        // carries the state. The tint is primary while paused and liveMic while live.
        Icon(
            PriviTraIcons.mic,
            contentDescription = null,
            modifier = Modifier.size(44.dp),
            tint = if (recording.paused) MaterialTheme.colorScheme.primary
            else VoiceTheme.colors.liveMic
        )
        Spacer(Modifier.height(12.dp))
        // The clock is recording.seconds formatted by TranscriptText.time.
        Text(
            text = TranscriptText.time(recording.seconds),
            style = MaterialTheme.typography.displaySmall
        )
        Text(
            text = stringResource(
                if (recording.paused) R.string.recording_paused else R.string.recording
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.titleSmall
        )
        // stilled is true only when reduced motion is on and recording is live. While paused,
        // stilled and active are both false.
        Spacer(Modifier.height(24.dp))
        /** Paused, the meter drops to zero and goes inactive. */
        LevelMeter(
            if (recording.paused) 0f else recording.level,
            stilled = facts.reducedMotion && !recording.paused,
            active = !recording.paused
        )
        Spacer(Modifier.height(40.dp))
        // The row holds three equal-weight buttons: Cancel, then Pause or Resume sharing the
        // middle slot, then Stop as the only filled action. The row keeps the same three slots
        // whether paused or not.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            OutlineAction(
                stringResource(R.string.cancel),
                onClick = actions.cancel,
                modifier = Modifier.weight(1f)
            )
            if (recording.paused) {
                OutlineAction(
                    stringResource(R.string.resume),
                    onClick = actions.resume,
                    modifier = Modifier.weight(1f)
                )
            } else {
                OutlineAction(
                    stringResource(R.string.pause),
                    onClick = actions.pause,
                    modifier = Modifier.weight(1f)
                )
            }
            FilledAction(
                stringResource(R.string.stop),
                onClick = actions.stop,
                modifier = Modifier.weight(1f),
                icon = PriviTraIcons.stop
            )
        }
    }
}

@Composable
private fun TranscribingScreen(
    transcribing: Screen.Transcribing,
    actions: Actions
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            stringResource(R.string.transcribing),
            style = MaterialTheme.typography.headlineSmall
        )
        Spacer(Modifier.height(24.dp))
        // words is computed once and shared by the bar label and the line below, so both always
        // match. It is null when secondsLeft is null.
        val words = timeLeftWords(transcribing.secondsLeft)
        /** The bar follows the work's fraction and carries the time-left words. */
        VoiceBar(
            transcribing.fraction,
            label = words
        )
        Spacer(Modifier.height(12.dp))
        /** A blank line keeps the space when there is no estimate. */
        Text(
            text = words ?: " ",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(32.dp))
        OutlineAction(
            stringResource(R.string.cancel),
            onClick = actions.cancel
        )
    }
}

@Composable
private fun TranscriptScreen(
    screen: Screen.Transcript,
    actions: Actions
) {
    // busy is true for any non-null Busy value. It disables the field and every button below at
    // once.
    val busy = screen.busy != null
    /** A typed answer opens ready to type: the field takes the caret itself. */
    val field = remember { FocusRequester() }
    // Keyed on Unit, the effect runs once when typed is true as this enters composition, not on
    // every recomposition. It runs after composition, when the focusRequester modifier below is
    // already attached. If typed turns false, the effect leaves composition; if it turns true
    // again, the effect runs again.
    if (screen.typed) LaunchedEffect(Unit) { field.requestFocus() }
    Column(modifier = Modifier.fillMaxSize().padding(bottom = 16.dp)) {
        if (screen.typed) {
            Text(
                stringResource(R.string.typed_hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(12.dp))
        }
        /** The transcript stays editable and takes the rest of the column. */
        OutlinedTextField(
            value = screen.text,
            onValueChange = actions.edit,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .focusRequester(field),
            enabled = !busy,
            textStyle = MaterialTheme.typography.bodyLarge,
            label = {
                Text(
                    if (screen.typed) stringResource(R.string.typed_label)
                    else stringResource(R.string.transcript_label)
                )
            }
        )
        Spacer(Modifier.height(16.dp))
        // SavingNote shows saving_note. Any other non-null Busy shows reading_task.
        if (busy) {
            Text(
                stringResource(
                    if (screen.busy == Busy.SavingNote) R.string.saving_note else R.string.reading_task
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(8.dp))
        }
        // isBlank treats text of only spaces or newlines as empty. So "   " disables Note and
        // Task, while Discard stays enabled.
        val empty = screen.text.isBlank()
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Note and Task share one rule: both need no busy work and non-blank text.
            FilledAction(
                stringResource(R.string.note),
                onClick = actions.note,
                modifier = Modifier.weight(1f),
                enabled = !busy && !empty,
                icon = PriviTraIcons.document
            )
            OutlineAction(
                stringResource(R.string.task),
                onClick = actions.task,
                modifier = Modifier.weight(1f),
                enabled = !busy && !empty,
                icon = PriviTraIcons.checkCircle
            )
        }
        Spacer(Modifier.height(12.dp))
        // Discard checks only busy, so an empty transcript can still be thrown away.
        OutlineAction(
            stringResource(R.string.discard),
            onClick = actions.discard,
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy
        )
    }
}

@Composable
private fun TaskPreviewScreen(
    preview: Screen.TaskPreview,
    actions: Actions
) {
    val draft = preview.draft
    Column(modifier = Modifier.fillMaxSize().padding(bottom = 16.dp)) {
        /** The draft scrolls above: the title as the heading and the rest as chips; the answer buttons stay below. */
        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            Spacer(Modifier.height(8.dp))
            Text(
                draft.title,
                style = MaterialTheme.typography.headlineSmall
            )
            Spacer(Modifier.height(16.dp))
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // chipsOf builds the chips in a fixed order. FlowRow wraps them onto as many lines
                // as needed, with 8dp gaps both ways.
                chipsOf(draft).forEach { (icon, text) -> Chip(icon, text) }
            }
            // A missing default list only adds an explanatory line; it does not disable Create.
            if (draft.defaultListMissing) {
                Spacer(Modifier.height(16.dp))
                Text(
                    stringResource(R.string.task_default_list_missing),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Back and Create both disable while creating. VoiceShell also stops handling the back
            // key then, so neither a button nor back calls actions.back mid-create.
            OutlineAction(
                stringResource(R.string.back),
                onClick = actions.back,
                modifier = Modifier.weight(1f),
                enabled = !preview.creating
            )
            FilledAction(
                stringResource(R.string.create),
                onClick = actions.create,
                modifier = Modifier.weight(1f),
                enabled = !preview.creating,
                icon = PriviTraIcons.add
            )
        }
    }
}

/** Every chip the draft carries, icon and words. */
@Composable
private fun chipsOf(draft: TaskDraft): List<Pair<ImageVector, String>> =
    buildList {
        // chipsOf is @Composable because it resolves string resources, so it can only run during
        // composition. The due chip always comes first: ChipWords.due of dueDate, or chip_no_due
        // when dueDate is null.
        add(
            PriviTraIcons.calendar to (
                draft.dueDate?.let(ChipWords::due) ?: stringResource(R.string.chip_no_due)
                )
        )
        // Each entry in reminderMinutes adds one bell chip, in list order, duplicates included. 0
        // means at the due time; any other value goes through ChipWords.span. For example, [0, 30]
        // gives the at-due chip, then chip_reminder_before with span(30).
        draft.reminderMinutes.forEach { minutes ->
            add(
                PriviTraIcons.bell to if (minutes == 0) {
                    stringResource(R.string.chip_reminder_at_due)
                } else {
                    stringResource(R.string.chip_reminder_before, ChipWords.span(minutes))
                }
            )
        }
        // Only priorities 1, 2 and 3 get a chip. Any other value, 0 included, adds nothing.
        when (draft.priority) {
            1 -> add(PriviTraIcons.priority to stringResource(R.string.chip_priority_low))
            2 -> add(PriviTraIcons.priority to stringResource(R.string.chip_priority_medium))
            3 -> add(PriviTraIcons.priority to stringResource(R.string.chip_priority_high))
        }
        draft.repeat?.let {
            // The repeat chip puts ChipWords.every(type, interval) into the chip_repeat format. A
            // null repeat adds no chip.
            add(PriviTraIcons.repeat to stringResource(R.string.chip_repeat, ChipWords.every(it.type, it.interval)))
        }
        // An empty listTitle adds no list chip. Each tag title becomes its own chip as is, with no
        // check for empty titles.
        if (draft.listTitle.isNotEmpty()) add(PriviTraIcons.list to draft.listTitle)
        draft.tagTitles.forEach { tag -> add(PriviTraIcons.tag to tag) }
    }

@Composable
private fun BlockedScreen(
    block: Block,
    facts: Facts,
    actions: Actions
) {
    // The when is an expression with no else, so its three cases cover every Block. Headline and
    // action stay resource ids, but detail is resolved here, because NoSpace formats in
    // Sizes.of(facts.modelBytes).
    val (headline, detail, action) = when (block) {
        Block.MicPermission -> Triple(
            R.string.blocked_mic_title,
            stringResource(R.string.blocked_mic_body),
            R.string.blocked_mic_action
        )
        Block.NoSpace -> Triple(
            R.string.blocked_space_title,
            stringResource(R.string.blocked_space_body, Sizes.of(facts.modelBytes)),
            R.string.use_keyboard
        )
        Block.LowMemory -> Triple(
            R.string.blocked_memory_title,
            stringResource(R.string.blocked_memory_body),
            R.string.use_keyboard
        )
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center
    ) {
        Text(stringResource(headline), style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(12.dp))
        Text(
            text = detail,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge
        )
        Spacer(Modifier.height(32.dp))
        // All blocks share this one button, and it always calls actions.fix. Only its label
        // differs: NoSpace and LowMemory both read use_keyboard.
        FilledAction(
            stringResource(action),
            onClick = actions.fix
        )
    }
}

/** Time left, in the recorder's words: a span, never a percentage. */
@Composable
fun timeLeftWords(seconds: Long?): String? = when {
    // Null means no estimate and yields null, which TranscribingScreen shows as a blank line. The
    // function is @Composable only because it resolves string resources.
    seconds == null -> null
    /** Under fifty seconds: rounded up to five-second steps, never below five. */
    seconds < 50 -> {
        // Integer division rounds up to a multiple of five. 12 gives (16/5)*5 = 15, 45 stays 45,
        // and 49 gives 50. 0 gives 0 before coerceAtLeast lifts it to 5.
        val rounded = ((seconds + 4) / 5 * 5).coerceAtLeast(5)
        stringResource(R.string.time_left_seconds, rounded.toInt())
    }
    // 50 to 89 seconds all read as one minute. From 90 on, (seconds + 30) / 60 rounds to the
    // nearest minute with halves up: 90 gives 2, 149 gives 2, 150 gives 3. So the minutes form
    // never shows fewer than 2.
    seconds < 90 -> stringResource(R.string.time_left_minute)
    else -> stringResource(R.string.time_left_minutes, ((seconds + 30) / 60).toInt())
}

/**
 * Settings speak in one voice: the room's own. A quiet heading, honest words underneath, so the
 * rows read as lines of the same screens they come from rather than controls dropped from a menu.
 */
@Composable
private fun SettingsScreen(
    facts: Facts,
    actions: Actions
) {
    /** Deleting the model asks first. */
    var askingDelete by remember { mutableStateOf(false) }
    // TitleBar is emitted before and outside the scrolling column, so it does not scroll with the
    // rows.
    TitleBar(
        title = stringResource(R.string.settings),
        back = stringResource(R.string.back),
        onBack = actions.back
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp)
    ) {
        // Signed in, the account row shows facts.email with sign-out beside it; an empty email
        // leaves a title-only row.
        if (facts.signedIn) {
            SettingsRow(
                title = stringResource(R.string.settings_account),
                detail = facts.email
            ) {
                OutlineAction(
                    stringResource(R.string.settings_sign_out),
                    onClick = actions.signOut
                )
            }
        } else {
            // Signed out, the account block is a plain column rather than a SettingsRow, so the
            // sign-in button sits under the text instead of beside it.
            Column(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
                Text(
                    stringResource(R.string.settings_account),
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    stringResource(R.string.settings_signed_out),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(Modifier.height(12.dp))
                FilledAction(
                    stringResource(R.string.signin_action),
                    onClick = actions.signIn
                )
            }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        /** The widget setting shows only when signed in; the whole row toggles it. */
        if (facts.signedIn) {
            // toggleable on the Box makes the whole row one switch for taps and accessibility, and
            // it passes the flipped widgetSaves to setWidgetSaves. With onCheckedChange null, the
            // Switch only displays the value and takes no clicks of its own.
            Box(
                modifier = Modifier.toggleable(
                    value = facts.widgetSaves,
                    role = Role.Switch,
                    onValueChange = actions.setWidgetSaves
                )
            ) {
                SettingsRow(
                    title = stringResource(R.string.settings_widget),
                    detail = stringResource(R.string.settings_widget_line)
                ) { Switch(checked = facts.widgetSaves, onCheckedChange = null) }
            }
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        }
        // The recordings row has empty content but still gets SettingsRow's 16dp spacer.
        SettingsRow(
            title = stringResource(R.string.settings_recordings),
            detail = stringResource(R.string.settings_recordings_line, Sizes.of(facts.recordingsBytes)),
            content = {}
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        // The model row and its divider appear only when modelOnPhoneBytes is above zero. Its
        // delete button only raises askingDelete.
        if (facts.modelOnPhoneBytes > 0) {
            SettingsRow(
                title = stringResource(R.string.settings_model),
                detail = stringResource(R.string.settings_model_size, Sizes.of(facts.modelOnPhoneBytes))
            ) {
                DestructiveAction(
                    stringResource(R.string.settings_model_delete),
                    onClick = { askingDelete = true }
                )
            }
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        }
        // The update rows get the update facts, the actions, and the signed-out flag.
        UpdatesRows(facts.updates, actions, !facts.signedIn)
    }
    // askingDelete lives only while SettingsScreen is composed, so leaving settings drops a
    // pending confirmation. Dismiss and Cancel just clear the flag. Confirm clears it before
    // calling deleteModel. The body's size comes from facts.modelBytes, while the row above shows
    // modelOnPhoneBytes.
    if (askingDelete) {
        AlertDialog(
            onDismissRequest = { askingDelete = false },
            title = { Text(stringResource(R.string.settings_model)) },
            text = {
                Text(
                    stringResource(
                        R.string.settings_model_delete_body,
                        Sizes.of(facts.modelBytes)
                    )
                )
            },
            confirmButton = {
                DestructiveAction(
                    stringResource(R.string.settings_model_delete),
                    onClick = {
                        askingDelete = false
                        actions.deleteModel()
                    }
                )
            },
            dismissButton = {
                OutlineAction(
                    stringResource(R.string.cancel),
                    onClick = { askingDelete = false }
                )
            }
        )
    }
}

/**
 * A title and optional detail fill the weighted left column, and the trailing content keeps its
 * own width at the right.
 */
@Composable
private fun SettingsRow(
    title: String,
    detail: String,
    content: @Composable () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            // An empty detail is skipped, leaving a single title line.
            if (detail.isNotEmpty()) {
                Text(
                    detail,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        // The 16dp spacer is added even when content draws nothing.
        Spacer(Modifier.width(16.dp))
        content()
    }
}
