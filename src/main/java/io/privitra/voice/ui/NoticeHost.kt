/*
 * Renders short status notices as a card at the bottom of the screen and turns each notice's kind
 * and payload into the text the user reads. NoticeHost handles the card's lifetime. It shows at
 * most one notice, resets the swipe and timer state for each notice id, and reports every way of
 * leaving (timeout, swipe, close button) through onDismiss. NoticeCard lays out the message and
 * the verb buttons, and each button calls back with only the notice id. noticeText maps each
 * Notice.Kind to a string resource, filling in the subject, due date or size limit where the
 * message needs them.
 */
package io.privitra.voice.ui

import android.content.res.Resources
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.privitra.voice.R
import io.privitra.voice.flow.Notice
import io.privitra.voice.flow.VoiceFlow
import kotlinx.coroutines.delay

/**
 * Shows the current [Notice] as a card at the bottom of the screen, one at a time.
 * The card can be swiped away, and leaves on its own once its stay time runs out.
 */
@Composable
fun NoticeHost(
    notice: Notice?,
    onUndo: (Long) -> Unit,
    onOpen: (Long) -> Unit,
    onAction: (Long) -> Unit,
    onDismiss: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Box fills the width and pins its content to the bottom centre, so a card narrower than
    // the screen sits centred.
    Box(
        modifier = modifier.fillMaxWidth().padding(16.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // With a null notice the Box stays empty. Nothing here clears or queues notices, so hiding
        // a card relies on the caller passing a different notice, or null, after onDismiss.
        if (notice != null) {
            // Keyed by the notice id, so each new notice gets a fresh swipe state and timer.
            key(notice.id) {
                val stays = notice.staysMs
                if (stays != null) {
                    // The timer is cancelled when the key block leaves composition, so replacing
                    // or clearing the notice before the delay ends never fires a late dismiss for
                    // it. A staysMs of 0 or less makes delay return at once, which dismisses the
                    // card immediately. A null staysMs means the card stays until it is swiped or
                    // closed.
                    LaunchedEffect(notice.id) {
                        delay(stays)
                        onDismiss(notice.id)
                    }
                }
                // confirmValueChange always returns true, so the box is allowed to settle in the
                // swiped-away position. onDismiss fires for StartToEnd and EndToStart alike.
                val state = rememberSwipeToDismissBoxState(
                    confirmValueChange = { value ->
                        // A swipe in either direction dismisses the notice.
                        if (value != SwipeToDismissBoxValue.Settled) onDismiss(notice.id)
                        true
                    },
                )
                // The empty background means nothing is revealed behind the card while it is
                // dragged. The 560 dp cap keeps the card from stretching across wide screens.
                SwipeToDismissBox(
                    state = state,
                    backgroundContent = {},
                    modifier = Modifier.widthIn(max = 560.dp),
                ) {
                    NoticeCard(notice, onUndo, onOpen, onAction, onDismiss)
                }
            }
        }
    }
}

/**
 * One notice as a card: its message, the verbs it offers and a dismiss button.
 * Colours come from [VoiceTheme.colors].
 */
@Composable
fun NoticeCard(
    notice: Notice,
    onUndo: (Long) -> Unit = {},
    onOpen: (Long) -> Unit = {},
    onAction: (Long) -> Unit = {},
    onDismiss: (Long) -> Unit = {},
) {
    // noticeHairline may be null, unlike the other colours used here.
    val c = VoiceTheme.colors
    // Without a hairline colour the card draws no border at all.
    val stroke = c.noticeHairline?.let { BorderStroke(1.dp, it) }
    Surface(
        shape = MaterialTheme.shapes.medium,
        color = c.noticeCard,
        contentColor = c.noticeText,
        border = stroke,
        modifier = Modifier
            .fillMaxWidth()
            // The message is announced politely.
            .semantics {
                liveRegion = LiveRegionMode.Polite
            },
    ) {
        // The 56 dp minimum height keeps a one-line card tall enough for the buttons. The padding
        // gives the text 16 dp at the start, while the trailing buttons sit only 4 dp from the
        // edge.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .heightIn(min = 56.dp)
                .padding(
                    start = 16.dp,
                    top = 4.dp,
                    end = 4.dp,
                    bottom = 4.dp,
                ),
        ) {
            // weight(1f) gives the message whatever width the buttons leave. Long text therefore
            // wraps and is cut at three lines with an ellipsis, rather than pushing the buttons
            // off the card.
            Text(
                text = noticeText(notice),
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f).padding(vertical = 10.dp),
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(0.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Verbs appear in a fixed order: undo, open, the notice's action, then close. Each
                // one passes back only notice.id, so the caller must look up the notice's URL or
                // action itself.
                if (notice.canUndo) NoticeVerb(stringResource(R.string.undo)) { onUndo(notice.id) }
                if (notice.openUrl != null) NoticeVerb(stringResource(R.string.open)) { onOpen(notice.id) }
                notice.action?.let { action ->
                    val label = when (action) {
                        Notice.Action.SignInAgain -> stringResource(R.string.sign_in_again)
                        Notice.Action.TryAgain -> stringResource(R.string.try_again)
                    }
                    NoticeVerb(label) { onAction(notice.id) }
                }
                // The close button is always shown, even for notices with a timeout. It uses the
                // same onDismiss path as a swipe or the timer.
                IconButton(onClick = { onDismiss(notice.id) }, modifier = Modifier.size(target)) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = stringResource(R.string.dismiss),
                        tint = VoiceTheme.colors.noticeAction,
                    )
                }
            }
        }
    }
}

