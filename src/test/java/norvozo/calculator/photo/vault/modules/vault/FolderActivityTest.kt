/*
 * Tests the folder list screen under Robolectric. Each test starts the app through Screen.launch,
 * with storage granted and optional preferences stored first, then seeds folders and encrypted
 * photos on background threads and builds FolderActivity. Rows are read as the texts of each
 * laid-out child, polled with waitFor, or checked after settle where the expected outcome is that
 * nothing changes. The tests cover unlocking from the calculator, the one-time default folder, row
 * contents and thumbnails, adding, renaming and deleting folders, the more menu, ratings, the
 * recovery prompt, back after an import, and the ad row.
 */
package norvozo.calculator.photo.vault.modules.vault

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import com.secret.calculator.photo.album.R
import norvozo.calculator.photo.vault.Screen
import norvozo.calculator.photo.vault.database.DatabaseManager
import norvozo.calculator.photo.vault.database.Folder
import norvozo.calculator.photo.vault.database.Photo
import norvozo.calculator.photo.vault.modules.forget.RecoverySetupActivity
import norvozo.calculator.photo.vault.modules.photo.VaultActivity
import norvozo.calculator.photo.vault.modules.settings.SettingsActivity
import norvozo.calculator.photo.vault.support.PasswordStore
import norvozo.calculator.photo.vault.support.PreferenceUtils
import norvozo.calculator.photo.vault.support.VaultFiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class FolderActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Checks the condition before each idle, so a condition that is already true returns at once;
     * after 5 s it fails with the given label.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond()) {
            if (System.currentTimeMillis() > end) fail("timed out: $what")
            Screen.idle(); Thread.sleep(20)
        }
    }

    /**
     * Fifteen idles with 20 ms sleeps, about 300 ms, used where nothing can be polled because the
     * check is that something did not happen.
     */
    private fun settle() = repeat(15) { Screen.idle(); Thread.sleep(20) }

    /**
     * Runs the block on a new thread and joins it; if the block returns null or throws, `result`
     * stays null and the `!!` throws here.
     */
    private fun <T> db(block: () -> T): T {
        var result: T? = null
        Thread { result = block() }.apply { start(); join() }
        return result!!
    }

    /** The app's start (with these preferences already stored), storage granted. */
    private fun start(vararg prefs: Pair<String, Any>): Activity {
        PreferenceUtils.putPreference(app, *prefs)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Screen.launch()
    }

    /** A folder with n encrypted 7x5 PNG photos; returns their vault paths. */
    private fun addFolder(name: String, id: String, n: Int = 0): List<String> = db {
        DatabaseManager.getFolderDao().insertFolder(Folder(name, id, 0, System.currentTimeMillis()))
        (1..n).map {
            val png = File(app.cacheDir, "$id$it.png")
            ImageIO.write(BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png)
            // The `!!` makes a failed encryption, which returns null, fail the test here.
            VaultFiles.encryptFile(png.path)!!.also { path ->
                DatabaseManager.getPhotoDao().insertPhoto(Photo("$id$it", destPhotoPath = path, folderId = id))
            }
        }
    }

    private fun open(): FolderActivity = Robolectric.buildActivity(FolderActivity::class.java).setup().get()

    /**
     * Forces a measure and layout at exactly 1080x1920, so the adapter's current items are bound
     * to children before they are read; rows past that height would not be counted.
     */
    private fun items(a: FolderActivity): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun rows(a: FolderActivity) = items(a).map { Screen.texts(it) }

    /**
     * Builds a fresh activity and waits until exactly n rows are laid out.
     */
    private fun openWithRows(n: Int) = open().also { a -> waitFor("$n rows") { rows(a).size == n } }

    private fun folders() = db { DatabaseManager.getFolderDao().loadFolders() }

    /**
     * Idles first so that a dialog just requested is showing before the latest one is taken.
     */
    private fun dialog(): Dialog { Screen.idle(); return ShadowDialog.getLatestDialog() }

    /**
     * Calls the latest popup's click listener directly with the item that has this id.
     */
    private fun popupClick(itemId: Int) {
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
    }

    private fun rate(a: FolderActivity, stars: Float) {
        a.findViewById<View>(R.id.btnRate).performClick()
        val d = dialog()
        d.findViewById<RatingBar>(R.id.rating_view).rating = stars
        d.findViewById<View>(R.id.btn_ok).performClick()
    }

    @Test
    fun unlockOpensTheListWhichGetsTheDefaultFolderOnce() {
        // With PIN 1357, tapping 1, 3, 5, 7 and then the percent key unlocks into FolderActivity.
        PasswordStore.savePassword("1357")
        val calculator = start()
        listOf(R.id.digit1, R.id.digit3, R.id.digit5, R.id.digit7, R.id.operatorPercent)
            .forEach { calculator.findViewById<View>(it).performClick() }
        assertEquals(FolderActivity::class.java.name, shadowOf(calculator).nextStartedActivity.component!!.className)
        // The first open shows one row: the capture folder's display name with a count of 0.
        assertEquals(listOf(listOf(app.getString(R.string.folder_photo_capture), "0")), rows(openWithRows(1)))
        // A second open still yields only default_folder, and after every folder is deleted a
        // third open creates none, so the default is added only once.
        openWithRows(1); settle()
        assertEquals(listOf("default_folder"), folders().map { it.folderId })
        db { DatabaseManager.getFolderDao().deleteFolders(*DatabaseManager.getFolderDao().loadFolders().toTypedArray()) }
        open(); settle()
        assertEquals(0, folders().size)
    }

    @Test
    fun rowsShowNameCountAndThumbnailWhichOpensTheFolder() {
        start()
        addFolder("Trip", "trip", 2)
        addFolder("Empty", "empty")
        val a = openWithRows(2)
        // Rows keep insertion order, each with its name and photo count.
        waitFor("counts") { rows(a) == listOf(listOf("Trip", "2"), listOf("Empty", "0")) }
        val thumbs = items(a).map { it.findViewById<ImageView>(R.id.image) }
        // An empty folder shows the ic_empty_folder resource instead of a photo.
        assertEquals(R.drawable.ic_empty_folder, shadowOf(thumbs[1].drawable).createdFromResId)
        // Calling items(a) on each poll lays the list out again, so a thumbnail that was bound
        // late is picked up.
        waitFor("thumbnail") { items(a); thumbs[0].drawable is BitmapDrawable }
        // Glide centre-crops the decrypted 7x5 picture: a sideways shift (an undecrypted file gives none)
        val made = shadowOf((thumbs[0].drawable as BitmapDrawable).bitmap).description
        assertTrue(made, Regex("translate -\\d+\\.0 0\\.0").containsMatchIn(made))
        // A thumbnail click opens VaultActivity with the folder's id and name as extras.
        thumbs[0].performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(VaultActivity::class.java.name, intent.component!!.className)
        assertEquals("trip", intent.getStringExtra("folder_id"))
        assertEquals("Trip", intent.getStringExtra("folder_name"))
    }

    @Test
    fun plusAddsANamedFolderAndAnEmptyNameAddsNothing() {
        start()
        val a = openWithRows(1)
        a.findViewById<View>(R.id.fabAdd).performClick()
        // OK with the name left empty; the later check that only Camera and Work exist shows that
        // this added nothing.
        dialog().findViewById<View>(R.id.btn_ok).performClick()
        settle()
        a.findViewById<View>(R.id.fabAdd).performClick()
        val d = dialog()
        d.findViewById<EditText>(R.id.edit_folder_name).setText("Work")
        d.findViewById<View>(R.id.btn_ok).performClick()
        waitFor("new row") { rows(a).size == 2 }
        assertEquals(listOf("Camera", "Work"), folders().map { it.folderName })
        assertEquals(listOf("Work", "0"), rows(a)[1])
    }

    @Test
    fun folderMenuRenamesAndDeletes() {
        start()
        // Trip's encrypted file paths are kept so the delete can be checked on disk.
        val paths = addFolder("Trip", "trip", 2)
        addFolder("Keep", "keep", 1)
        val a = openWithRows(2)
        items(a)[0].findViewById<View>(R.id.folderMenu).performClick()
        popupClick(R.id.action_rename)
        val d = dialog()
        val name = d.findViewById<EditText>(R.id.edit_folder_name)
        // The rename dialog opens prefilled with the current name.
        assertEquals("Trip", name.text.toString())
        name.setText("Holiday")
        d.findViewById<View>(R.id.btn_ok).performClick()
        waitFor("renamed") { rows(a)[0][0] == "Holiday" }
        assertEquals(listOf("Holiday", "Keep"), folders().map { it.folderName })

        items(a)[0].findViewById<View>(R.id.folderMenu).performClick()
        popupClick(R.id.action_delete)
        // The delete confirmation uses dialog_btn_ok, a different id from the folder name dialog's
        // btn_ok.
        dialog().findViewById<View>(R.id.dialog_btn_ok).performClick()
        waitFor("deleted") { rows(a).size == 1 }
        settle()
        assertEquals(listOf("keep"), folders().map { it.folderId })
        // Trip's photos are gone from both the database and disk, while Keep's single photo
        // remains, and the progress fragment has been removed.
        assertEquals(0, db { DatabaseManager.getPhotoDao().loadPhotos("trip") }.size)
        assertEquals(1, db { DatabaseManager.getPhotoDao().countPhotos() })
        assertTrue(paths.none { File(it).exists() })
        assertEquals(null, a.supportFragmentManager.findFragmentByTag("progress_dialog"))
    }

    @Test
    fun moreMenuOpensSettingsAndSharesTheApp() {
        start()
        val a = openWithRows(1)
        a.findViewById<View>(R.id.btnMenuMore).performClick()
        // nextStartedActivity pops each started intent, so the share check below sees only the
        // chooser.
        popupClick(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        popupClick(R.id.action_share)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text ends with the app's store id, "id=" plus the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=" + app.packageName))
    }

    @Test
    fun lowRatingWaitsThenThanksAndTheButtonStaysHidden() {
        start()
        val a = openWithRows(1)
        // Three stars show a "Waiting..." dialog, then the thanks toast; the dialog closes and the
        // rate button stays hidden even on a fresh open.
        rate(a, 3f)
        val waiting = dialog()
        assertTrue(Screen.texts(waiting.window!!.decorView).contains("Waiting..."))
        waitFor("thanks toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.thank_feedback) }
        assertFalse(waiting.isShowing)
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnRate).visibility)
        assertEquals(View.GONE, open().findViewById<View>(R.id.btnRate).visibility)
    }

    @Test
    fun fiveStarsToastsAndOpensTheStore() {
        start()
        val a = openWithRows(1)
        // Five stars toast and open the market URI for this package, and the button is hidden here
        // too.
        rate(a, 5f)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("five star"))
        assertEquals("market://details?id=" + app.packageName, shadowOf(a).nextStartedActivity.dataString)
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnRate).visibility)
        assertEquals(View.GONE, open().findViewById<View>(R.id.btnRate).visibility)
    }

    @Test
    fun recoveryPromptShowsOnceWhenPhotosExist() {
        start()
        // One stored photo is enough to make the recovery prompt appear.
        addFolder("Trip", "trip", 1)
        val prompt = app.getString(R.string.recovery_mail_prompt)
        val a = openWithRows(1)
        waitFor("prompt") { Screen.dialogTexts().contains(prompt) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(RecoverySetupActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertFalse(Screen.dialogTexts().contains(prompt))
        // Reopening after OK shows no prompt again.
        openWithRows(1); settle()
        assertFalse(Screen.dialogTexts().contains(prompt))
    }

    @Test
    fun backAfterAnImportAsksForARatingOnceThenLeaves() {
        // With photo_imported already stored, the first back shows the rating dialog instead of
        // finishing; after Cancel, the second back finishes.
        start("photo_imported" to true)
        val a = openWithRows(1)
        a.onBackPressed()
        assertFalse(a.isFinishing)
        val rating = dialog()
        assertTrue(Screen.texts(rating.window!!.decorView).contains(app.getString(R.string.rate_title)))
        rating.findViewById<View>(R.id.btn_cancel).performClick()
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun adRowSitsThirdAndItsCloseButtonRemovesIt() {
        // With ads enabled and a first_run_time of 1, the placeholder ad's row sits third, between
        // B and C, and its close button removes only that row.
        start("ad_enable" to true, "first_run_time" to 1L)
        addFolder("A", "a", 1); addFolder("B", "b"); addFolder("C", "c")
        val a = openWithRows(4)
        assertEquals(listOf("A", "B", "Placeholder ad", "C"), rows(a).map { it[0] })
        items(a)[2].findViewById<View>(R.id.btnClose).performClick()
        waitFor("ad gone") { rows(a).size == 3 }
        assertEquals(listOf("A", "B", "C"), rows(a).map { it[0] })
    }
}
