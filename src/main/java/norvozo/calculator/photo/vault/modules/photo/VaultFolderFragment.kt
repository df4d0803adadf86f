/*
 * Shows the photos of one vault folder in a two-column grid and lets the user add, view, select,
 * move, share, export and delete them. A live database query feeds the adapter, and a selection
 * flag decides whether a tap opens the viewer or toggles a check, with enterSelectionMode and
 * exitSelectionMode swapping the bars to match. Database and file work runs on the io scheduler
 * inside Single, and results come back on the main thread to dismiss dialogs and show toasts. A
 * camera capture is carried in cameraFile through onActivityResult and saved state, then encrypted
 * and stored in this folder.
 */
package norvozo.calculator.photo.vault.modules.photo

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.github.clans.fab.FloatingActionButton
import com.secret.calculator.photo.album.R
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_vault.*
import norvozo.calculator.photo.vault.base.BaseDialogFragment
import norvozo.calculator.photo.vault.database.DatabaseManager
import norvozo.calculator.photo.vault.database.Folder
import norvozo.calculator.photo.vault.database.Photo
import norvozo.calculator.photo.vault.modules.picker.PhotoAdapter
import norvozo.calculator.photo.vault.modules.picker.PhotoPickerActivity
import norvozo.calculator.photo.vault.support.DialogHelper
import norvozo.calculator.photo.vault.support.EventNames
import norvozo.calculator.photo.vault.support.ImportNotifier
import norvozo.calculator.photo.vault.support.Logger
import norvozo.calculator.photo.vault.support.PreferenceUtils
import norvozo.calculator.photo.vault.support.VaultFiles
import norvozo.calculator.photo.vault.support.gone
import norvozo.calculator.photo.vault.support.show
import norvozo.calculator.photo.vault.support.UiExtensions.showToast
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * Expects its arguments bundle to carry "folder_id" and "folder_name", which several methods read
 * directly.
 */
class VaultFolderFragment : BaseDialogFragment() {

    /**
     * Created on first use in setupViews and shared by every listener and the database observer;
     * it holds both the shown items and the selection state.
     */
    private val photoAdapter: PhotoAdapter by lazy {
        PhotoAdapter()
    }

    /**
     * Read once, on first use in moveSelected, to leave this folder out of the move targets; other
     * methods read the argument again themselves.
     */
    private val currentFolderId: String? by lazy {
        arguments.getString("folder_id")
    }

    /**
     * True while the selection bars are shown; only enterSelectionMode and exitSelectionMode
     * change it, and both check it first, so repeated calls do nothing.
     */
    private var selectionMode = false
    /**
     * Tags the camera request so onActivityResult can tell that result apart from others.
     */
    private val requestCode = 2
    /**
     * Kept in a field because the camera reports back later in onActivityResult(), which needs to
     * know which file it wrote to. Its path is saved with the instance state, for a screen rebuilt
     * while the camera is open.
     */
    private var cameraFile: File? = null

