package io.privitra.voice.update

/**
 * Why an update check is run: [OPEN] is the automatic on-open check, while
 * [MANUAL] is a check the user asked for.
 */
enum class UpdateCheckReason { OPEN, MANUAL }
