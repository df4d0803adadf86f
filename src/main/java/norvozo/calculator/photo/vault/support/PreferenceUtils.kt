/*
 * Typed read and write helpers over one private SharedPreferences file. Both dispatch on the
 * runtime type of the value, support String, Int, Boolean, Long and Float, and throw
 * IllegalArgumentException for anything else.
 */
package norvozo.calculator.photo.vault.support

import android.content.Context

object PreferenceUtils {
fun <T> getPreference(context: Context, name: String, defValue: T): T {
    // putPreference uses the same file name, so the two functions always share one store.
    val sharedPreferences = context.getSharedPreferences("cal_settings", Context.MODE_PRIVATE)
    // The default's runtime type picks the getter, so getPreference(ctx, "count", 0) reads an Int;
    // a stored value of another type makes the SharedPreferences getter throw ClassCastException.
    val result: Any? = when (defValue) {
        is String  -> sharedPreferences.getString(name, defValue)
        is Int     -> sharedPreferences.getInt(name, defValue)
        is Boolean -> sharedPreferences.getBoolean(name, defValue)
        is Long    -> sharedPreferences.getLong(name, defValue)
        is Float   -> sharedPreferences.getFloat(name, defValue)
        else       -> throw IllegalArgumentException("no such type $defValue")
    }
    @Suppress("UNCHECKED_CAST")
    return result as T
}

fun putPreference(context: Context, vararg keyValues: Pair<String, Any>) {
    val sharedPreferences = context.getSharedPreferences("cal_settings", Context.MODE_PRIVATE)
    val edit = sharedPreferences.edit()
    keyValues.forEach {
        when (it.second) {
            is String  -> edit.putString(it.first, it.second as String)
            is Int     -> edit.putInt(it.first, it.second as Int)
            is Boolean -> edit.putBoolean(it.first, it.second as Boolean)
            is Long    -> edit.putLong(it.first, it.second as Long)
            is Float   -> edit.putFloat(it.first, it.second as Float)
            else       -> throw IllegalArgumentException("no such type ${it.second}")
        }
    }
    // An unsupported type throws before this line, so none of the pairs in that call are saved.
    edit.apply()
}
}
