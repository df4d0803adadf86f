/*
 * Shows the vault's folders in a two-column grid and lets the user add, rename and delete folders.
 * Folder rows come from a lifecycle-bound database observer. An empty list creates one default
 * album; otherwise each folder gets its own photo observer, registered once and tracked in
 * loadedFolderIds. Database and file work runs on the RxJava io scheduler, and results return to
 * the main thread for dialogs. Stored preference flags make the recovery, rating and default-album
 * steps happen once. Native ads are enabled only when the vault already holds at least one photo.
 */
package norvozo.calculator.photo.vault.modules.vault

import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeContentAd
import com.secret.calculator.photo.album.R
import java.io.File
import kotlinx.android.synthetic.main.activity_folder.*
import norvozo.calculator.photo.vault.base.BaseFragmentActivity
import norvozo.calculator.photo.vault.database.DatabaseManager
import norvozo.calculator.photo.vault.database.Folder
import norvozo.calculator.photo.vault.database.Photo
import norvozo.calculator.photo.vault.modules.ad.AdLoadListener
import norvozo.calculator.photo.vault.modules.ad.AdLoader
import norvozo.calculator.photo.vault.modules.forget.RecoverySetupActivity
import norvozo.calculator.photo.vault.modules.photo.RatingDialogFragment
import norvozo.calculator.photo.vault.modules.settings.SettingsActivity
import norvozo.calculator.photo.vault.support.DialogHelper
import norvozo.calculator.photo.vault.support.Logger
import norvozo.calculator.photo.vault.support.PreferenceUtils
import norvozo.calculator.photo.vault.support.UiExtensions

class FolderActivity : BaseFragmentActivity() {
    private val adapter = FolderAdapter()
    /**
     * Ids of folders whose photo observer is already registered, so a later change to the folder
     * list does not attach a second observer for the same folder.
     */
    private val loadedFolderIds = HashSet<String>()

