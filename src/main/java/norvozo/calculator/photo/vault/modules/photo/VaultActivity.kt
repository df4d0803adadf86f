/*
 * Hosts a VaultFolderFragment that fills the content area, passes it the intent extras as
 * arguments, and reports a vault-open event. Back presses go to the fragment first.
 */
package norvozo.calculator.photo.vault.modules.photo

import android.os.Bundle
import norvozo.calculator.photo.vault.base.BaseFragmentActivity
import norvozo.calculator.photo.vault.support.EventNames
import norvozo.calculator.photo.vault.support.ImportNotifier

class VaultActivity : BaseFragmentActivity() {
    /**
     * Held so that onBackPressed reaches the same fragment instance that was added.
     */
    private var fragment: VaultFolderFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent.extras
        fragment = VaultFolderFragment().apply { arguments = bundle }

        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment!!, "VaultFragment")
            .commit()

        ImportNotifier.sendAction(applicationContext, EventNames.getInstance().photoVaultOpen)
    }

    override fun onBackPressed() {
        // The activity's default back handling runs only when no fragment is held or
        // consumeBackPress returns false.
        if (fragment == null || !fragment!!.consumeBackPress())
            super.onBackPressed()
    }

}
