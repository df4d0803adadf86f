/*
 * Forwards the context and action string to com.a.a.b_2.a unchanged.
 */
package norvozo.calculator.photo.vault.support

import android.content.Context

object ImportNotifier {
fun sendAction(context: Context, action: String) {
    com.a.a.b_2.a(context, action)
}
}
