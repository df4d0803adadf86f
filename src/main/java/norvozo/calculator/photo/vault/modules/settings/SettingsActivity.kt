/*
 * Settings screen with a reset button, a recovery email row and a back button. The email row opens
 * RecoverySetupActivity. Reset asks for confirmation and then deletes the stored password.
 * onResume reloads the recovery email each time the screen becomes visible, so an address saved in
 * RecoverySetupActivity shows up on return.
 */
package norvozo.calculator.photo.vault.modules.settings

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.ResourceIds.ViewIds
import norvozo.calculator.photo.vault.base.BaseFragmentActivity
import norvozo.calculator.photo.vault.modules.forget.EmailStorage
import norvozo.calculator.photo.vault.modules.forget.RecoverySetupActivity
import norvozo.calculator.photo.vault.modules.main.CalculatorActivity
import norvozo.calculator.photo.vault.support.PasswordStore

class SettingsActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        findViewById<LinearLayout>(ViewIds.btnReset).setOnClickListener { showResetDialog() };
        findViewById<RelativeLayout>(ViewIds.btnSetupRecoveryMail).setOnClickListener { openRecoverySetup() }
        findViewById<ImageView>(ViewIds.btnBack).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        val email = EmailStorage.loadRecoveryEmail();
        findViewById<TextView>(ViewIds.textEmail).setText(email)
    }

    private fun openRecoverySetup() {
        val intent = Intent(this@SettingsActivity, RecoverySetupActivity::class.java)
        startActivity(intent)
    }

    private fun showResetDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Confirm to reset password")
        builder.setNegativeButton(R.string.button_cancel, null)
        // Cancel only closes the dialog. OK deletes the password through PasswordStore and
        // restarts at CalculatorActivity.
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            PasswordStore.deletePassword();
            val intent = Intent(this, CalculatorActivity::class.java)
            // NEW_TASK together with CLEAR_TASK clears every activity in the current task, so
            // CalculatorActivity becomes the only screen left and Back cannot return to the vault.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish()
        }
        builder.show()
    }

}
