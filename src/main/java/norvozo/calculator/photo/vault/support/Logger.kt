/*
 * Sends debug lines and exceptions to logcat under a single tag.
 */
package norvozo.calculator.photo.vault.support

import android.util.Log

object Logger {
    private const val TAG = "PhotoVault"

    fun logDebug(message: Any?) {
        Log.d(TAG, message.toString())
    }

    fun logException(e: Throwable?) {
        // A null throwable, or one without a message, is logged as "exception".
        Log.e(TAG, e?.message ?: "exception", e)
    }
}
