package io.privitra.voice.task

import io.privitra.voice.outbox.JsonOutbox
import java.io.File

/** Persists captured tasks in a JSON outbox file, keyed by their `clientId`. */
class TaskOutbox(file: File) {
    /**
     * Entries are keyed by clientId, so toJson and fromJson must carry it through unchanged.
     */
    private val box = JsonOutbox(file, PendingTask::clientId, PendingTask::toJson, { PendingTask.fromJson(it) })

    /** Reads all queued tasks. */
    fun load(): List<PendingTask> = box.load()

    /** Queues a task, keyed by its `clientId`. */
    fun add(task: PendingTask) = box.add(task)

    /**
     * Try to send every queued task; what was created or permanently refused leaves the outbox,
     * retryable outcomes stay queued.
     */
    fun flush(send: (PendingTask) -> TaskOutcome): List<Pair<PendingTask, TaskOutcome>> =
        box.flush(send, { it.keep })
}
