/*
 * Each time the checkbox changes, saves its state as the boolean preference "delete_export_file",
 * using the dialog's context for the write.
 */
package norvozo.calculator.photo.vault.modules.photo

import android.app.Dialog
import android.widget.CompoundButton
import norvozo.calculator.photo.vault.support.PreferenceUtils

class ExportCheckListener(val dialog: Dialog) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        PreferenceUtils.putPreference(dialog.getContext(), "delete_export_file" to isChecked)
    }
}
