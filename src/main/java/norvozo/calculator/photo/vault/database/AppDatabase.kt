/*
 * Declares the Room database at schema version 3 over the photo and folder tables, with one DAO
 * per table.
 */
package norvozo.calculator.photo.vault.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

@Database(entities = arrayOf(Photo::class, Folder::class), version = 3)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getPhotoDao(): PhotoDao
    abstract fun getFolderDao(): FolderDao
}
