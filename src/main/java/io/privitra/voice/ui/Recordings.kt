/*
 * Compose screens for the recordings: the home list of clips and one clip's page. They are drawn
 * from ClipInfo, Screen.Clip and Facts values, and every user action goes out through the
 * callbacks in Actions, so nothing here changes a clip directly. ClipScreen enables its buttons
 * according to whether a ClipWork is running, whether a transcript exists and whether the user is
 * signed in. The home list is fed by small callable classes that index the same recordings list:
 * HomeScreenKey gives a key, HomeScreenContentType gives a content type, and HomeScreenItemContent
 * draws the row. LevelMeterDraw and drawLevelMeter paint the bar for LevelMeter.
 */
package io.privitra.voice.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.privitra.brand.PriviTraIcons
import io.privitra.voice.R
import io.privitra.voice.engine.TranscriptText
import io.privitra.voice.flow.ClipInfo
import io.privitra.voice.flow.ClipWork
import io.privitra.voice.flow.Playback
import io.privitra.voice.flow.Screen
import io.privitra.voice.flow.Sizes

/**
 * The recordings home: the clips, newest first, or the empty state when there are none, with
 * the record button at the foot.
 */
@Composable
fun HomeScreen(
    recordings: List<ClipInfo>,
    actions: Actions
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // With no clips, the message takes the weighted space and is centered vertically, so the
        // record area stays at the foot in both branches.
        if (recordings.isEmpty()) {
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(stringResource(R.string.list_empty_title), style = MaterialTheme.typography.headlineSmall)
                Spacer(Modifier.height(12.dp))
                Text(
                    stringResource(R.string.list_empty_body),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        } else {
            // Both helpers index into recordings, the same list whose size is passed as count
            // below, so every index they receive is in range.
            val key = HomeScreenKey({ (it as ClipInfo).id }, recordings)
            val row = HomeScreenItemContent(recordings, actions)
            LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth()) {
                // The key falls back to the index when the key function returns null. LazyColumn
                // needs keys that are unique within the list, so two clips with one id would break
                // it. Keyed rows keep their state with their clip when newer clips are added
                // above.
                items(
                    count = recordings.size,
                    key = { index -> key(index) ?: index },
                    contentType = HomeScreenContentType(HomeScreenNullContentType, recordings)
                ) { index -> row(this, index) }
            }
        }
        // This sits outside the weighted area, so the hint and the record button stay at the
        // bottom whether the list is empty or scrolled.
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(R.string.ready_hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(12.dp))
            FilledAction(
                stringResource(R.string.record),
                onClick = actions.record,
                icon = PriviTraIcons.mic
            )
        }
    }
}

/** One clip in the list: its name, its length (and date once renamed) and its badges. */
@Composable
fun ClipRow(
    info: ClipInfo,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the whole padded row takes the tap, not just its text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text column takes weight 1f, so a long name ellipsizes while the badges after it
        // stay fully visible.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                info.name,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                clipLine(info),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // Each badge appears only for its own flag, so a clip can show none, one or both.
        if (info.hasTranscript) Badge(stringResource(R.string.list_transcript))
        if (info.inPriviTra) Badge(stringResource(R.string.in_privitra))
    }
}

