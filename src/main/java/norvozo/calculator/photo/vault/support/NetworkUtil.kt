/*
 * Returns the connected state of the Wi-Fi network only; mobile data and other networks are not
 * checked.
 */
package norvozo.calculator.photo.vault.support

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
fun isNetworkConnected(context: Context): Boolean =
    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        .getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        .isConnected
}
