package norvozo.calculator.photo.vault.modules.vault

import a.a.d.b_2
import a.a.d.e_2
import a.a.f_2
import a.a.o
import a.a.p
import a.a.r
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
import norvozo.calculator.photo.vault.base.BaseLifecycleActivity
import norvozo.calculator.photo.vault.database.AppDatabase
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

class FolderActivity : BaseLifecycleActivity() {
    private val adapter = FolderAdapter()
    private val loadedNames = HashSet<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_folder)
        setupViews()
        observeFolders()
        checkPhotoCount()
        checkRecoveryPrompt()
    }

    private fun checkRecoveryPrompt() {
        if (!PreferenceUtils.get(this, "is_setup_recovery_shown", false)) {
            o.a(FolderCountSource).b(a.a.g.a_2.b()).a(a.a.a.b.a_2.a())
                .a(object : b_2<Int, Throwable> {
                    override fun a(folderCount: Int?, throwable: Throwable?) {
                        if (folderCount!! > 0) {
                            showRecoveryDialog()
                            PreferenceUtils.put(this@FolderActivity, "is_setup_recovery_shown" to true)
                        }
                    }
                })
        }
    }

    private fun showRecoveryDialog() {
        val dialog = Dialog(this, R.style.ThemeDialog)
        dialog.setContentView(R.layout.dialog_recovery_mail_set)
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
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (rvAlbum.adapter.getItemViewType(position)) {
                    0 -> 2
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

        adapter.setOnItemClickListener(View.OnClickListener { v ->
            showFolderMenu(v, v.tag as Folder)
        })
    }

    private fun showFolderMenu(v: View, folder: Folder) {
        val popupMenu = if (Build.VERSION.SDK_INT < 19) {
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
            true
        }
    }

    private fun showDeleteDialog(folder: Folder) {
        val onDeleteClick = View.OnClickListener {
            val progressDialog = DialogHelper.showProgressDialog(supportFragmentManager, getString(R.string.deleting_folder))
            o.a(object : r<Boolean> {
                override fun a(emitter: p<Boolean>) {
                    val photos = AppDatabase.photoDao().getByFolder(folder.albumName)
                    for (photo in photos) {
                        val file = File(photo.path)
                        if (file.exists()) {
                            file.delete()
                        }

                        AppDatabase.photoDao().delete(photo)
                    }

                    AppDatabase.folderDao().delete(folder)
                    emitter.a(true)
                }
            }).a(a.a.a.b.a_2.a()).b(a.a.g.a_2.b()).a(object : b_2<Boolean, Throwable> {
                override fun a(t: Boolean?, throwable: Throwable?) {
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
        etFolderName.setText(folder.name)
        etFolderName.setSelection(if (folder.name != null) folder.name!!.length else 0)

        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
            if (etFolderName.text.toString().isNotEmpty()) {
                dialog.dismiss()
                f_2.b(0).a(a.a.g.a_2.b()).a(object : e_2<Int> {
                    override fun a(t: Int?) {
                        folder.name = etFolderName.text.toString()
                        AppDatabase.folderDao().update(folder)
                    }
                })
            }
        }

        etFolderName.postDelayed(Runnable {
            UiExtensions.showKeyboard(etFolderName)
        }, 100)
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        hideRateButton()
    }

    fun hideRateButton() {
        if (PreferenceUtils.get(this, "is_rated", false)) {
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
        if (!PreferenceUtils.get(this, "rate_shown", false) &&
                PreferenceUtils.get(this, "photo_imported", false)) {
            PreferenceUtils.put(this, "rate_shown" to true)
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
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Protect your privacy photos, try this : https://play.google.com/store/apps/details?id=" + applicationContext.packageName)
        sharingIntent.type = "text/plain"
        startActivity(Intent.createChooser(sharingIntent, "Share Calcutator Plus(Photo Vault)"))
    }

    private fun ensureDefaultAlbum() {
        if (!PreferenceUtils.get(this, "default_album_created", false)) {
            o.a(object : r<Int> {
                override fun a(emitter: p<Int>) {
                    val folder = Folder(getString(R.string.folder_photo_capture), "default_folder", 0,
                            System.currentTimeMillis())
                    AppDatabase.folderDao().insert(folder)
                    emitter.a(0)
                }
            }).b(a.a.g.a_2.b()).a(a.a.a.b.a_2.a()).a(object : b_2<Int, Throwable> {
                override fun a(t: Int?, throwable: Throwable?) {
                    if (t != null && t == 0 && throwable == null) {
                        PreferenceUtils.put(this@FolderActivity, "default_album_created" to true)
                    }
                }
            })
        }
    }

    private fun observeFolders() {
        AppDatabase.folderDao().all.observe(this, object : Observer<List<Folder>> {
            override fun onChanged(folders: List<Folder>?) {
                adapter.setFolders(folders)
                if (folders != null && folders.size == 0) {
                    ensureDefaultAlbum()
                } else folders?.forEach { loadAlbum(it.albumName) }
            }
        })
    }

    private fun loadAlbum(albumName: String?) {
        if (!TextUtils.isEmpty(albumName) && !loadedNames.contains(albumName)) {
            loadedNames.add(albumName!!)
            AppDatabase.photoDao().observeByFolder(albumName).observe(this, object : Observer<List<Photo>> {
                override fun onChanged(photos: List<Photo>?) {
                    if (photos != null) {
                        adapter.setPhotos(albumName, photos)
                    }
                }
            })
        }
    }

    private object PhotoCountSource : r<Int> {
        override fun a(emitter: p<Int>) {
            emitter.a(AppDatabase.photoDao().count())
        }
    }

    private object FolderCountSource : r<Int> {
        override fun a(emitter: p<Int>) {
            emitter.a(AppDatabase.photoDao().count())
        }
    }

    private fun checkPhotoCount() {
        o.a(PhotoCountSource).b(a.a.g.a_2.b()).a(a.a.a.b.a_2.a()).a(object : b_2<Int, Throwable> {
            override fun a(count: Int?, throwable: Throwable?) {
                Logger.logDebug("photo count: " + count)
                if (count!! > 0) {
                    loadNativeAds()
                }
            }
        })
    }

    private fun loadNativeAds() {
        adapter.setAdsEnabled(true)

        AdLoader.instance().registerListener(object : AdLoadListener {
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
