/*
 * Pairs the resulting text with its remindOnTime flag as one value.
 */
package io.privitra.voice.quickadd

data class SpokenNormalizeResult(val text: String, val remindOnTime: Boolean)