@Composable
private fun Badge(text: String) {
    // The start padding gives each badge an 8 dp gap from whatever comes before it in the row.
    Text(
        text,
        modifier = Modifier.padding(start = 8.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelMedium
    )
}

/** The clip's length, after its date when the name no longer carries it. */
@Composable
private fun clipLine(info: ClipInfo): String {
    // The length comes from the clip's seconds through TranscriptText.span.
    val length = TranscriptText.span(info.seconds)
    // With a null date, the length stands alone; otherwise both fill the list_row_line string.
    return info.date?.let { stringResource(R.string.list_row_line, it, length) } ?: length
}

/**
 * One clip's page: playback, the transcript (or the way to one), where the clip can go, and
 * the work running on it. The model offer and the rename box open over it.
 */
@Composable
fun ClipScreen(
    screen: Screen.Clip,
    facts: Facts,
    actions: Actions
) {
    val clip = screen.clip
    val work = screen.work
    // idle is true only while no ClipWork runs. Rename, transcript editing, note, task,
    // transcribe, upload and delete all wait on it, while playback, share, save a copy and copy do
    // not.
    val idle = work == null
    // The title bar is not part of the scrolling column below, so it does not scroll with the
    // page.
    TitleBar(
        title = clip.name,
        back = stringResource(R.string.back),
        onBack = actions.back
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(start = 24.dp, end = 24.dp, bottom = 16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                clipLine(clip),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            OutlineAction(
                stringResource(R.string.rename),
                onClick = actions.beginRename,
                enabled = idle,
                icon = PriviTraIcons.rename
            )
        }
        Spacer(Modifier.height(16.dp))
        // Playback stays usable while work runs, because ClipPlayer takes no idle flag.
        ClipPlayer(screen.playback, clip.seconds, actions)
        // The work line appears only while something runs, between the player and the transcript.
        if (work != null) {
            Spacer(Modifier.height(16.dp))
            ClipWorkLine(work, actions)
        }
        Spacer(Modifier.height(16.dp))
        val transcript = screen.transcript
        // A null transcript means there is none yet, so the page offers transcription; an empty
        // string still shows the editor.
        if (transcript != null) {
            /** The transcript stays editable; the flow keeps the edit when the page is left. */
            OutlinedTextField(
                value = transcript,
                onValueChange = actions.edit,
                modifier = Modifier.fillMaxWidth().heightIn(min = 160.dp),
                enabled = idle,
                textStyle = MaterialTheme.typography.bodyLarge,
                label = { Text(stringResource(R.string.transcript_label)) }
            )
            Spacer(Modifier.height(12.dp))
            // Note and task need both idle and a non-blank transcript; a transcript of only spaces
            // leaves them disabled, though it stays editable.
            val ready = idle && transcript.isNotBlank()
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                FilledAction(
                    stringResource(R.string.note),
                    onClick = actions.note,
                    modifier = Modifier.weight(1f),
                    enabled = ready,
                    icon = PriviTraIcons.document
                )
                OutlineAction(
                    stringResource(R.string.task),
                    onClick = actions.task,
                    modifier = Modifier.weight(1f),
                    enabled = ready,
                    icon = PriviTraIcons.checkCircle
                )
            }
            Spacer(Modifier.height(8.dp))
            // Copy is gated only on text, so it stays available while work runs.
            OutlineAction(
                stringResource(R.string.copy),
                onClick = actions.copyTranscript,
                modifier = Modifier.fillMaxWidth(),
                enabled = transcript.isNotBlank(),
                icon = PriviTraIcons.copy
            )
        } else {
            Text(
                stringResource(R.string.transcribe_line),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(12.dp))
            FilledAction(
                stringResource(R.string.transcribe),
                onClick = actions.transcribe,
                modifier = Modifier.fillMaxWidth(),
                enabled = idle,
                icon = PriviTraIcons.text
            )
        }
        Spacer(Modifier.height(16.dp))
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        Spacer(Modifier.height(16.dp))
        /** Signed out, the clip can only ask for sign-in; an uploaded clip opens its note. */
        Text(stringResource(R.string.clip_privitra), style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(4.dp))
        // The branches are checked in order, so signed-out comes first: an uploaded clip still
        // shows the sign-in prompt once the session is gone.
        when {
            !facts.signedIn -> {
                Text(
                    stringResource(R.string.clip_signed_out),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(Modifier.height(12.dp))
                OutlineAction(stringResource(R.string.signin_action), onClick = actions.signIn)
            }
            // Once the clip is in PriviTra, the upload line and button are replaced by this one
            // link.
            clip.inPriviTra -> OutlineAction(
                stringResource(R.string.in_privitra),
                onClick = actions.openInPriviTra,
                icon = PriviTraIcons.openExternal
            )
            else -> {
                Text(
                    stringResource(R.string.clip_upload_line),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(Modifier.height(12.dp))
                // A clip waiting in the outbox is not uploaded again.
                OutlineAction(
                    stringResource(R.string.upload),
                    onClick = actions.upload,
                    enabled = idle && !clip.uploadKept,
                    icon = PriviTraIcons.upload
                )
            }
        }
        Spacer(Modifier.height(16.dp))
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        Spacer(Modifier.height(16.dp))
        // Share and save a copy carry no enabled flag, so they work during any ClipWork.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlineAction(
                stringResource(R.string.share),
                onClick = actions.share,
                modifier = Modifier.weight(1f),
                icon = PriviTraIcons.share
            )
            OutlineAction(
                stringResource(R.string.save_copy),
                onClick = actions.saveCopy,
                modifier = Modifier.weight(1f),
                icon = PriviTraIcons.download
            )
        }
        Spacer(Modifier.height(12.dp))
        // Delete waits for idle, so a clip can't be removed while it is transcribing, uploading or
        // saving.
        DestructiveAction(
            stringResource(R.string.delete),
            onClick = actions.deleteClip,
            modifier = Modifier.fillMaxWidth(),
            enabled = idle
        )
    }
    /** Transcribing needs the model first: the offer names its size. */
    if (screen.offerModel) {
        // Tapping outside or pressing back calls declineModel, the same as not now. The body gets
        // facts.modelBytes formatted by Sizes.of.
        VoiceDialog(
            title = stringResource(R.string.download_title),
            onDismissRequest = actions.declineModel,
            cancel = DialogAction(stringResource(R.string.not_now), actions.declineModel),
            confirm = DialogAction(stringResource(R.string.download_action), actions.download)
        ) { Text(stringResource(R.string.download_body, Sizes.of(facts.modelBytes))) }
    }
    // The dialog is composed only while renaming is true, so its remembered text starts again from
    // the current name each time it opens.
    if (screen.renaming) RenameDialog(clip.name, actions)
}

