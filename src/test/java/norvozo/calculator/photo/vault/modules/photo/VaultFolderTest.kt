/*
 * Drives VaultActivity for folder f1, named Trip, against the Room database and real vault files.
 * The tests cover grid contents and order, the viewer, selection mode, move, share, export,
 * delete, and import from the picker or camera. start() adds f1; each test adds photos with
 * addPhoto, which writes a PNG, encrypts it and inserts its row, and only then calls open. open
 * waits until grid and title show the expected count. Database work runs off the main thread
 * through db, and waitFor idles the looper until a condition holds or 5 s pass.
 */
package norvozo.calculator.photo.vault.modules.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Parcel
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.github.clans.fab.FloatingActionMenu
import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.Screen
import norvozo.calculator.photo.vault.database.DatabaseManager
import norvozo.calculator.photo.vault.database.Folder
import norvozo.calculator.photo.vault.database.Photo
import norvozo.calculator.photo.vault.modules.picker.PhotoAdapter
import norvozo.calculator.photo.vault.modules.picker.PhotoPickerActivity
import norvozo.calculator.photo.vault.support.PreferenceUtils
import norvozo.calculator.photo.vault.support.VaultFiles
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class VaultFolderTest {
    /**
     * A getter, so every use reads the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var a: Activity
    private lateinit var controller: ActivityController<VaultActivity>

    @Before
    fun start() {
        Screen.launch()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        addFolder("f1", "Trip")
    }

    /** Room refuses the main thread. */
    private fun <T : Any> db(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond() && System.currentTimeMillis() < end) { Screen.idle(); Thread.sleep(20) }
        // The condition is checked once more after the loop, so a timeout fails with the message
        // timeout.
        assertTrue("timeout", cond())
    }

    /** A small PNG on external storage, one pixel telling pictures apart. */
    private fun png(name: String) = File(Environment.getExternalStorageDirectory(), "Pictures/$name.png").also {
        it.parentFile.mkdirs()
        // Written with javax.imageio on the JVM, not Android's Bitmap, as a 20x10 RGB image.
        ImageIO.write(BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, name.hashCode()) }, "png", it)
    }

    /** Encrypted into the vault with its row, as an import does. */
    private fun addPhoto(name: String, folderId: String = "f1", camera: Boolean = false) = png(name).path.let { src ->
        Photo(name, "Pictures", if (camera) null else src, VaultFiles.encryptFile(src)!!, null, folderId)
            .also { db { DatabaseManager.getPhotoDao().insertPhoto(it) } }
    }

    /**
     * Folder takes the name first and the id second.
     */
    private fun addFolder(id: String, name: String) = db { DatabaseManager.getFolderDao().insertFolder(Folder(name, id)) }

    /** With the extras FolderAdapter puts. */
    private fun open(photos: Int) {
        val intent = Intent(app, VaultActivity::class.java).putExtra("folder_id", "f1").putExtra("folder_name", "Trip")
        // setup() takes the activity through create, start and resume. The controller is kept so a
        // test can recreate the activity later.
        controller = Robolectric.buildActivity(VaultActivity::class.java, intent).setup()
        // a is replaced on each open, so helpers such as v and adapter always read the current
        // screen.
        a = controller.get()
        // and, with photos, the recovery prompt
        waitFor { adapter().itemCount == photos && v<TextView>(R.id.titleSub).text == "($photos)" &&
            (photos == 0 || PreferenceUtils.getPreference(app, "is_setup_recovery_shown", false)) }
    }

    private fun adapter() = v<RecyclerView>(R.id.recyclerView).adapter as PhotoAdapter
    private fun <T : View> v(id: Int): T = a.findViewById(id)
    private fun shown(id: Int) = v<View>(id).visibility == View.VISIBLE
    private fun click(id: Int) = v<View>(id).performClick()
    /**
     * Idles first so the RecyclerView has laid out its rows; the !! fails if position i has no
     * bound view holder.
     */
    private fun image(i: Int): ImageView = Screen.idle().let { v<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.image) }
    /**
     * Rows are mapped to vault paths so they compare directly with Photo.destPhotoPath.
     */
    private fun rows(folderId: String = "f1") = db { DatabaseManager.getPhotoDao().loadPhotos(folderId) }.map { it.destPhotoPath }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Once the " selected" suffix is dropped, the counter reads like 1/2.
     */
    private fun counter() = v<TextView>(R.id.textSelected).text.toString().removeSuffix(" selected")
    /**
     * createdFromResId tells which drawable resource the check-all button currently shows.
     */
    private fun icon() = shadowOf(v<ImageView>(R.id.btnCheckAll).drawable).createdFromResId
    /** The file behind a FileProvider uri (external-path "external"). */
    private fun fileOf(uri: Uri): File {
        assertEquals(VaultFiles.getFileProviderAuthority(), uri.authority)
        // The uri path is /external/ followed by the path relative to external storage, so
        // stripping the prefix rebuilds the file.
        return File(Environment.getExternalStorageDirectory(), uri.path!!.removePrefix("/external/"))
    }
    /**
     * Decrypts into a new temp file and returns its bytes.
     */
    private fun decrypted(vaultPath: String?) = File.createTempFile("plain", ".png").also { VaultFiles.decryptFile(vaultPath, it.path) }.readBytes()

    @Test
    fun titleAndGridShowDecryptedThumbnailsNewestFirstSkippingMissingFiles() {
        val first = addPhoto("a")
        val gone = addPhoto("b")
        val last = addPhoto("c")
        addPhoto("elsewhere", "f2")
        // With b's vault file deleted and elsewhere in f2, only two of the four rows show: c then
        // a, newest first.
        File(gone.destPhotoPath).delete()
        open(2)
        assertEquals("Trip", v<TextView>(R.id.titleMain).text.toString())
        assertEquals(listOf(last.destPhotoPath, first.destPhotoPath), adapter().items.map { it.destPhotoPath })
        assertFalse(shown(R.id.emptyView))
        // A cell gets a BitmapDrawable only after its vault file has been decrypted and decoded.
        waitFor { (0..1).all { image(it).drawable is BitmapDrawable } }
    }

    @Test
    fun tapOpensViewerAtThatPhotoWithTheParcelledList() {
        val older = addPhoto("a")
        addPhoto("b")
        open(2)
        image(1).performClick()
        // Writing the started intent to a Parcel and reading it back checks that the Photo list
        // survives parcelling.
        val intent = Intent.CREATOR.createFromParcel(Parcel.obtain().apply { shadowOf(a).nextStartedActivity.writeToParcel(this, 0); setDataPosition(0) })
        // Position 1 in the newest-first grid is the older photo, and the list passed on keeps
        // that order.
        assertEquals(older.destPhotoPath, intent.getParcelableArrayListExtra<Photo>("data")!![1].destPhotoPath)
        val viewer = Robolectric.buildActivity(PhotoViewerActivity::class.java, intent).setup().get()
        val pager = viewer.findViewById<ViewPager>(R.id.viewPager)
        // The viewer opens on the tapped position.
        assertEquals(1, pager.currentItem)
        assertEquals(2, pager.adapter!!.count)
    }

    @Test
    fun selectionModeTogglesCountsAndLeaves() {
        addPhoto("a")
        addPhoto("b")
        open(2)
        click(R.id.btnFileCheck)
        assertTrue(shown(R.id.layoutOperators))
        assertEquals("0/2", counter())
        image(0).performClick()
        image(1).performClick()
        assertEquals("2/2", counter())
        // With both photos selected, Share is disabled; with one selected, it is enabled again.
        assertFalse(v<View>(R.id.btnShare).isEnabled)
        // With every photo selected, the button shows ic_check_all; after check-all clears the
        // selection, it shows ic_check_none.
        assertEquals(R.drawable.ic_check_all, icon())
        image(0).performClick()
        assertEquals("1/2", counter())
        assertTrue(v<View>(R.id.btnShare).isEnabled)
        click(R.id.btnCheckAll)
        assertEquals("2/2", counter())
        click(R.id.btnCheckAll)
        assertEquals("0/2", counter())
        assertEquals(R.drawable.ic_check_none, icon())
        // Cancel leaves selection mode and brings the action bar back; a long press then enters it
        // again with that photo selected.
        click(R.id.btnCancel)
        assertFalse(shown(R.id.layoutCheckBar))
        assertTrue(shown(R.id.layoutActionBar))
        image(1).performLongClick()
        assertEquals("1/2", counter())
        // The first back press only leaves selection mode; the second finishes the activity.
        a.onBackPressed()
        assertFalse(shown(R.id.layoutOperators))
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun moveSaysNoOtherFolderThenMovesToTheOther() {
        addPhoto("a")
        val moved = addPhoto("b")
        open(2)
        image(0).performLongClick()
        // With f1 the only folder, move shows a toast instead of a folder list.
        click(R.id.btnMove)
        waitFor { toast() == "There is no other folder" }
        addFolder("f2", "Home")
        click(R.id.btnMove)
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // The list offers only the other folders, each labelled "->  " plus its name.
        assertEquals(listOf("->  Home"), dialog.items.map { it.toString() })
        dialog.clickOnItem(0)
        waitFor { toast() == "1 files move to Home" && adapter().itemCount == 1 }
        // Position 0 is the newest photo, b, so b's row is the one that now belongs to f2.
        assertEquals(listOf(moved.destPhotoPath), rows("f2"))
    }

    @Test
    fun shareSendsTheDecryptedPhotoThroughTheFileProvider() {
        val photo = addPhoto("a")
        open(1)
        image(0).performLongClick()
        click(R.id.btnShare)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser's EXTRA_INTENT carries a FileProvider uri pointing at a decrypted copy
        // byte-equal to the original source file.
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertArrayEquals(File(photo.srcPhotoPath).readBytes(), fileOf(uri).readBytes())
        // Sharing also ends selection mode.
        assertFalse(shown(R.id.layoutOperators))
    }

    @Test
    fun exportDecryptsToOriginalOrDcimCameraAndRemembersTheBox() {
        val gallery = addPhoto("a")
        // Camera photos are stored with no source path, so export must create new files under
        // DCIM/Camera for them.
        val cameras = listOf(addPhoto("b", camera = true), addPhoto("c", camera = true))
        val original = File(gallery.srcPhotoPath).readBytes()
        // The gallery original is deleted, so finding it again afterwards shows export recreated
        // it from the vault copy.
        File(gallery.srcPhotoPath).delete()
        open(3)
        fun export(tickedBefore: Boolean) {
            click(R.id.btnFileCheck)
            click(R.id.btnCheckAll)
            click(R.id.btnExport)
            val dialog = ShadowDialog.getLatestDialog()
            val box = dialog.findViewById<CheckBox>(R.id.checkDeleteExportFile)
            // The delete-after-export box remembers the last choice. The first export finds it
            // ticked and unticks it, so the rows stay. The second finds it unticked and ticks it,
            // so the rows go.
            assertEquals(tickedBefore, box.isChecked)
            box.performClick()
            dialog.findViewById<View>(R.id.dialog_btn_ok).performClick()
        }
        export(tickedBefore = true)
        waitFor { toast() == "export 3 files" }
        assertArrayEquals(original, File(gallery.srcPhotoPath).readBytes())
        // Two camera shots exported within the same minute each keep their own file.
        val cameraCopies = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles()!!
        // Comparing sets of decrypted contents shows that each camera shot got its own file in
        // DCIM/Camera.
        assertEquals(cameras.map { decrypted(it.destPhotoPath).toList() }.toSet(), cameraCopies.map { it.readBytes().toList() }.toSet())
        // Every exported file is also handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(listOf(gallery.srcPhotoPath) + cameraCopies.map { it.path }))
        assertEquals(3, rows().size)
        export(tickedBefore = false)
        waitFor { rows().isEmpty() }
    }

    @Test
    fun deleteAsksThenRemovesFilesAndRows() {
        val kept = addPhoto("a")
        val deleted = addPhoto("b")
        open(2)
        image(0).performLongClick()
        click(R.id.btnDelete)
        // The confirmation dialog's title and buttons are checked before confirming.
        assertTrue(Screen.dialogTexts().containsAll(listOf("Delete files", "Delete", "Cancel")))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_btn_ok).performClick()
        // Position 0 was the newest photo, b: its vault file is gone and only a's row remains.
        waitFor { toast() == "1 files be deleted" }
        assertFalse(File(deleted.destPhotoPath).exists())
        assertEquals(listOf(kept.destPhotoPath), rows())
    }

    @Test
    fun emptyFolderOpensAddMenuWhoseFabsImport() {
        open(0)
        assertTrue(shown(R.id.emptyView))
        // An empty folder opens the add menu at once.
        assertTrue(v<FloatingActionMenu>(R.id.fabAdd).isOpened)
        click(R.id.fabPhoto)
        val picker = shadowOf(a).nextStartedActivity
        assertEquals(PhotoPickerActivity::class.java.name, picker.component!!.className)
        // The picker receives the folder id, so imports land in this folder.
        assertEquals("f1", picker.getStringExtra("folder_id"))
        click(R.id.fabCamera)
        // The camera is started for a result with a FileProvider uri in EXTRA_OUTPUT; the test
        // writes the shot to that file itself.
        val request = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
        val uri = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val shot = png("shot").readBytes()
        fileOf(uri).writeBytes(shot)
        // On RESULT_OK the shot is encrypted into the vault and its row added, and the checks
        // below find the camera photo folder empty again.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null)
        waitFor { toast() == "Photo encrypted" && adapter().itemCount == 1 }
        assertArrayEquals(shot, decrypted(rows().single()))
        assertEquals(0, VaultFiles.getCameraPhotoFolder().listFiles()!!.size)
        assertFalse(shown(R.id.emptyView))
    }

    @Test
    fun cameraShotOutlivesARecreatedScreenAndAFailedShotSaysSo() {
        open(0)
        click(R.id.fabCamera)
        val request = shadowOf(a).nextStartedActivityForResult
        val shot = png("shot").readBytes()
        fileOf(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!).writeBytes(shot)
        // The screen is rebuilt from its saved state while the camera app is open.
        a = controller.recreate().get()
        // The result reaches the new activity with the request code the old one used.
        shadowOf(a).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null)
        waitFor { toast() == "Photo encrypted" }
        assertArrayEquals(shot, decrypted(rows().single()))
        assertEquals(0, VaultFiles.getCameraPhotoFolder().listFiles()!!.size)

        // The camera reports success but wrote no file: the encrypting dialog closes with a failure.
        click(R.id.fabCamera)
        // This time nothing was written to the output uri before RESULT_OK arrives.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        waitFor { toast() == a.getString(R.string.encrypt_failed) }
        assertFalse(Screen.dialogTexts().contains(a.getString(R.string.encrypting)))
        // The failed shot adds no row; the earlier shot's row is the only one.
        assertEquals(1, rows().size)
    }
}
