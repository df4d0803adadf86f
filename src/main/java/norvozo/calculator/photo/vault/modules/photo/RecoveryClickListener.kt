/*
 * Click handler that closes the dialog and then starts RecoverySetupActivity from the hosting
 * fragment, using the fragment's context for the intent.
 */
package norvozo.calculator.photo.vault.modules.photo

import android.app.Dialog
import android.content.Intent
import android.view.View
import norvozo.calculator.photo.vault.modules.forget.RecoverySetupActivity

class RecoveryClickListener(val dialog: Dialog, val fragment: VaultFolderFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        fragment.startActivity(
                Intent(
                        fragment.getContext(),
                        RecoverySetupActivity::class.java
                )
        )
    }
}
