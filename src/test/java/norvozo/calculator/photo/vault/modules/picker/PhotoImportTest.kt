/*
 * Exercises the photo picker end to end under Robolectric, with a content provider under the
 * "media" authority that answers image queries from rows describing three PNGs written to external
 * storage. openPicker sets up the files, the provider and the picker activity, and fills
 * `pictures` and `activity`, so each test calls it first. One test checks that the grid runs
 * newest first and that taps toggle a cover, a check mark and the import button. The other imports
 * two of the pictures, then checks the dialog, the toast, the lock icons, the database rows, that
 * the vault copies decrypt back to the original bytes, that the originals were deleted, and a
 * stored flag and analytics log line.
 */
package norvozo.calculator.photo.vault.modules.picker

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore.Images.Media
import android.support.v7.widget.RecyclerView
import android.view.View
import com.github.clans.fab.FloatingActionButton
import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.Screen
import norvozo.calculator.photo.vault.database.DatabaseManager
import norvozo.calculator.photo.vault.database.Photo
import norvozo.calculator.photo.vault.support.PreferenceUtils
import norvozo.calculator.photo.vault.support.VaultFiles
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/** The host's part: Robolectric has no media provider, so this one answers for "media" over the test's pictures. */
private class TestMediaProvider : ContentProvider() {
    /**
     * Each row follows the order of `columns`: id, display name, bucket, path, date added; the
     * test fills it after the provider is built.
     */
    var rows: List<Array<Any>> = emptyList()
    private val columns = arrayOf(Media._ID, Media.DISPLAY_NAME, Media.BUCKET_DISPLAY_NAME, Media.DATA, Media.DATE_ADDED)

    /**
     * Selection and its arguments are ignored, so every row comes back, only reordered; for
     * example a date_added desc order over dates 100, 300, 200 returns the rows dated 300, 200,
     * 100.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        // The sort order must be one column name and a direction split by a single space; a lone
        // word fails the destructuring, and no sort order at all means _id ascending.
        val (column, direction) = (sortOrder ?: "_id asc").split(" ")
        // The sort column must hold numbers and be one of `columns`; a name column would fail the
        // cast, and an unknown one gives index -1.
        val sorted = rows.sortedBy { (it[columns.indexOf(column)] as Number).toLong() }
        // A null projection gives all five columns, and each row is then copied in the
        // projection's order.
        val cursor = MatrixCursor(projection ?: columns)
        (if (direction.equals("desc", true)) sorted.reversed() else sorted)
            .forEach { row -> cursor.addRow((projection ?: columns).map { row[columns.indexOf(it)] }) }
        return cursor
    }

    /**
     * Nothing is written: insert gives null, and delete and update report 0 rows.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class PhotoImportTest {
    /**
     * The folder id is passed to the picker and is also the key under which the imported Photo
     * rows are loaded back.
     */
    private val folderId = "default_folder"
    private lateinit var pictures: List<File>
    private lateinit var activity: PhotoPickerActivity
    /**
     * These getters look the views up again on each use, so they follow whichever activity
     * openPicker built last.
     */
    private val recycler get() = activity.findViewById<RecyclerView>(R.id.recyclerView)
    private val fab get() = activity.findViewById<FloatingActionButton>(R.id.fabImport)

