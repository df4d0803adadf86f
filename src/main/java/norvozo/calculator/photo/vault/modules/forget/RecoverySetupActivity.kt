/*
 * Screen for setting the recovery email. On create it fills the text field with the stored
 * address. Done validates the trimmed input and saves it through EmailStorage before closing. Back
 * closes the screen without saving.
 */
package norvozo.calculator.photo.vault.modules.forget

import android.os.Bundle
import android.util.Patterns
import android.widget.EditText
import android.widget.ImageView
import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.ResourceIds
import norvozo.calculator.photo.vault.base.BaseFragmentActivity
import norvozo.calculator.photo.vault.support.UiExtensions

class RecoverySetupActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recovery_setup)

        findViewById<ImageView>(ResourceIds.ViewIds.btnBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(ResourceIds.ViewIds.btnDone).setOnClickListener {
            onDoneClicked()
        }

        // The field shows empty when no address is stored, because loading falls back to "".
        val mail = EmailStorage.loadRecoveryEmail()
        findViewById<EditText>(ResourceIds.ViewIds.editEmail).setText(mail)
    }

    private fun onDoneClicked() {
        val editEmail = findViewById<EditText>(ResourceIds.ViewIds.editEmail)
        val text = editEmail.text.toString().trim()

        // Clearing the field removes the stored address by saving an empty string, and no format
        // check is needed.
        if (text.isEmpty()) {
            EmailStorage.saveRecoveryEmail("")
            finish()
            return
        }

        // Input that fails the platform email pattern is not saved. The screen stays open after
        // the toast so the user can correct it.
        if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            UiExtensions.showToast(this, R.string.not_invalid_email)
            return
        }

        EmailStorage.saveRecoveryEmail(text)
        finish()
    }

}
