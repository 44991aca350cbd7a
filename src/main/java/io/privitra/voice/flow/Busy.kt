/*
 * Names two busy states: saving a note and reading a task.
 */
package io.privitra.voice.flow

enum class Busy { SavingNote, ReadingTask }
