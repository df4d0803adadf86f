/*
 * Exercises the app's Room database in the vault file after launch. DAO calls run on a worker
 * thread, observePhotos values are awaited by idling the main looper, and deletes are given Parcel
 * copies. The migration tests write an old photo table with plain SQLite before launch, and
 * assertMigrated then checks the upgraded rows, the folder table and the final version.
 */
package norvozo.calculator.photo.vault.database

import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import norvozo.calculator.photo.vault.Screen
import norvozo.calculator.photo.vault.support.VaultFiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    /**
     * Getters, so each use asks DatabaseManager after launch rather than when the test object is
     * built.
     */
    private val photos get() = DatabaseManager.getPhotoDao()
    private val folders get() = DatabaseManager.getFolderDao()

    /** Room refuses queries on the main thread, as the app's callers know: run on a worker. */
    private fun <T> background(block: () -> T): T {
        var result: Result<T>? = null
        // runCatching carries a worker exception back to the test thread, where getOrThrow
        // rethrows it. join blocks until the worker ends.
        Thread { result = runCatching(block) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    /** As a screen hands it on in an intent's extras. */
    private fun <T : Parcelable> parcelled(item: T, creator: Parcelable.Creator<T>): T =
        Parcel.obtain().run { item.writeToParcel(this, 0); setDataPosition(0); creator.createFromParcel(this) }

    /**
     * Null-safe and sorted, so comparisons ignore row order.
     */
    private fun names(list: List<Photo>?) = list.orEmpty().map { it.name.orEmpty() }.sorted()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // Idling the main looper lets the LiveData post its value. The loop polls every 20 ms for
        // up to 5 s, and a final check asserts.
        while (!condition() && System.currentTimeMillis() < end) { Screen.idle(); Thread.sleep(20) }
        assertTrue("timed out", condition())
    }

    @Test
    fun photosAndFoldersRoundTripThroughTheAppsDatabase() {
        Screen.launch()
        background {
            folders.insertFolders(Folder("Trips", "a", 0, 1L), Folder("Pets", "b", 0, 2L))
            // Both photos have id 0, so each gets its own row.
            photos.insertPhotos(Photo("1.jpg", "cam", "/s/1", "/v/1", null, "a"), Photo("2.jpg", "cam", "/s/2", "/v/2", null, "a"))
            photos.insertPhoto(Photo("3.jpg", "cam", "/s/3", "/v/3", null, "b"))
        }
        assertTrue(VaultFiles.getDatabaseFile().exists())
        // The app observes with a lifecycle that holds the LiveData; Room only holds it weakly, so keep it here.
        val folderA = photos.observePhotos("a").apply { observeForever {} }
        waitFor { names(folderA.value) == listOf("1.jpg", "2.jpg") }
        assertEquals(3, background { photos.countPhotos() })

        // Moving the photo from folder a to b is an update matched on its id, and it invalidates
        // folder a's LiveData.
        val moved = folderA.value!!.first { it.name == "1.jpg" }.apply { folderId = "b" }
        background { photos.updatePhotos(moved) }
        waitFor { names(folderA.value) == listOf("2.jpg") }
        assertEquals(listOf("1.jpg", "3.jpg"), names(background { photos.loadPhotos("b") }))

        // A row whose _id exists is skipped: neither a second row nor a changed one.
        background { photos.insertPhoto(Photo("other.jpg", folderId = "b").apply { id = moved.id }) }
        assertEquals(listOf("1.jpg", "3.jpg"), names(background { photos.loadPhotos("b") }))

        val trips = background { folders.loadFolders() }.first { it.folderId == "a" }
        background { folders.updateFolders(trips.apply { folderName = "Holidays" }) }
        assertEquals(setOf("Holidays", "Pets"), background { folders.loadFolders() }.map { it.folderName }.toSet())

        // Parcel copies are distinct objects, so the deletes can only match on id.
        background { photos.deletePhotos(*folderA.value!!.map { parcelled(it, Photo.CREATOR) }.toTypedArray()) }
        waitFor { folderA.value!!.isEmpty() }
        // Three rows, minus 2.jpg (the only photo left in a after the move), leaves 2.
        assertEquals(2, background { photos.countPhotos() })
        background { folders.deleteFolders(parcelled(trips, Folder.CREATOR)) }
        assertEquals(listOf("Pets"), background { folders.loadFolders() }.map { it.folderName })
    }

    /** Writes the vault database as an older app version left it: photo table without folder_id. */
    private fun writeOldDatabase(version: Int) {
        // Plain SQLite writes the file and its user version before the app opens it through Room.
        SQLiteDatabase.openOrCreateDatabase(VaultFiles.getDatabaseFile(), null).apply {
            setVersion(version)
            execSQL("CREATE TABLE `photo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `bucket_name` TEXT," +
                    " `src_photo_path` TEXT, `dest_photo_path` TEXT, `thumbnail_photo_path` TEXT)")
            // Only name and dest_photo_path are set; the other columns stay NULL.
            execSQL("INSERT INTO photo (name, dest_photo_path) VALUES ('old1.jpg', '/v/1'), ('old2.jpg', '/v/2')")
            close()
        }
    }

    /**
     * Expects both old rows to end up with folder_id "default_folder", the folder table to accept
     * inserts, and the file's user version to read 3.
     */
    private fun assertMigrated() {
        // Opening runs the migrations and Room's schema check, which throws on a mismatch.
        assertEquals(listOf("old1.jpg", "old2.jpg"), names(background { photos.loadPhotos("default_folder") }))
        assertEquals(2, background { photos.countPhotos() })
        background { folders.insertFolder(Folder("New", "n", 0, 3L)) }
        assertEquals(listOf("New"), background { folders.loadFolders() }.map { it.folderName })
        // Opened read-only, so this check cannot change the version it reads.
        SQLiteDatabase.openDatabase(VaultFiles.getDatabaseFile().path, null, SQLiteDatabase.OPEN_READONLY).use { assertEquals(3, it.version) }
    }

    @Test
    fun version2DatabaseIsMigratedToVersion3WhenTheAppOpensIt() {
        // Written before launch, so the app finds an existing version-2 file.
        writeOldDatabase(2)
        Screen.launch()
        assertMigrated()
    }

    @Test
    fun version1DatabaseGoesThroughVersion2ToVersion3() {
        // A version-1 file is expected to reach the same final state as a version-2 file.
        writeOldDatabase(1)
        Screen.launch()
        assertMigrated()
    }
}
