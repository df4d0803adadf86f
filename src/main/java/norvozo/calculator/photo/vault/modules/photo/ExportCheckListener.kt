package norvozo.calculator.photo.vault.modules.photo

import android.app.Dialog
import android.widget.CompoundButton
import norvozo.calculator.photo.vault.support.setPreference

class ExportCheckListener(val dialog: Dialog) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        setPreference(dialog.getContext(), "delete_export_file" to isChecked)
    }
}
