/*
 * Shows a themed dialog that asks for a folder name and, on confirmation, inserts a new folder
 * record into the database on a background thread. onCreateDialog wires the cancel and OK buttons
 * and schedules the keyboard, and the OK handler passes the typed text to saveFolder before
 * dismissing.
 */
package norvozo.calculator.photo.vault.modules.vault

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.base.BaseDialogFragment
import norvozo.calculator.photo.vault.database.DatabaseManager
import norvozo.calculator.photo.vault.database.Folder
import norvozo.calculator.photo.vault.support.UiExtensions

class CreateFolderDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context, R.style.ThemeDialog)
        dialog.setContentView(R.layout.dialog_add_folder)
        dialog.findViewById<TextView>(R.id.btn_cancel)
                .setOnClickListener { v -> dialog.dismiss() }
        val edtFolderName = dialog.findViewById<EditText>(R.id.edit_folder_name)
        dialog.findViewById<TextView>(R.id.btn_ok)
                .setOnClickListener { v ->
                    if (edtFolderName.getText().toString().length > 0) {
                        saveFolder(edtFolderName.getText().toString())
                        dialog.dismiss()
                    }
                }
        // The keyboard request is posted with a 100 ms delay instead of being made while the
        // dialog is still being built.
        edtFolderName.postDelayed(object : Runnable { override fun run() {UiExtensions.showKeyboard(edtFolderName)}}, 100)
        return dialog
    }

    private fun saveFolder(folderName: String) {
        // observeOn moves the consumer onto the IO scheduler, so the database insert runs off the
        // main thread. The dialog has already been dismissed by then.
        Single.just(folderName).observeOn(Schedulers.io()).subscribe(Consumer<String> {
            // The folder id is "folder_" plus the current epoch milliseconds.
            val folder = Folder(folderName, "folder_" + System.currentTimeMillis(), 0, System.currentTimeMillis())
            DatabaseManager.getFolderDao().insertFolders(folder)
        })
    }
}
