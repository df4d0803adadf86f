package norvozo.calculator.photo.vault.base

/**
 * Base of the app's fragments. Shown with show() it is a dialog; added to a layout or a container
 * it behaves as a plain fragment.
 */
open class BaseDialogFragment : android.support.v4.app.DialogFragment()
