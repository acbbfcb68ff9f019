/*
 * Passes a message on to Timber as a debug-level log entry.
 */
package debug.log

import timber.log.Timber

fun logDebug(message: String) = Timber.d(message)
