package io.privitra.voice.record

/** One per captured block, for the waveform. */
data class RecordingTick(val seconds: Double, val level: Float)
