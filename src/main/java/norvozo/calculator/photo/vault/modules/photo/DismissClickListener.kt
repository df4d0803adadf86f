/*
 * Click listener that closes the given dialog and swallows any exception from dismiss, so the
 * click never crashes.
 */
package norvozo.calculator.photo.vault.modules.photo

import android.app.Dialog
import android.view.View

class DismissClickListener(val dialog : Dialog) : View.OnClickListener{
    override fun onClick(v: View) {
        //try dismiss only, ignore others
        try {
            dialog.dismiss()
        }catch (e : Exception){

        }
    }

}