    /**
     * Returns null when no inflater is given.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_vault, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restores the path written in onSaveInstanceState before anything else runs, so a camera
        // result after the screen is rebuilt can still find its file.
        savedInstanceState?.getString("camera_file")?.let { cameraFile = File(it) }
        // Views and adapter must be set up first, because the observer started next writes into
        // both.
        setupViews()
        observeFiles()
    }

    private fun setupViews() {
        titleMain.text = arguments.getString("folder_name")

        with(recyclerView) {
            adapter = photoAdapter
            layoutManager = GridLayoutManager(context, 2)
        }

        photoAdapter.onItemClickListener = { _, _, position ->
            if (selectionMode) {
                photoAdapter.toggleSelection(position)
                updateSelectionUi()
            } else {
                val intent = Intent(context, PhotoViewerActivity::class.java)
                // Passes the adapter's own item list, so "index" points into the same list the
                // grid shows.
                intent.putParcelableArrayListExtra("data", photoAdapter.items)
                intent.putExtra("index", position)
                startActivity(intent)
            }
        }

        // Long press both enters selection mode and checks the pressed item; the second update is
        // needed because the toggle changes the count shown.
        photoAdapter.onItemLongClickListener = { _, _, position ->
            enterSelectionMode()
            photoAdapter.toggleSelection(position)
            updateSelectionUi()
        }

        setupCameraAndPickFabs()
        setupTopBarActions()
        setupBottomBarActions()
    }

    private fun setupCameraAndPickFabs() {
        fabCamera.setOnClickListener {
            // Closes the floating menu before leaving the screen.
            fabAdd.close(true)
            // create Intent to take a picture and return control to the calling application
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The target is stored in the field before launching, since the result arrives later
            // in onActivityResult.
            cameraFile = VaultFiles.newRandomSubFile(VaultFiles.getCameraPhotoFolder())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, VaultFiles.getFileProviderAuthority(), cameraFile))
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://${cameraFile?.absolutePath}"))
            }
            startActivityForResult(intent, requestCode)
        }
        fabPhoto.buttonSize = FloatingActionButton.SIZE_MINI
        fabCamera.buttonSize = FloatingActionButton.SIZE_MINI
        fabPhoto.setOnClickListener {
            fabAdd.close(true)
            val intent = Intent(context, PhotoPickerActivity::class.java)
            // Passes this folder's id on to the picker.
            intent.putExtra("folder_id", arguments.getString("folder_id"))
            startActivity(intent)
        }
        // A tap outside the expanded menu closes it.
        fabAdd.setClosedOnTouchOutside(true)
    }

    private fun setupTopBarActions() {
        btnFileCheck.setOnClickListener {
            enterSelectionMode()
        }
        btnCancel.setOnClickListener {
            exitSelectionMode()
        }
        btnCheckAll.setOnClickListener {
            // A partial selection becomes a full one; only a full selection is cleared. For
            // example, 3 of 5 checked selects all 5, and 5 of 5 clears them.
            when {
                photoAdapter.isAllSelected() -> photoAdapter.clearSelection()
                else -> photoAdapter.selectAll()
            }
            updateSelectionUi()
        }
    }

    private fun setupBottomBarActions() {
        btnMove.setOnClickListener {
            moveSelected()
        }
        btnShare.setOnClickListener {
            shareSelected()
        }
        btnExport.setOnClickListener {
            showExportDialog()
        }
        btnDelete.setOnClickListener {
            confirmDelete()
        }
    }

    private fun showExportDialog() {
        // Nothing selected shows a toast instead of the dialog.
        if (photoAdapter.getSelectedCount() == 0) {
            showToast(context, R.string.please_select_file)
        } else {
            val dialog = Dialog(context, R.style.ThemeDialog)
            dialog.setContentView(R.layout.dialog_export)
            val btnOk = dialog.findViewById<TextView>(R.id.dialog_btn_ok)
            val deleteCheckBox = dialog.findViewById<CheckBox>(R.id.checkDeleteExportFile)
            // The delete option starts from the saved "delete_export_file" preference, checked
            // when it was never saved.
            deleteCheckBox.isChecked = PreferenceUtils.getPreference(dialog.context, "delete_export_file", true)
            deleteCheckBox.setOnCheckedChangeListener(ExportCheckListener(dialog))
            btnOk.setOnClickListener(SaveCheckClickListener(dialog, deleteCheckBox, this))
            dialog.findViewById<TextView>(R.id.dialog_btn_cancel).setOnClickListener(DismissClickListener(dialog))
            dialog.show()
        }
    }

    /**
     * Takes the selection before leaving selection mode, so the list to export is fixed before the
     * adapter's state changes.
     */
    fun exportFiles(deleteSelectedFiles: Boolean) {
        val selectedItems = photoAdapter.getSelectedItems()
        exitSelectionMode()

        val exportDialog = DialogHelper.showProgressDialog(fragmentManager, getString(R.string.exporting))
        // Each photo goes back to its source path when known, or to a new file under DCIM/Camera
        // otherwise. Any exception thrown in the loop ends the Single with an error, so photos
        // handled before it stay exported.
        Single.create(SingleOnSubscribe<Int> { emitter ->
            for (photo in selectedItems) {
                var dstPhotoAbPath: String? = photo.srcPhotoPath
                // for photo imported from camera, the src path does not exist, we need to generate a new file
                if (dstPhotoAbPath == null) {
                    val timeStamp = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
                    val cameraPhotoFolder = VaultFiles.childFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                    if (!cameraPhotoFolder.exists()) {
                        cameraPhotoFolder.mkdirs()
                    }
                    // The name comes from the current time, down to the minute, and the photo's id,
                    // so photos exported in the same minute keep apart; it is placed in DCIM/Camera.
                    dstPhotoAbPath = VaultFiles.childFile(cameraPhotoFolder, "${timeStamp}_${photo.id}.jpg").absolutePath
                }
                Logger.logDebug("decrypt file $dstPhotoAbPath")
                // Writes from the photo's destPhotoPath to the chosen path, then asks the media
                // scanner to pick up that path.
                VaultFiles.decryptFile(photo.destPhotoPath, dstPhotoAbPath)
                VaultFiles.rescanFile(context, dstPhotoAbPath)
                // Removes only the database row here; the live query in observeFiles then
                // refreshes the grid.
                if (deleteSelectedFiles) {
                    DatabaseManager.getPhotoDao().deletePhotos(photo)
                }
            }
            // Reports the number selected, not a count of files actually written.
            emitter.onSuccess(selectedItems.size)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(BiConsumer<Int, Throwable> { fileCount, error ->
            exportDialog.dismissDialog()
            if (error != null) {
                Logger.logException(error)
                showToast(context, R.string.export_failed)
            } else {
                showToast(context, "export $fileCount files")
            }
        })
    }

    private fun confirmDelete() {
        if (photoAdapter.getSelectedCount() == 0) {
            showToast(context, R.string.please_select_file)
        } else {
            // deleteFiles runs only when the delete button of this dialog is pressed.
            DialogHelper.showAlertDialog(context, getString(R.string.delete_file), getString(R.string.delete_file_desc),
                    getString(R.string.delete),
                    getString(R.string.button_cancel),
                    View.OnClickListener { deleteFiles() })
        }
    }

    /**
     * Same pattern as export: snapshot the selection, leave selection mode, then let
     * DeleteFilesEmitter do the work on the io thread and report a count.
     */
    private fun deleteFiles() {
        val selectedFiles = photoAdapter.getSelectedItems()
        exitSelectionMode()
        val progressDialog = DialogHelper.showProgressDialog(fragmentManager, getString(R.string.deleting))
        Single.create(DeleteFilesEmitter(selectedFiles)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(BiConsumer<Int, Throwable> { count, err ->
                    progressDialog.dismissDialog()
                    if (err != null) {
                        Logger.logException(err)
                        showToast(context, R.string.delete_failed)
                    } else {
                        showToast(context, "$count files be deleted")
                    }
                })
    }


    /**
     * Only the first selected photo is shared; with none selected it returns without a toast,
     * unlike the other actions.
     */
    private fun shareSelected() {
        if (photoAdapter.getSelectedCount() == 0) {
            return
        }
        // The one-argument decryptFile returns a path or null, and null ends in the share_failed
        // toast.
        val filePath = VaultFiles.decryptFile(photoAdapter.getSelectedItems().first().destPhotoPath)
        if (filePath == null) {
            showToast(context, R.string.share_failed)
        } else {
            shareFile(filePath)
        }
    }

    @SuppressLint("SdCardPath")
    private fun shareFile(path: String) {
        Logger.logDebug("share file $path")
        val intent = Intent(Intent.ACTION_SEND)
        // The MIME type is always image/jpeg.
        intent.type = "image/jpeg"

        // The same Android N split as the camera intent: content URI from N, file URI below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, VaultFiles.getFileProviderAuthority(), File(path)))
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://$path"))
        }
        // Opens a chooser, then leaves selection mode.
        startActivity(Intent.createChooser(intent, "Share Image"))
        exitSelectionMode()
    }

    private fun moveSelected() {
        if (photoAdapter.getSelectedCount() == 0) {
            showToast(context, R.string.please_select_file)
        } else {
            // Disabled while the folder list loads so repeated taps can't start several queries;
            // the callback turns it back on.
            btnMove.isEnabled = false
            Single.create(AllFoldersEmitter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(BiConsumer<List<Folder>, Throwable> { folders, _ ->
                btnMove.isEnabled = true
                // A list of one folder holds only this one, so there is nowhere to move to.
                if (folders.size == 1) {
                    context?.let { showToast(it, R.string.no_other_folder) }
                } else {
                    // exclude current folder id
                    val targetFolders = folders.filter { it.folderId != currentFolderId }
                    // Labels keep the order of targetFolders, so the tapped index "which" picks
                    // the matching folder. For folders [current, B, C] the dialog lists "->  B"
                    // and "->  C", and which = 1 means C.
                    val items = targetFolders.map { "->  ${it.folderName}" }.toTypedArray()
                    AlertDialog.Builder(activity).setTitle(R.string.move_files_to_title).setItems(items) { _, which ->
                        moveFilesTo(targetFolders[which].folderId, targetFolders[which].folderName)
                    }.create().show()
                }
            })
        }
    }

    /**
     * A folder without an id is ignored.
     */
    private fun moveFilesTo(folderId: String?, folderName: String?) {
        if (folderId == null) {
            return
        }
        val selectedItems = photoAdapter.getSelectedItems()
        exitSelectionMode()
        // MoveFolderEmitter moves the snapshot on the io thread; the toast names the count and the
        // target folder.
        Single.create(MoveFolderEmitter(selectedItems, folderId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(BiConsumer<Int, Throwable> { count, _ ->
            showToast(context, "$count files move to $folderName")
        })
    }

    @SuppressLint("SetTextI18n")
    private fun observeFiles() {
        val folderId = arguments.getString("folder_id")
        // Tied to this fragment's lifecycle, and runs again on every change to the folder's rows.
        DatabaseManager.getPhotoDao().observePhotos(folderId).observe(LifecycleOwner { lifecycle }, Observer<List<Photo>> { photos ->
            if (photos != null) {
                // Rows whose file at destPhotoPath is missing are hidden, and the count in the
                // title counts only the rest.
                val validPhotos = photos.filter { File(it.destPhotoPath).exists() }
                // The order comes from Photo's own comparison.
                Collections.sort(validPhotos)
                photoAdapter.setItems(validPhotos)
                // refresh the title to display file count
                titleSub.text = "(${validPhotos.size})"
                // display the add ui for the empty folder
                if (validPhotos.isEmpty()) {
                    // An empty folder opens the add menu right away to invite an import.
                    fabAdd.open(true)
                    emptyView?.visibility = (View.VISIBLE)
                } else {
                    emptyView?.visibility = (View.GONE)
                }
            }
        })
    }

    /**
     * Returns true when the back press was used to leave selection mode, and false when it should
     * go on as usual.
     */
    fun consumeBackPress(): Boolean {
        return if (selectionMode) {
            exitSelectionMode()
            true
        } else {
            false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the capture target so it survives the screen being rebuilt while the camera is
        // open.
        cameraFile?.let { outState.putString("camera_file", it.absolutePath) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled capture or another request code encrypts nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // the request code is used by camera request
            encryptImportedFile()
        }
    }

    /**
     * Does nothing when no capture target is known.
     */
    private fun encryptImportedFile() {
        cameraFile?.let { file ->
            val dialog = EncryptDialogFragment()
            dialog.show(fragmentManager, "EncryptingDialogFragment")
            Single.create(SingleOnSubscribe<Boolean> {
                val filePath = file.absolutePath
                // A null result becomes an IOException, which leads to the encrypt_failed toast.
                val encryptedFile = VaultFiles.encryptFile(filePath)
                if (encryptedFile != null) {
                    val folderId = arguments.getString("folder_id")
                    // Records the encrypted file in this folder; the remaining fields stay null.
                    val photo = Photo(null, null, null, encryptedFile, null, folderId)
                    DatabaseManager.getPhotoDao().insertPhoto(photo)
                    // delete the original file captured by the camera
                    VaultFiles.deleteFile(context, file.absolutePath, EmptyAction)
                    // The result is sent before the notification and the preference write; those
                    // still run on the io thread, but a throw after this point no longer reaches
                    // the callback, since a Single delivers only one result.
                    it.onSuccess(true)
                    ImportNotifier.sendAction(context, EventNames.getInstance().importFromCamera)
                    // mark that a photo has been imported
                    PreferenceUtils.putPreference(context, "photo_imported" to true)
                } else {
                    it.onError(IOException("encrypt failed: $filePath"))
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(BiConsumer<Boolean, Throwable> { _, error ->
                dialog.dismiss()
                if (error != null) {
                    Logger.logException(error)
                    showToast(context, R.string.encrypt_failed)
                    return@BiConsumer
                }
                // Jumps the grid back to its first position after a successful import.
                recyclerView.scrollToPosition(0)
                showToast(context, R.string.encrypt_success)
                showRecoveryPromptIfNeeded()
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume as well as after a camera import.
        showRecoveryPromptIfNeeded()
    }

    /**
     * show the recovery prompt if we have imported photo
     */
    private fun showRecoveryPromptIfNeeded() {
        // only show alert once
        if (!PreferenceUtils.getPreference(context, "is_setup_recovery_shown", false)) {
            // The photo count is read only while the prompt has never been shown.
            Single.create(PhotoCountEmitter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(BiConsumer<Int, Throwable> { count, _ ->
                if (count > 0) {
                    // The flag is set only when a dialog is actually shown, so an empty vault
                    // keeps the prompt pending for a later check.
                    showRecoveryMailDialog()
                    PreferenceUtils.putPreference(context, "is_setup_recovery_shown" to true)
                }
            })
        }
    }

    private fun showRecoveryMailDialog() {
        val dialog = Dialog(activity, R.style.ThemeDialog)
        dialog.setContentView(R.layout.dialog_recovery_mail_set)
        // The OK listener gets the dialog and this fragment.
        dialog.findViewById<TextView>(R.id.btn_ok).setOnClickListener(RecoveryClickListener(dialog, this))
        dialog.show()
    }

    private fun enterSelectionMode() {
        if (!selectionMode) {
            selectionMode = true
            photoAdapter.enterSelectionMode()
            updateSelectionUi()
            // Hides the floating menu without animation while the bottom operators are shown.
            fabAdd.hideMenuButton(false)

            // show or hide views
            layoutOperators.show()
            layoutActionBar.gone()
            layoutCheckBar.show()
        }
    }

    private fun exitSelectionMode() {
        if (selectionMode) {
            selectionMode = false
            photoAdapter.exitSelectionMode()
            updateSelectionUi()
            // Brings the floating menu back, again without animation.
            fabAdd.showMenuButton(false)

            // show/hide views
            layoutOperators.gone()
            layoutActionBar.show()
            layoutCheckBar.gone()
        }
    }

    /**
     * update the selection text, and check box states, also we enabled/disable the share button when count > 1
     */
    @SuppressLint("SetTextI18n")
    private fun updateSelectionUi() {
        val all = photoAdapter.isAllSelected()
        val icon = if (all) R.drawable.ic_check_all else R.drawable.ic_check_none
        btnCheckAll.setImageResource(icon)
        // Shows, for example, "2/10" followed by the localized selected label.
        textSelected.text = "${photoAdapter.getSelectedCount()}/${photoAdapter.getTotal()} ${getString(R.string.selected_count)}"
        // Share stays enabled for zero or one selected item and is disabled from two up; for
        // example, 2 of 10 selected greys it out.
        btnShare.isEnabled = photoAdapter.getSelectedCount() <= 1
    }
}
