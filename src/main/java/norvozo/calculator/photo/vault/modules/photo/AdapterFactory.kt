/*
 * Supplies a new PhotoAdapter on each call, so it can be passed wherever a () -> PhotoAdapter
 * factory is expected.
 */
package norvozo.calculator.photo.vault.modules.photo

import norvozo.calculator.photo.vault.modules.picker.PhotoAdapter

object AdapterFactory : () -> PhotoAdapter {
    override fun invoke(): PhotoAdapter {
        return createAdapter()
    }

    fun createAdapter(): PhotoAdapter {
        return PhotoAdapter()
    }
}
