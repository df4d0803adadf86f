/*
 * Room migrations that bring older database files up to schema version 3. Version 1 to 2 does
 * nothing; version 2 to 3 creates the folder table, adds folder_id to photo and puts every
 * existing photo into 'default_folder'. The public getters expose the migrations and their SQL
 * strings.
 */
package norvozo.calculator.photo.vault.database

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration
import norvozo.calculator.photo.vault.support.Logger

fun getMigration1To2(): Migration = MIGRATION_1_2
fun getCreateFolderTable(): String = CREATE_FOLDER_TABLE
fun getAddFolderIdColumn(): String = ADD_FOLDER_ID_COLUMN
fun getSetDefaultFolderId(): String = SET_DEFAULT_FOLDER_ID
fun getMigration2To3(): Migration = MIGRATION_2_3

/**
 * Must match the table Room expects for the Folder entity at version 3, or Room's schema check
 * after migrating fails.
 */
private val CREATE_FOLDER_TABLE = "CREATE TABLE IF NOT EXISTS `folder` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
        " `folder_name` TEXT, " +
        "`folder_id` TEXT, " +
        "`photo_count` INTEGER NOT NULL, " +
        "`create_time` INTEGER NOT NULL)"
private val ADD_FOLDER_ID_COLUMN = "ALTER TABLE photo ADD COLUMN folder_id TEXT"
private val SET_DEFAULT_FOLDER_ID = "UPDATE photo SET folder_id='default_folder'"

// Version 1 to 2 needs no schema change
private val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase?) {

    }
}

private val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase?) {
        Logger.logDebug("MIGRATE 2->3 START")
        // Order matters: the folder_id column must exist before the UPDATE fills it.
        for (sql in arrayOf(CREATE_FOLDER_TABLE, ADD_FOLDER_ID_COLUMN, SET_DEFAULT_FOLDER_ID)) {
            Logger.logDebug("exeSQL $sql")
            database?.execSQL(sql)
        }
        Logger.logDebug("MIGRATE 2->3 FINISHED")
    }
}
