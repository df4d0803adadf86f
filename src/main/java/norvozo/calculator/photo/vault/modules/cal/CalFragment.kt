/*
 * Presents a working calculator whose pad doubles as the vault's PIN entry. In normal use, digits
 * and operators drive Calculator; pressing % with the stored PIN on the display opens
 * FolderActivity, while any other value resets the calculator. When PasswordStore reports no
 * password, setupMode limits the pad to digits, AC and %, and % saves a four-digit value as the
 * new PIN, then shows a reminder dialog that ends setup mode. Storage permission is checked before
 * both PIN paths, and the request result finishes the pending step. Calculator reports operator
 * highlighting and the clear label back through a listener built here, and a long press on % can
 * send a recovery mail through NetworkClient.
 */
package norvozo.calculator.photo.vault.modules.cal

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.secret.calculator.photo.album.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import norvozo.calculator.photo.vault.ResourceIds
import norvozo.calculator.photo.vault.base.BaseDialogFragment
import norvozo.calculator.photo.vault.network.NetworkClient
import norvozo.calculator.photo.vault.network.RecoveryRequest
import norvozo.calculator.photo.vault.modules.forget.EmailStorage
import norvozo.calculator.photo.vault.modules.vault.FolderActivity
import norvozo.calculator.photo.vault.support.Logger
import norvozo.calculator.photo.vault.support.PasswordStore
import norvozo.calculator.photo.vault.support.VaultFiles
import norvozo.calculator.photo.vault.support.children
import norvozo.calculator.photo.vault.support.UiExtensions
import norvozo.calculator.photo.vault.widget.CalDigitButton
import norvozo.calculator.photo.vault.widget.DigitOperatorButton
import norvozo.calculator.photo.vault.widget.DisplayTextView
import norvozo.calculator.photo.vault.widget.NumberPadLayout

class CalFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Request code shared by every storage permission request here, so onRequestPermissionsResult
     * can recognise its own results.
     */
    private val permissionRequestCode = 1000
    /**
     * True while no password has been stored; it is decided in onCreate and switched off only by
     * the OK button of the reminder dialog.
     */
    var setupMode = false

    /**
     * Built on first use, so it must not be touched before the view exists; it reads the display
     * from the fragment's view and gets a listener that maps its callbacks onto the pad's buttons.
     */
    private val calculator: Calculator by lazy {
        val inputView = view.findViewById<DisplayTextView>(ResourceIds.ViewIds.displayText)
        Calculator(inputView).apply {
            setListener(object : CalculatorListener {
                // Clears the highlight on all four operator buttons.
                override fun resetOperatorButtons() {
                    listOf(
                        this@CalFragment.view.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorDivide),
                        this@CalFragment.view.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorMinus),
                        this@CalFragment.view.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorMultiply),
                        this@CalFragment.view.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorPlus)
                    ).forEach(DigitOperatorButton::hideBorder)
                }

                // Receives a string resource id and shows it as the label of the AC button.
                override fun setClearLabel(text: Int) {
                    this@CalFragment.view?.findViewById<CalDigitButton>(ResourceIds.ViewIds.operatorAC)?.setText(text)
                }

                // Highlights the button that matches the given operator; null leaves every button
                // as it is.
                override fun highlightOperator(operator: OperatorType?) {
                    when (operator) {
                        OperatorType.DIVIDE -> this@CalFragment.view?.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorDivide)?.showBorder()
                        OperatorType.MULTIPLY -> this@CalFragment.view?.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorMultiply)?.showBorder()
                        OperatorType.PLUS -> this@CalFragment.view?.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorPlus)?.showBorder()
                        OperatorType.MINUS -> this@CalFragment.view?.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorMinus)?.showBorder()
                        else -> Unit
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setup mode is entered only when no password has been saved yet.
        setupMode = if (!PasswordStore.passwordExists()) {
            true
        } else {
            false
        }
        Logger.logDebug("isSetupPasswordMode = $setupMode")
    }

    /**
     * Handles every click from the pad; the setup-mode branch reacts only to digits, AC and %, so
     * operators, the dot and equals do nothing until a password is saved.
     */
    override fun onClick(v: View?) {
        val resId = v?.id

        if (setupMode) {
            when (resId) {
                R.id.digit0, R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.digit5, R.id.digit6, R.id.digit7, R.id.digit8, R.id.digit9 -> {
                    // The digit is parsed from the button's own label, so each digit button's text
                    // must be a single digit.
                    val digit = (v as TextView).text.toString().toInt()
                    calculator.inputDigit(digit)
                }

                R.id.operatorAC -> {
                    calculator.clear()
                }

                R.id.operatorPercent -> {
                    // In setup mode, % ends PIN entry and tries to save the displayed value.
                    confirmNewPassword()
                }
            }

            // After every click, operator borders are cleared except on the clicked button; when
            // the click was AC the filter drops every button, so no border is cleared here.
            listOf<DigitOperatorButton>(
                view.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorDivide),
                view.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorMinus),
                view.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorMultiply),
                view.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorPlus)
            )
                .filter { it != v && v != view.findViewById<CalDigitButton>(ResourceIds.ViewIds.operatorAC) }
                .forEach(DigitOperatorButton::hideBorder)
        }
        else {
            when (resId) {
                R.id.digit0, R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.digit5, R.id.digit6, R.id.digit7, R.id.digit8, R.id.digit9 -> {
                    val digit = (v as TextView).text.toString().toInt()
                    calculator.inputDigit(digit)
                }

                R.id.digitDot -> {
                    calculator.inputDecimalPoint()
                }

                R.id.operatorAC -> {
                    calculator.clear()
                }

                R.id.operatorDivide -> {
                    calculator.setOperator(OperatorType.DIVIDE)
                }

                R.id.operatorMultiply -> {
                    calculator.setOperator(OperatorType.MULTIPLY)
                }

                R.id.operatorMinus -> {
                    calculator.setOperator(OperatorType.MINUS)
                }

                R.id.operatorPlus -> {
                    calculator.setOperator(OperatorType.PLUS)
                }

                R.id.operatorEquals -> {
                    calculator.equals()
                }

                R.id.operatorPN -> {
                    calculator.toggleSign()
                }

                R.id.operatorPercent -> {
                    // % acts as the unlock key and needs storage permission first; without it the
                    // request is made and the click stops here, to be completed in
                    // onRequestPermissionsResult.
                    val context = context
                    if (!PasswordStore.hasStoragePermission(context)) {
                        requestStoragePermission()
                        return
                    } else {
                        // The display, as an integer string, is checked against the stored
                        // password. Example: with password 1234, typing 1234 then % opens
                        // FolderActivity, while typing 1235 then % resets everything.
                        val value = calculator.currentValue.toIntegerString()
                        if (PasswordStore.checkPassword(value)) {
                            openFolderActivity()
                        } else {
                            calculator.resetAll()
                        }
                    }

                }
            }

            // Same border rule as in setup mode: the clicked operator keeps its highlight, and AC
            // leaves every border as it is.
            listOf(
                view.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorDivide),
                view.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorMinus),
                view.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorMultiply),
                view.findViewById<DigitOperatorButton>(ResourceIds.ViewIds.operatorPlus)
            ).filter { it != v && v != view.findViewById<CalDigitButton>(ResourceIds.ViewIds.operatorAC)}.forEach(DigitOperatorButton::hideBorder)
        }
    }

    /**
     * Asks for read and write external storage together under permissionRequestCode; the outcome
     * arrives in onRequestPermissionsResult.
     */
    private fun requestStoragePermission() {
        requestPermissions(
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            permissionRequestCode
        )
    }

    /**
     * Starts FolderActivity in a new task with the existing task cleared, and finishes the host
     * activity, so the calculator is no longer on the back stack.
     */
    private fun openFolderActivity() {
        val intent = Intent(context, FolderActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        activity.finish()
    }

    /**
     * Holds the PIN saved in this session so the alert button can show it again after setup ends;
     * it is readable from outside but set only by confirmNewPassword.
     */
    var password: String? = null
        private set

    /**
     * Saves the display as the new PIN only when storage permission is held and the value is
     * exactly four characters; otherwise it requests permission or shows the setup hint again.
     * Example: 1234 is saved and shown in the reminder, while 123 or 12345 brings the hint back.
     */
    private fun confirmNewPassword() {
        val context = context
        if (!PasswordStore.hasStoragePermission(context)) {
            requestStoragePermission()
        } else {
            val pwd = calculator.currentValue.toIntegerString()
            if (pwd.isNotEmpty() && pwd.length == 4) {
                PasswordStore.savePassword(pwd)
                password = pwd
                showPasswordReminder(pwd)
            } else {
                showSetupHint()
            }
        }

    }

    /**
     * Shows the new PIN and how to unlock with it; OK clears the display, hides the info text and
     * leaves setup mode, so later clicks take the normal calculator branch.
     */
    @SuppressLint("SetTextI18n")
    private fun showPasswordReminder(pin: String) {
        Dialog(activity, R.style.ThemeDialog).apply dialog@{
            setContentView(R.layout.dialog_alert)
            findViewById<TextView>(R.id.dialog_text_title).setText(R.string.important_title)
            findViewById<TextView>(R.id.dialog_text_content).text = "Your password: '$pin'\n\n" +
                    "Press $pin% to enter photo vault"
            findViewById<TextView>(R.id.dialog_btn_ok).apply {
                setText(R.string.ok)
                setOnClickListener {
                    dismiss()
                    calculator.clear()
                    this@CalFragment.view?.findViewById<TextView>(ResourceIds.ViewIds.textInfo)?.visibility =
                        View.GONE
                    setupMode = false
                }
            }
            show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Later callbacks look up the pad, display and buttons by the ids in ResourceIds, so this
        // layout must contain all of them.
        return inflater?.inflate(R.layout.fragment_cal, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Every child of the pad shares this fragment as its click listener, so onClick receives
        // clicks from every button on the pad.
        view.findViewById<NumberPadLayout>(ResourceIds.ViewIds.calculatorPad).children.forEach { child ->
            child.setOnClickListener(this)
        }
        // Long-pressing % with the recovery code on the display sends the password recovery mail.
        view.findViewById<NumberPadLayout>(ResourceIds.ViewIds.calculatorPad).findViewById<View>(R.id.operatorPercent).setOnLongClickListener {
            // Without a saved recovery email, the long press returns false and is not consumed.
            val noEmail = EmailStorage.loadRecoveryEmail().isNullOrEmpty()
            if (noEmail) {
                false
            } else {
                // Only one fixed six-digit display value sends the mail; the returned flag tells
                // the system whether the long press was consumed.
                val matches = calculator.currentValue.toIntegerString() == "171006"
                Log.d("mail", "loadSendMail $matches")
                if (matches) {
                    sendPasswordMail()
                }
                matches
            }
        }

        // In setup mode, the info text and alert button are shown, and the setup hint appears at
        // once.
        if (setupMode) {
            view.findViewById<TextView>(ResourceIds.ViewIds.textInfo).visibility = View.VISIBLE
            view.findViewById<ImageView>(ResourceIds.ViewIds.btnAlert).visibility = View.VISIBLE
            // The alert button shows the hint while setup is pending and the saved PIN afterwards;
            // if no PIN was stored in this session, it does nothing.
            view.findViewById<ImageView>(ResourceIds.ViewIds.btnAlert).setOnClickListener {
                if (setupMode) {
                    showSetupHint()
                } else {
                    password?.let { showPasswordReminder(it) }
                }
            }
            showSetupHint()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        Logger.logDebug("onRequestPermissionsResult $requestCode  ${grantResults.size}")
        // Only results for this fragment's own request code are handled.
        if (requestCode == permissionRequestCode) {
            // In setup mode, the result only prepares the vault folder; the PIN itself is saved by
            // a later press of %.
            if (setupMode) {
                VaultFiles.mainFolder.mkdirs()
            } else {
                // Outside setup mode, this completes the unlock that % started. A grant re-checks
                // the displayed value; a denial, or an empty result from an interrupted request,
                // resets the calculator.
                if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val value = calculator.currentValue.toIntegerString()
                    if (PasswordStore.checkPassword(value)) {
                        openFolderActivity()
                    } else {
                        calculator.resetAll()
                    }
                } else {
                    calculator.resetAll()
                }
            }
        }
    }

    /**
     * Explains PIN setup; its OK button clears the display and asks for storage permission if it
     * is still missing, so the permission prompt comes before the first save.
     */
    private fun showSetupHint() {
        Dialog(activity, R.style.ThemeDialog).apply {
            setContentView(R.layout.dialog_setup_password_hint)
            findViewById<TextView>(R.id.btn_ok).setOnClickListener {
                dismiss()
                calculator.clear()
                // This is the dialog's own context, not the fragment's.
                val context = this.context
                if (!PasswordStore.hasStoragePermission(context)) {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), permissionRequestCode
                    )
                }
            }
            show()
        }
    }

    /**
     * Clears the display and shows a waiting toast. It then builds the recovery request on an io
     * thread and sends it, and on the main thread shows a sent or failed toast depending on
     * whether a response arrived.
     */
    private fun sendPasswordMail() {
        calculator.clear()
        UiExtensions.showToast(activity, R.string.waiting)
        Single
            .create<RecoveryRequest> { emitter ->
                emitter.onSuccess(NetworkClient.buildRecoveryRequest(context.applicationContext))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { data, _ ->
                NetworkClient
                    .getApi()
                    .requestRecoveryPassword(data)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { response, error ->
                        if (response != null) {
                            // Any non-null response is treated as sent; its ret and message are
                            // only logged.
                            UiExtensions.showToast(activity, R.string.mail_sent)
                            Logger.logDebug("response: ${response.ret} - ${response.message}")
                        } else {
                            UiExtensions.showToast(activity, R.string.request_failed)
                            Logger.logDebug("error: ${error.localizedMessage}")
                        }
                    }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
