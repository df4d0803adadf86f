/*
 * Hosts a PhotoPickerFragment as the whole screen content, tagged "PhotoPickerFragment", and hands
 * it the launching intent's extras as its arguments.
 */
package norvozo.calculator.photo.vault.modules.picker

import android.os.Bundle
import norvozo.calculator.photo.vault.base.BaseFragmentActivity

class PhotoPickerActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val docPickerFragment = PhotoPickerFragment()
        docPickerFragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
                .add(android.R.id.content, docPickerFragment, "PhotoPickerFragment")
                .commit()
    }
}
