package norvozo.calculator.photo.vault.database

import android.arch.persistence.room.Room
import android.content.Context
import norvozo.calculator.photo.vault.support.VaultFiles

object DatabaseManager {

    private lateinit var db: AppDatabase
    /**
     * Evaluated on each initialize, so it follows the current external storage. Room opens the
     * database at this absolute path.
     */
    private val databasePath get() = VaultFiles.getDatabaseFile().absolutePath

    /**
     * Must run before either getter, or db throws UninitializedPropertyAccessException. A second
     * call replaces db without closing the old one.
     */
    fun initialize(context: Context) {
        db = Room.databaseBuilder(context, AppDatabase::class.java, databasePath)
                .addMigrations(getMigration1To2(), getMigration2To3())
                .build()
    }

    fun getPhotoDao() = db.getPhotoDao()

    fun getFolderDao() = db.getFolderDao()

}
