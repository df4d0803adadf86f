/*
 * Confirm handler that closes the dialog and then calls exportFiles with the checkbox's state. A
 * failed dismiss is ignored, so the export still runs.
 */
package norvozo.calculator.photo.vault.modules.photo

import android.app.Dialog
import android.view.View
import android.widget.CheckBox

class SaveCheckClickListener(val dialog: Dialog, val checkBox: CheckBox, val fragment: VaultFolderFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        //try dismiss only, ignore others
        try {
            dialog.dismiss()
        } catch (e: Exception) {

        }
        fragment.exportFiles(checkBox.isChecked)
    }
}
