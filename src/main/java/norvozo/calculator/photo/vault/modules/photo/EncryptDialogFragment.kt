/*
 * Builds a plain dialog with the file-encryption layout that the user cannot dismiss. Touching
 * outside and pressing Back are both disabled, so the dialog stays up until code dismisses it.
 */
package norvozo.calculator.photo.vault.modules.photo

import android.app.Dialog
import android.os.Bundle
import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.base.BaseDialogFragment

class EncryptDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.file_encrypt_dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

}