/** Position, the seek bar, skips, play or pause, and the speed. */
@Composable
private fun ClipPlayer(
    playback: Playback,
    seconds: Double,
    actions: Actions
) {
    // A clip of no length still gets a range the slider can lay out.
    val end = seconds.toFloat().coerceAtLeast(1f)
    // The position is clamped to 0..end, so a position past the clip's end never leaves the
    // slider's range; a 0.4 s clip gets the range 0..1. Every drag step calls seek, not only the
    // release.
    Slider(
        value = playback.positionSeconds.toFloat().coerceIn(0f, end),
        onValueChange = { actions.seek(it.toDouble()) },
        valueRange = 0f..end,
        modifier = Modifier.fillMaxWidth()
    )
    Row {
        // The left text is the current position and the right text is the full length, both
        // formatted by TranscriptText.time.
        Text(
            TranscriptText.time(playback.positionSeconds),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodySmall
        )
        Text(TranscriptText.time(seconds), style = MaterialTheme.typography.bodySmall)
    }
    Spacer(Modifier.height(12.dp))
    // The label and icon both follow playback.playing, so the button always offers the opposite of
    // the current state.
    FilledAction(
        stringResource(if (playback.playing) R.string.pause else R.string.play),
        onClick = actions.playPause,
        modifier = Modifier.fillMaxWidth(),
        icon = if (playback.playing) PriviTraIcons.pause else PriviTraIcons.play
    )
    Spacer(Modifier.height(8.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each skip passes a signed offset in seconds: -10.0 goes back and 10.0 goes forward.
        OutlineAction(
            stringResource(R.string.back_10),
            onClick = { actions.skip(-10.0) },
            modifier = Modifier.weight(1f)
        )
        OutlineAction(
            stringResource(R.string.forward_10),
            onClick = { actions.skip(10.0) },
            modifier = Modifier.weight(1f)
        )
    }
    Spacer(Modifier.height(8.dp))
    // speedWords drops the decimal only for whole speeds, so 1f reads 1×, 2f reads 2× and 1.5f
    // reads 1.5×.
    OutlineAction(
        stringResource(R.string.speed_says, speedWords(playback.speed)),
        onClick = actions.nextSpeed,
        modifier = Modifier.fillMaxWidth()
    )
}

/** A speed as the button says it: 1×, 1.5×, 2×. */
private fun speedWords(speed: Float): String =
    if (speed % 1f == 0f) "${speed.toInt()}×" else "$speed×"

/** The work running on the clip: its words, its bar where it has one, and its cancel. */
@Composable
private fun ClipWorkLine(
    work: ClipWork,
    actions: Actions
) {
    // One muted color serves every secondary line below.
    val muted = MaterialTheme.colorScheme.onSurfaceVariant
    when (work) {
        is ClipWork.Transcribing -> {
            // timeLeftWords can give null; then the bar gets no state description and the line
            // shows a single space, which keeps its height so the cancel button doesn't jump.
            val words = timeLeftWords(work.secondsLeft)
            Text(stringResource(R.string.transcribing), style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(8.dp))
            VoiceBar(work.fraction, label = words)
            Text(words ?: " ", color = muted, style = MaterialTheme.typography.bodyMedium)
            OutlineAction(stringResource(R.string.cancel), onClick = actions.cancel)
        }
        is ClipWork.Downloading -> {
            val words = timeLeftWords(work.secondsLeft)
            // The bytes so far come from fraction × totalBytes: 0.25 of 400,000,000 gives
            // 100,000,000, and both values then go through Sizes.of.
            Text(
                stringResource(
                    R.string.download_progress,
                    Sizes.of((work.fraction * work.totalBytes).toLong()),
                    Sizes.of(work.totalBytes)
                ),
                style = MaterialTheme.typography.titleSmall
            )
            Spacer(Modifier.height(8.dp))
            VoiceBar(work.fraction, label = words)
            Text(words ?: " ", color = muted, style = MaterialTheme.typography.bodyMedium)
            OutlineAction(stringResource(R.string.download_cancel), onClick = actions.cancelDownload)
        }
        // Uploading has no fraction, so it uses the indeterminate bar, and it offers no cancel.
        ClipWork.Uploading -> {
            Text(stringResource(R.string.uploading), style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(8.dp))
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        ClipWork.Saving -> LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        // Saving a note and reading a task show only muted words, with no bar or cancel.
        ClipWork.SavingNote -> Text(stringResource(R.string.saving_note), color = muted)
        ClipWork.ReadingTask -> Text(stringResource(R.string.reading_task), color = muted)
    }
}

/** The rename box: the name as it stands, ready to type over. */
@Composable
private fun RenameDialog(
    name: String,
    actions: Actions
) {
    // The text is remembered with no key, so it survives recomposition while typing, and a new
    // name passed in while the dialog is open does not reset it.
    var text by remember { mutableStateOf(name) }
    val focus = remember { FocusRequester() }
    // Save passes the typed text to actions.rename as it stands, blank included; dismissing and
    // cancel both go to cancelRename.
    VoiceDialog(
        title = stringResource(R.string.rename_title),
        onDismissRequest = actions.cancelRename,
        cancel = DialogAction(stringResource(R.string.cancel), actions.cancelRename),
        confirm = DialogAction(stringResource(R.string.save)) { actions.rename(text) }
    ) {
        // singleLine keeps a name from taking line breaks from the keyboard's enter key.
        OutlinedTextField(
            value = text,
            onValueChange = { text = it },
            modifier = Modifier.fillMaxWidth().focusRequester(focus),
            singleLine = true,
            label = { Text(stringResource(R.string.rename_label)) }
        )
        // Keyed on Unit, the effect runs once each time the dialog opens, not on every keystroke,
        // and only after the field carrying the focus requester is in the composition.
        LaunchedEffect(Unit) { requestRenameFocus(focus) }
    }
}

/**
 * Draws the level meter's bar: a round-capped line [width] px thick, filled to the share of the
 * bar that [state] holds, shading from [startColor] to [endColor] (both [Color.value] bits).
 */
fun drawLevelMeter(
    width: Float,
    startColor: Long,
    endColor: Long,
    state: MutableState<Float>,
    drawScope: DrawScope
) = with(drawScope) {
    // toULong restores the Color.value bits carried in the Long, so the colors come back
    // unchanged.
    val start = Color(startColor.toULong())
    val end = Color(endColor.toULong())
    // The line runs through the vertical middle, and each end is inset by half the stroke so the
    // round caps stay inside the canvas.
    val y = size.height / 2
    val left = width / 2
    // This keeps right from passing left on a canvas narrower than one stroke: width 8 on a 6 px
    // canvas gives left 4 and right 4.
    val right = (size.width - width / 2).coerceAtLeast(left)
    // The track under the fill, faint in the start color.
    drawLine(start.copy(alpha = 0.24f), Offset(left, y), Offset(right, y), width, StrokeCap.Round)
    // The gradient spans the whole track, not just the filled part, so a half-full bar ends at the
    // gradient's middle color. With width 8 on a 208 px canvas, the track runs from 4 to 204, and
    // a level of 0.5 ends the fill at 104.
    drawLine(
        brush = Brush.horizontalGradient(listOf(start, end), startX = left, endX = right),
        start = Offset(left, y),
        end = Offset(left + (right - left) * state.value.coerceIn(0f, 1f), y),
        strokeWidth = width,
        cap = StrokeCap.Round
    )
}

/**
 * This holds the meter's pixel width, colors and level state, so the Canvas block draws with
 * captured values and reads the state only inside drawLevelMeter.
 */
class LevelMeterDraw(
    val width: Float,
    val startColor: Long,
    val endColor: Long,
    val state: MutableState<Float>
) : (DrawScope) -> Any? {

    /**
     * Hands the captured width, colors and state to drawLevelMeter on every draw pass.
     */
    override fun invoke(drawScope: DrawScope): Any? {
        return drawLevelMeter(width, startColor, endColor, state, drawScope)
    }
}

/**
 * contentType gets the item as Any?, so one mapper can serve any list; here every call reaches
 * HomeScreenNullContentType.
 */
class HomeScreenContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * Works like the key lookup, but yields the item's content type.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}

// One row of the home recordings list: the clip, then a divider.
class HomeScreenItemContent(private val items: List<ClipInfo>, private val actions: Actions) {
    /**
     * This draws one row with a divider under it, inset 24 dp to line up with the row's text
     * padding.
     */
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

/**
 * The key function gets the item as Any? and casts it itself, as HomeScreen's lambda does with
 * ClipInfo, so an item of another type would throw ClassCastException there.
 */
class HomeScreenKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * Maps a position to its item's key; index must lie within items.
     */
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}

// Every row gets the same (null) content type.
object HomeScreenNullContentType : (Any?) -> Any? {
    /**
     * Ignores its argument, so every element, null included, maps alike.
     */
    override fun invoke(value: Any?): Any? = null
}
