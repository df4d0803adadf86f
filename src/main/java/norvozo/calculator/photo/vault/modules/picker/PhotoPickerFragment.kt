/*
 * Lets the user pick images from the device's media store and moves them into the vault.
 * loadPhotos reads the images on an io thread and hands the list to the adapter on the main
 * thread, and item clicks show or hide the import button based on the current selection.
 * importPhotos runs each selected item through insertPhoto on an io thread, which encrypts the
 * image, records it and deletes the original. Each processed item goes back to the main thread so
 * the adapter can lock its cell. The folder_id argument chooses the album that new Photo rows
 * belong to.
 */
package norvozo.calculator.photo.vault.modules.picker

import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.github.clans.fab.FloatingActionButton
import com.secret.calculator.photo.album.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import norvozo.calculator.photo.vault.ResourceIds.ViewIds
import norvozo.calculator.photo.vault.base.BaseDialogFragment
import norvozo.calculator.photo.vault.database.DatabaseManager
import norvozo.calculator.photo.vault.database.Photo
import norvozo.calculator.photo.vault.modules.photo.EncryptDialogFragment
import norvozo.calculator.photo.vault.support.EventNames
import norvozo.calculator.photo.vault.support.ImportNotifier
import norvozo.calculator.photo.vault.support.Logger
import norvozo.calculator.photo.vault.support.PreferenceUtils
import norvozo.calculator.photo.vault.support.UiExtensions
import norvozo.calculator.photo.vault.support.VaultFiles

class PhotoPickerFragment : BaseDialogFragment() {
    /**
     * One adapter is shared by the grid, the click handler and both background pipelines. The
     * click handler reads its selection, import reads the selected items, and locking reads its
     * item list.
     */
    private val adapter = LocalPhotoAdapter()
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_photo_picker, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The button starts hidden without animation, so it only appears once something is
        // selected.
        view.findViewById<FloatingActionButton>(ViewIds.fabImport).hide(false)
        view.findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            adapter = this@PhotoPickerFragment.adapter
            layoutManager = GridLayoutManager(context, 3)
            setHasFixedSize(true)
        }

        // An empty selection hides the import button and any selection shows it. The isHidden
        // checks stop the animation from replaying when the button is already in that state.
        adapter.onItemClickListener = { _, _ ->
            if (adapter.selectedIds.isEmpty()) {
                if (!view.findViewById<FloatingActionButton>(ViewIds.fabImport).isHidden())
                    view.findViewById<FloatingActionButton>(ViewIds.fabImport).hide(true)

            } else {
                if (view.findViewById<FloatingActionButton>(ViewIds.fabImport).isHidden())
                    view.findViewById<FloatingActionButton>(ViewIds.fabImport).show(true)
            }
        }

        loadPhotos()

        view.findViewById<ImageView>(ViewIds.btnBack).setOnClickListener {
            activity.finish()
        }
        view.findViewById<FloatingActionButton>(ViewIds.fabImport).setOnClickListener { importPhotos() }

    }

    /**
     * If the item has no path, or encryption returns null, no row is stored, no file is deleted
     * and finishedCallback is never called. Otherwise the Photo row keeps both the original path
     * and the vault path.
     */
    private fun insertPhoto(item: LocalPhotoData, finishedCallback: () -> Unit) {
        item.path?.let { path ->
            VaultFiles.encryptFile(path)?.let { vaultPath ->
                val albumId = arguments.getString("folder_id");
                val photo = Photo(item.name, item.bucketName, path, vaultPath, null, folderId = albumId)
                DatabaseManager.getPhotoDao().insertPhoto(photo)
                VaultFiles.deleteFile(context, path, finishedCallback)
            }
        }

    }

    /**
     * The button turns into a spinner and the encrypting dialog stays up until a terminal event.
     * On completion the dialog closes, the activity finishes and a toast shows the count. On error
     * the exception is logged, the dialog closes and a failure toast is shown.
     */
    private fun importPhotos() {
        view.findViewById<FloatingActionButton>(ViewIds.fabImport).setShowProgressBackground(true)
        view.findViewById<FloatingActionButton>(ViewIds.fabImport).setIndeterminate(true)
        // The count is incremented on the io thread and read by the completion callback after
        // onComplete. It counts every selected item, so 3 selected photos give a toast saying 3.
        var totalPick = 0;
        val encryptDialog = EncryptDialogFragment()
        encryptDialog.show(fragmentManager, "EncryptingDialogFragment")

        Flowable.create(FlowableOnSubscribe<LocalPhotoData> { emitter ->
            adapter.getSelectedItems().forEach { item ->
                insertPhoto(item) {}
                // Don't need to wait for deletion, move to next item.
                emitter.onNext(item)
                totalPick++
            }
            // The notifier and the photo_imported flag run after onComplete, still on the io
            // thread.
            emitter.onComplete()
            ImportNotifier.sendAction(context, EventNames.getInstance().importFromGallery)
            PreferenceUtils.putPreference(context, "photo_imported" to true)
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<LocalPhotoData> {
                    // Maps the emitted item back to its grid position by equality, so the adapter
                    // locks that cell.
                    val position = adapter.items.indexOf(it);
                    adapter.lockItem(position)
                }, Consumer<Throwable> {
                    Logger.logException(it)
                    encryptDialog.dismiss()
                    UiExtensions.showToast(context, R.string.encrypt_failed)
                }, Action {
                    encryptDialog.dismiss()
                    activity.finish()
                    UiExtensions.showToast(context, String.format(getString(R.string.import_success), totalPick))
                })

    }

    /**
     * Reads each external image's id, display name, bucket name and file path, newest first by
     * DATE_ADDED, on an io thread. The whole list then replaces the adapter's items on the main
     * thread.
     */
    private fun loadPhotos() {
        Observable.create(ObservableOnSubscribe<MutableList<LocalPhotoData>> { emitter ->
            val photos = ArrayList<LocalPhotoData>();
            context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATA
                    ),
                    null,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " desc").use { cursor ->
                while (cursor.moveToNext()) {
                    // Column indexes 0 to 3 follow the order of the projection array. Reordering
                    // one without the other would mix up the fields.
                    val item = LocalPhotoData(cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3));
                    photos.add(item)
                }
            };
            // The full list goes out in a single onNext, so the adapter is filled in one update.
            emitter.onNext(photos)
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<MutableList<LocalPhotoData>> {
                    adapter.setItems(it);
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
