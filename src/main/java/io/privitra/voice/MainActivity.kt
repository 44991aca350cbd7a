package io.privitra.voice

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import io.privitra.voice.flow.Block
import io.privitra.voice.flow.Notice
import io.privitra.voice.flow.Screen
import io.privitra.voice.ui.Actions
import io.privitra.voice.ui.Facts
import io.privitra.voice.ui.NoticeActions
import io.privitra.voice.ui.VoiceShell
import io.privitra.voice.ui.VoiceTheme
import io.privitra.voice.update.InstallPermissionGate

/**
 * The app's one screen: renders the flow and joins every tap to the flow, the update controller
 * and the platform.
 */
class MainActivity : ComponentActivity() {

    private val graph get() = application.graph
    private val flow get() = graph.flow

    /** Asks for the microphone; granted, the take starts. */
    private val askMic = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) flow.record() else flow.micRefused()
    }

    /** Saves a copy of the open clip's audio to the document the person picked. */
    private val saveCopy = registerForActivityResult(ActivityResultContracts.CreateDocument("audio/*")) { uri ->
        val (audio, name) = flow.openedForShare() ?: return@registerForActivityResult
        if (uri == null) return@registerForActivityResult
        try {
            contentResolver.openOutputStream(uri)?.use { out -> audio.inputStream().use { it.copyTo(out) } }
            flow.told(Notice.Kind.CopySaved, name)
        } catch (e: Exception) {
            flow.told(Notice.Kind.StorageFailed)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        graph.updates.maybeCheckOnOpen()
        if (savedInstanceState == null) handle(intent)
        val actions = actions()
        val notices = NoticeActions(undo = flow::undo, open = flow::open, act = flow::act, dismiss = flow::dismiss)
        setContent {
            val screen by flow.screen.collectAsState()
            val notice by flow.notice.collectAsState()
            val recordings by flow.recordings.collectAsState()
            val bytes by flow.recordingsBytes.collectAsState()
            val signedIn by flow.signedIn.collectAsState()
            val updates by graph.updates.state.collectAsState()
            val widgetSaves by graph.prefs.widgetSaves.collectAsState()
            // The model's files are measured again whenever the screen or the notice changes.
            val onPhone = remember(screen, notice) { graph.model.bytesOnDisk }
            val facts = Facts(
                modelBytes = graph.model.model.totalBytes,
                modelOnPhoneBytes = onPhone,
                email = graph.account.session?.email.orEmpty(),
                // Animations switched off in the system's settings.
                reducedMotion = Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f,
                updates = updates,
                signedIn = signedIn,
                recordings = recordings,
                recordingsBytes = bytes,
                widgetSaves = widgetSaves,
            )
            // Install asks for the permission, or opens the system's confirm prompt, as soon as it needs one.
            LaunchedEffect(updates.askInstallPermission, updates.awaitingConfirm) {
                if (updates.askInstallPermission || updates.awaitingConfirm) actions.openInstallPrompt()
            }
            VoiceTheme { VoiceShell(screen, notice, facts, actions, notices) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    override fun onResume() {
        super.onResume()
        flow.resume()
        graph.updates.refreshDeviceState()
        if (micGranted()) flow.micAllowed()
    }

    override fun onPause() {
        super.onPause()
        flow.persist()
    }

    /** A sign-in callback, a clip link or a shortcut that asks to record. */
    private fun handle(intent: Intent?) {
        intent ?: return
        intent.getStringExtra(OAUTH_CALLBACK)?.takeIf { it.isNotEmpty() }?.let {
            intent.removeExtra(OAUTH_CALLBACK)
            flow.finishSignIn(it)
        }
        val link = intent.dataString ?: return
        if (link == RECORD_LINK) record() else flow.openLinked(link)
    }

    private fun micGranted() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    private fun record() {
        if (micGranted()) flow.record() else askMic.launch(Manifest.permission.RECORD_AUDIO)
    }

    private fun actions() = Actions(
        record = ::record,
        stop = { flow.stop() },
        cancel = flow::cancel,
        edit = flow::edit,
        note = flow::note,
        task = flow::task,
        discard = flow::discard,
        create = flow::create,
        back = flow::back,
        download = flow::download,
        cancelDownload = flow::cancelDownload,
        type = flow::type,
        fix = {
            // The microphone's fix is the app's page in the system settings.
            if ((flow.screen.value as? Screen.Blocked)?.why == Block.MicPermission) {
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
            } else flow.fix()
        },
        signIn = flow::beginSignIn,
        openSettings = flow::openSettings,
        signOut = flow::signOut,
        deleteModel = flow::deleteModel,
        checkUpdates = graph.updates::checkNow,
        installUpdate = graph.updates::install,
        laterUpdate = graph.updates::dismissOffer,
        cancelUpdate = graph.updates::cancelInstall,
        openInstallPrompt = {
            val updates = graph.updates
            if (updates.state.value.askInstallPermission) {
                updates.consumeInstallPermissionAsk()
                startActivity(InstallPermissionGate.permissionIntent(packageName))
            } else updates.openConfirm(this)
        },
        setCheckOnOpen = graph.updates::setCheckOnOpen,
        pause = flow::pauseRecording,
        resume = flow::resumeRecording,
        openClip = flow::openClip,
        playPause = flow::playPause,
        seek = flow::seek,
        skip = flow::skip,
        nextSpeed = flow::nextSpeed,
        beginRename = flow::beginRename,
        rename = flow::rename,
        cancelRename = flow::cancelRename,
        deleteClip = flow::deleteClip,
        share = ::share,
        saveCopy = { flow.openedForShare()?.let { (audio, name) -> saveCopy.launch("$name.${audio.extension}") } },
        copyTranscript = {
            val text = flow.openedForShare()?.third
            if (text != null) {
                (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(getString(R.string.transcript_label), text))
                flow.told(Notice.Kind.TranscriptCopied)
            }
        },
        transcribe = flow::transcribe,
        declineModel = flow::declineModel,
        upload = flow::upload,
        openInPriviTra = flow::openInPriviTra,
        setWidgetSaves = graph.prefs::setWidgetSaves,
    )

    /** Shares the open clip's audio and transcript. */
    private fun share() {
        val (audio, name, transcript) = flow.openedForShare() ?: return
        val uri = FileProvider.getUriForFile(this, "$packageName.files", audio)
        val send = Intent(Intent.ACTION_SEND).apply {
            setType(if (audio.extension == "wav") "audio/wav" else "audio/mp4")
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, name)
            transcript?.let { putExtra(Intent.EXTRA_TEXT, it) }
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(send, getString(R.string.share)))
    }

    companion object {
        /** The extra OAuthCallbackActivity forwards the redirect in. */
        const val OAUTH_CALLBACK = "io.privitra.voice.OAUTH_CALLBACK"

        /** The link the launcher shortcuts open to start a take. */
        const val RECORD_LINK = "io.privitra.voice://record"
    }
}