    /**
     * setupViews attaches the adapter before observeFolders can push rows into it. The two checks
     * that follow each run their own photo count query.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_folder)
        setupViews()
        observeFolders()
        checkPhotoCount()
        checkRecoveryPrompt()
    }

    /**
     * The prompt appears at most once, and only after at least one photo exists. The flag is
     * written only when the dialog is shown, so with zero photos the check runs again on the next
     * onCreate.
     */
    private fun checkRecoveryPrompt() {
        if (!PreferenceUtils.getPreference(this, "is_setup_recovery_shown", false)) {
            // The count runs on an io thread and the result arrives on the main thread, where the
            // dialog can be built.
            Single.create(PhotoCountSource).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BiConsumer<Int, Throwable> {
                    override fun accept(photoCount: Int?, throwable: Throwable?) {
                        if (photoCount!! > 0) {
                            showRecoveryDialog()
                            PreferenceUtils.putPreference(this@FolderActivity, "is_setup_recovery_shown" to true)
                        }
                    }
                })
        }
    }

    private fun showRecoveryDialog() {
        val dialog = Dialog(this, R.style.ThemeDialog)
        dialog.setContentView(R.layout.dialog_recovery_mail_set)
        // Only the OK button is wired; it closes the dialog and then opens recovery setup.
        dialog.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            dialog.dismiss()
            startActivity(Intent(this, RecoverySetupActivity::class.java))
        }
        dialog.show()
    }

    private fun setupViews() {
        val rvAlbum = recyclerView
        rvAlbum.adapter = adapter
        val layoutManager = GridLayoutManager(applicationContext, 2)
        // The grid has 2 columns, so an ad row returns span 2 and fills the width, while each
        // folder takes one column and two folders sit side by side.
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (rvAlbum.adapter.getItemViewType(position)) {
                    FolderAdapter.ITEM_AD -> 2
                    else -> 1
                }
            }
        })
        rvAlbum.layoutManager = layoutManager

        btnMenuMore.setOnClickListener {
            showOptionsMenu()
        }

        btnRate.setOnClickListener {
            RatingDialogFragment().show(supportFragmentManager, "RateDialogFragment")
        }

        fabAdd.setOnClickListener {
            showCreateFolderDialog()
        }

        // The adapter must set each clicked view's tag to its Folder, or this cast throws.
        adapter.clickListener = View.OnClickListener { v ->
            showFolderMenu(v, v.tag as Folder)
        }
    }

    private fun showFolderMenu(v: View, folder: Folder) {
        // The gravity constructor of PopupMenu needs API 19 (KitKat), so older devices use the
        // default anchor placement.
        val popupMenu = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            PopupMenu(this, v)
        } else {
            PopupMenu(this, v, Gravity.RIGHT)
        }

        popupMenu.inflate(R.menu.folder_menu)
        popupMenu.show()

        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_rename -> showRenameDialog(folder)
                R.id.action_delete -> showDeleteDialog(folder)
            }
            // Returning true marks every item click as handled, including ids not matched above.
            true
        }
    }

    private fun showDeleteDialog(folder: Folder) {
        // Runs only when the user confirms in the alert dialog built below.
        val onDeleteClick = View.OnClickListener {
            val progressDialog = DialogHelper.showProgressDialog(supportFragmentManager, getString(R.string.deleting_folder))
            Single.create(object : SingleOnSubscribe<Boolean> {
                override fun subscribe(emitter: SingleEmitter<Boolean>) {
                    // A null folderId is queried as an empty string.
                    val photos = DatabaseManager.getPhotoDao().loadPhotos(folder.folderId ?: "")
                    // Each photo's file is removed from disk if present, then its row is deleted.
                    // The folder row goes last, so a failure partway leaves the folder with its
                    // remaining photos.
                    for (photo in photos) {
                        val file = File(photo.destPhotoPath)
                        if (file.exists()) {
                            file.delete()
                        }

                        DatabaseManager.getPhotoDao().deletePhotos(photo)
                    }

                    DatabaseManager.getFolderDao().deleteFolders(folder)
                    emitter.onSuccess(true)
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object : BiConsumer<Boolean, Throwable> {
                override fun accept(t: Boolean?, throwable: Throwable?) {
                    // BiConsumer receives either the result or the error, so the progress dialog
                    // is dismissed in both cases.
                    progressDialog.dismissDialog()
                }
            })
        }

        DialogHelper.showAlertDialog(this, getString(R.string.delete_folder), getString(R.string.delete_folder_desc),
                getString(R.string.delete), getString(R.string.button_cancel), onDeleteClick)
    }

    private fun showRenameDialog(folder: Folder) {
        val dialog = Dialog(this, R.style.ThemeDialog)
        dialog.setContentView(R.layout.dialog_rename)
        val etFolderName = dialog.findViewById<EditText>(R.id.edit_folder_name)
        etFolderName.setText(folder.folderName)
        // Puts the cursor after the current name, or at 0 when there is no name.
        etFolderName.setSelection(if (folder.folderName != null) folder.folderName!!.length else 0)

        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
            // A blank name is ignored and the dialog stays open.
            if (etFolderName.text.toString().isNotEmpty()) {
                dialog.dismiss()
                // observeOn(io) moves accept onto an io thread, so the database write happens off
                // the main thread. The folder observer then refreshes the grid.
                Single.just(0).observeOn(Schedulers.io()).subscribe(object : Consumer<Int> {
                    override fun accept(t: Int?) {
                        folder.folderName = etFolderName.text.toString()
                        DatabaseManager.getFolderDao().updateFolders(folder)
                    }
                })
            }
        }

        // Posting with a 100 ms delay lets the keyboard request run after dialog.show below.
        etFolderName.postDelayed(Runnable {
            UiExtensions.showKeyboard(etFolderName)
        }, 100)
        dialog.show()
    }

    /**
     * Rechecked on every resume, so the button disappears after returning from a completed rating.
     */
    override fun onResume() {
        super.onResume()
        hideRateButton()
    }

    fun hideRateButton() {
        if (PreferenceUtils.getPreference(this, "is_rated", false)) {
            btnRate?.visibility = View.GONE
        }
    }

    private fun showOptionsMenu() {
        val optionPopupMenu = PopupMenu(this, btnMenuMore)
        optionPopupMenu.menuInflater.inflate(R.menu.vault_menu, optionPopupMenu.menu)
        optionPopupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_settings -> startActivity(Intent(this, SettingsActivity::class.java))
                R.id.action_share -> shareApp()
            }
            true
        }
        optionPopupMenu.show()
    }

    override fun onBackPressed() {
        // The first back press after any photo import shows the rating dialog instead of leaving.
        // The flag is stored before showing it, so the next back press exits.
        if (!PreferenceUtils.getPreference(this, "rate_shown", false) &&
                PreferenceUtils.getPreference(this, "photo_imported", false)) {
            PreferenceUtils.putPreference(this, "rate_shown" to true)
            RatingDialogFragment().show(supportFragmentManager, "RateDialogFragment")
        } else {
            super.onBackPressed()
        }
    }

    private fun showCreateFolderDialog() {
        val dialogFragment = CreateFolderDialogFragment()
        dialogFragment.show(supportFragmentManager, "CreateFolderFragmentDialog")
    }

    private fun shareApp() {
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        // The shared text ends with this app's own package name.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Protect your privacy photos, try this : https://play.google.com/store/apps/details?id=" + applicationContext.packageName)
        sharingIntent.type = "text/plain"
        startActivity(Intent.createChooser(sharingIntent, "Share Calcutator Plus(Photo Vault)"))
    }

    /**
     * Called each time the folder list is empty. The flag is set only in the callback when the
     * insert succeeded, so a failed insert is retried on the next empty list.
     */
    private fun ensureDefaultAlbum() {
        if (!PreferenceUtils.getPreference(this, "default_album_created", false)) {
            Single.create(object : SingleOnSubscribe<Int> {
                override fun subscribe(emitter: SingleEmitter<Int>) {
                    val folder = Folder(getString(R.string.folder_photo_capture), "default_folder", 0,
                            System.currentTimeMillis())
                    DatabaseManager.getFolderDao().insertFolder(folder)
                    // Emitting 0 is the success signal checked in the callback below.
                    emitter.onSuccess(0)
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BiConsumer<Int, Throwable> {
                override fun accept(t: Int?, throwable: Throwable?) {
                    if (t != null && t == 0 && throwable == null) {
                        PreferenceUtils.putPreference(this@FolderActivity, "default_album_created" to true)
                    }
                }
            })
        }
    }

    private fun observeFolders() {
        DatabaseManager.getFolderDao().observeFolders().observe(this, object : Observer<List<Folder>> {
            // The adapter always receives the full list, null included. A non-null empty list
            // creates the default album, whose insert fires this observer again with one folder.
            override fun onChanged(folders: List<Folder>?) {
                adapter.setFolders(folders)
                if (folders != null && folders.size == 0) {
                    ensureDefaultAlbum()
                } else folders?.forEach { loadAlbum(it.folderId) }
            }
        })
    }

    /**
     * Null or empty ids are skipped. The observer is bound to this activity's lifecycle, so it
     * stops when the activity is destroyed.
     */
    private fun loadAlbum(folderId: String?) {
        if (!TextUtils.isEmpty(folderId) && !loadedFolderIds.contains(folderId)) {
            loadedFolderIds.add(folderId!!)
            DatabaseManager.getPhotoDao().observePhotos(folderId).observe(this, object : Observer<List<Photo>> {
                override fun onChanged(photos: List<Photo>?) {
                    if (photos != null) {
                        // Photos are passed with their folder id so the adapter can match them to
                        // that folder's row; null lists are dropped.
                        adapter.setFolderPhotos(folderId, photos)
                    }
                }
            })
        }
    }

    /**
     * Both count checks share this source; each subscription runs its own countPhotos query.
     */
    private object PhotoCountSource : SingleOnSubscribe<Int> {
        override fun subscribe(emitter: SingleEmitter<Int>) {
            emitter.onSuccess(DatabaseManager.getPhotoDao().countPhotos())
        }
    }

    private fun checkPhotoCount() {
        Single.create(PhotoCountSource).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BiConsumer<Int, Throwable> {
            override fun accept(count: Int?, throwable: Throwable?) {
                Logger.logDebug("photo count: " + count)
                // Ads are requested only when the vault already holds at least one photo.
                if (count!! > 0) {
                    loadNativeAds()
                }
            }
        })
    }

    private fun loadNativeAds() {
        // Set before the listener is registered so the adapter can make room for ad rows. Each
        // loaded ad then triggers a full refresh, and failures are ignored.
        adapter.adEnabled = true

        AdLoader.getInstance().registerListener(object : AdLoadListener {
            override fun onAppInstallAdLoaded(install: NativeAppInstallAd) {
                adapter.notifyDataSetChanged()
                Logger.logDebug("app install ad loaded")
            }

            override fun onContentAdLoaded(content: NativeContentAd) {
                adapter.notifyDataSetChanged()
                Logger.logDebug("content ad loaded")
            }

            override fun onAdFailed() {
            }

            override fun onFacebookAdLoaded(ad: NativeAd) {
                adapter.notifyDataSetChanged()
            }

        })
    }
}