/** A text button for one of the notice's verbs, at least the touch target tall. */
@Composable
private fun NoticeVerb(text: String, onClick: () -> Unit) {
    // Setting the minimum height to target makes every verb button at least as tall as the close
    // button.
    TextButton(
        onClick = onClick,
        modifier = Modifier.heightIn(min = target),
    ) {
        Text(
            text = text,
            color = VoiceTheme.colors.noticeAction,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/** Resolves the notice's message using the resources of the current context. */
@Composable
fun noticeText(n: Notice): String {
    // This overload only supplies the current context's Resources to the plain function below,
    // which can also be called outside composition.
    val res = LocalContext.current.resources
    return noticeText(res, n)
}

/** Resolves the notice's kind and payload to its message. */
fun noticeText(res: Resources, n: Notice): String {
    // A null subject becomes an empty string, so formatted messages do not print the word null.
    // Messages that take no argument simply ignore it.
    val subject = n.subject ?: ""
    // The when is an expression with no else branch, so every Notice.Kind must have a branch.
    // Adding a kind fails to compile until a message is chosen for it here.
    return when (n.kind) {
        Notice.Kind.RecordingCancelled -> res.getString(R.string.notice_recording_cancelled)
        Notice.Kind.TranscriptDiscarded -> res.getString(R.string.notice_transcript_discarded)
        Notice.Kind.NoSpeech -> res.getString(R.string.notice_no_speech)
        Notice.Kind.NoteSaved -> res.getString(R.string.notice_note_saved, subject)
        Notice.Kind.NoteSavedWithoutRecording -> res.getString(R.string.notice_note_saved_without_recording, subject)
        Notice.Kind.NoteKept -> res.getString(R.string.notice_note_kept, subject)
        // The due date is passed as a second format argument after the subject. For example, a
        // task with due set uses notice_task_added_due with two arguments; otherwise
        // notice_task_added is used with one.
        Notice.Kind.TaskAdded ->
            if (n.due != null) res.getString(R.string.notice_task_added_due, subject, n.due)
            else res.getString(R.string.notice_task_added, subject)
        Notice.Kind.MicFailed -> res.getString(R.string.notice_mic_failed)
        Notice.Kind.StorageFailed -> res.getString(R.string.notice_storage_failed)
        Notice.Kind.RecordingFull -> res.getString(R.string.notice_recording_full)
        Notice.Kind.TranscribeFailed -> res.getString(R.string.notice_transcribe_failed)
        Notice.Kind.NotesLimit -> res.getString(R.string.notice_notes_limit)
        Notice.Kind.NoNotes -> res.getString(R.string.notice_no_notes)
        Notice.Kind.NoteRefused -> res.getString(R.string.notice_note_refused)
        // This branch tests n.subject itself rather than the defaulted subject. A missing subject
        // therefore picks the unnamed message instead of filling an empty name into the named one.
        Notice.Kind.NeedsSignIn ->
            if (n.subject != null) res.getString(R.string.notice_needs_sign_in_named, subject)
            else res.getString(R.string.notice_needs_sign_in)
        Notice.Kind.TaskKept -> res.getString(R.string.notice_task_kept, subject)
        Notice.Kind.TaskFailed -> res.getString(R.string.notice_task_failed)
        Notice.Kind.UndoFailed -> res.getString(R.string.notice_undo_failed)
        Notice.Kind.SignInFailed -> res.getString(R.string.notice_sign_in_failed)
        Notice.Kind.ModelFailed -> res.getString(R.string.notice_model_failed)
        Notice.Kind.ModelDeleted -> res.getString(R.string.notice_model_deleted)
        Notice.Kind.RecordingSaved -> res.getString(R.string.notice_recording_saved, subject)
        Notice.Kind.RecordingDeleted -> res.getString(R.string.notice_recording_deleted, subject)
        Notice.Kind.Uploaded -> res.getString(R.string.notice_uploaded, subject)
        // When limitMb is null, the message falls back to VoiceFlow.FREE_FILE_MB, so the text
        // always carries a size figure.
        Notice.Kind.UploadTooLarge -> res.getString(R.string.notice_upload_too_large, subject, n.limitMb ?: VoiceFlow.FREE_FILE_MB)
        Notice.Kind.UploadStorageFull -> res.getString(R.string.notice_upload_storage_full)
        Notice.Kind.TranscriptCopied -> res.getString(R.string.notice_transcript_copied)
        Notice.Kind.CopySaved -> res.getString(R.string.notice_copy_saved, subject)
    }
}