    /** Three real PNGs in DCIM/Camera, added at times 100, 300, 200; then the picker as the gallery fab opens it. */
    private fun openPicker() {
        Screen.launch()
        val app = RuntimeEnvironment.getApplication()
        // Both storage permissions are granted before the activity is built, so its permission
        // checks pass from the start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val dir = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }
        // Three 4x4 images, each filled with a different solid colour, so every file's bytes
        // differ from the others.
        pictures = listOf(0xFF0000, 0x00FF00, 0x0000FF).mapIndexed { i, rgb ->
            val image = BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 4) for (y in 0 until 4) image.setRGB(x, y, rgb)
            File(dir, "picture$i.png").also { ImageIO.write(image, "png", it) }
        }
        val media = Robolectric.buildContentProvider(TestMediaProvider::class.java)
            .create(ProviderInfo().apply { authority = "media" }).get()
        // Ids run 1 to 3, and picture0, picture1 and picture2 get dates 100, 300 and 200, so
        // newest first is picture1, picture2, picture0, which is the 1, 2, 0 order checked in the
        // first test.
        media.rows = pictures.mapIndexed { i, f -> arrayOf<Any>(i + 1L, f.name, "Camera", f.absolutePath, listOf(100L, 300L, 200L)[i]) }
        val intent = Intent(app, PhotoPickerActivity::class.java).putExtra("folder_id", folderId)
        activity = Robolectric.buildActivity(PhotoPickerActivity::class.java, intent).setup().get()
        // Waiting for a holder at position 2 means all three items are laid out before any tap.
        waitFor { recycler.findViewHolderForAdapterPosition(2) != null }
    }

    /**
     * Polls for up to 5 s, idling and sleeping 20 ms between checks; the final assert checks the
     * condition once more, so a late success still passes, and a timeout reports
     * Screen.describe(activity).
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) { Screen.idle(); Thread.sleep(20) }
        assertTrue("timed out\n" + Screen.describe(activity), condition())
    }

    /**
     * Throws if the position has no laid-out holder, because the cast does not accept null.
     */
    private fun holder(position: Int) = recycler.findViewHolderForAdapterPosition(position) as LocalPhotoViewHolder

    /**
     * Idling after the click applies its effects before the caller asserts.
     */
    private fun tap(position: Int) {
        holder(position).itemView.performClick()
        Screen.idle()
    }

    @Test
    fun gridListsPicturesNewestFirstAndTapsToggleSelectionAndTheFab() {
        openPicker()
        assertEquals(listOf(1, 2, 0).map { pictures[it].absolutePath }, (recycler.adapter as LocalPhotoAdapter).items.map { it.path })
        assertTrue(fab.isHidden)
        tap(1)
        assertEquals(View.VISIBLE, holder(1).blackCover.visibility)
        assertEquals(View.VISIBLE, holder(1).checkMark.visibility)
        assertFalse(fab.isHidden)
        tap(1)
        assertTrue(holder(1).blackCover.visibility != View.VISIBLE && holder(1).checkMark.visibility != View.VISIBLE)
        assertTrue(fab.isHidden)
    }

    @Test
    fun importEncryptsTheSelectedPicturesIntoTheFolderAndDeletesTheOriginals() {
        openPicker()
        val originals = pictures.map { it.readBytes() }
        tap(0) // picture1, the newest
        tap(2) // picture0, the oldest
        fab.performClick()
        // Runs pending fragment transactions so the progress dialog is showing before its text is
        // read.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(Screen.dialogTexts().contains(activity.getString(R.string.encrypting)))

        // The import ends by finishing the activity, so this waits up to 5 s for that.
        waitFor { activity.isFinishing }
        // The success text is formatted with the count of imported pictures, here 2.
        assertEquals(activity.getString(R.string.import_success).format(2), ShadowToast.getTextOfLatestToast())
        assertFalse(Screen.dialogTexts().contains(activity.getString(R.string.encrypting)))
        // Positions 0 and 2 are the two imported pictures, and both now show a lock.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(0, 2).map { holder(it).lockIcon.visibility })
        // A row view of a locked picture, recycled for one that is not locked, drops the lock.
        holder(0).let { (recycler.adapter as LocalPhotoAdapter).onBindViewHolder(it, 1); assertFalse(it.lockIcon.visibility == View.VISIBLE) }

        // The DAO is called on a worker thread while the test blocks on get(); sorting by name
        // pairs row i with pictures[i] (picture0, then picture1).
        val rows: List<Photo> = Executors.newSingleThreadExecutor().submit<List<Photo>> {
            DatabaseManager.getPhotoDao().loadPhotos(folderId)
        }.get().sortedBy { it.name }
        assertEquals(listOf("picture0.png", "picture1.png"), rows.map { it.name })
        rows.forEachIndexed { i, row ->
            assertEquals("Camera", row.bucketName)
            assertEquals(pictures[i].absolutePath, row.srcPhotoPath)
            // The encrypted copy must lie under the vault's main folder and differ from the
            // original bytes, yet decrypt back to them exactly.
            assertTrue(row.destPhotoPath!!.startsWith(VaultFiles.mainFolder.absolutePath))
            assertFalse(originals[i].contentEquals(File(row.destPhotoPath!!).readBytes()))
            val plain = File(RuntimeEnvironment.getApplication().cacheDir, "plain$i")
            VaultFiles.decryptFile(row.destPhotoPath, plain.absolutePath)
            assertArrayEquals(originals[i], plain.readBytes())
            assertFalse(pictures[i].exists())
        }
        // picture2 was not selected, so its file stays.
        assertTrue(pictures[2].exists())
        // The import flag may be stored after the activity finishes, so it is polled rather than
        // read once.
        waitFor { PreferenceUtils.getPreference(activity, "photo_imported", false) }
        // The analytics event is checked through the log line written under this tag.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsStandIn").any { it.msg.contains("import_from_gallery") })
    }
}
