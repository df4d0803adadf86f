package norvozo.calculator.photo.vault.base

/** Base of the app's activities (a LifecycleOwner). */
open class BaseFragmentActivity : android.support.v4.app.FragmentActivity()
