/*
 * No-op function object for places that require a () -> Unit callback.
 */
package norvozo.calculator.photo.vault.modules.photo

object EmptyAction : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {

    }
}
