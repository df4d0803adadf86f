/*
 * Room database for the photo and folder tables. createOpenHelper wraps a RoomOpenHelper inside
 * the SQLite helper made by the configured factory. The RoomOpenHelper's delegate creates or drops
 * both tables and, after a migration, checks each table against the expected columns. On open, the
 * delegate stores the database and starts the invalidation tracker on photo and folder, which lets
 * LiveData queries rerun after writes. Each DAO is built on first request and reused for the life
 * of this object, and clearAllTables empties both tables in one transaction.
 */
package norvozo.calculator.photo.vault.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked null check in getPhotoDao sees a fully built instance that
   * another thread stored under the lock.
   */
  private volatile PhotoDao _photoDao;

  private volatile FolderDao _folderDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 3. The hash string passed after this delegate is written into
    // room_master_table on create and compared with the stored one when the file is opened.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets the call run over an existing table. Apart from _id, every photo
        // column allows NULL, and validateMigration below must agree with that.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `photo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `bucket_name` TEXT, `src_photo_path` TEXT, `dest_photo_path` TEXT, `thumbnail_photo_path` TEXT, `folder_id` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `folder` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_name` TEXT, `folder_id` TEXT, `photo_count` INTEGER NOT NULL, `create_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id keeps room_master_table to a single row, and INSERT OR REPLACE overwrites
        // that row rather than failing on a second run.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7bbadac658d594cfcb6a7c34d1120339\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `photo`");
        _db.execSQL("DROP TABLE IF EXISTS `folder`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null, so the loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class keeps this handle, and change tracking is set up on it before the
        // registered callbacks see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes a name, a type, whether it is NOT NULL, and its position in the
        // primary key, where 0 means not part of it. For example, _id is INTEGER, not null,
        // position 1, which matches the CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsPhoto = new HashMap<String, TableInfo.Column>(7);
        _columnsPhoto.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsPhoto.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPhoto.put("bucket_name", new TableInfo.Column("bucket_name", "TEXT", false, 0));
        _columnsPhoto.put("src_photo_path", new TableInfo.Column("src_photo_path", "TEXT", false, 0));
        _columnsPhoto.put("dest_photo_path", new TableInfo.Column("dest_photo_path", "TEXT", false, 0));
        _columnsPhoto.put("thumbnail_photo_path", new TableInfo.Column("thumbnail_photo_path", "TEXT", false, 0));
        _columnsPhoto.put("folder_id", new TableInfo.Column("folder_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhoto = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoPhoto = new TableInfo("photo", _columnsPhoto, _foreignKeysPhoto);
        final TableInfo _existingPhoto = TableInfo.read(_db, "photo");
        // Any difference in columns, types, nullability or keys from what TableInfo.read finds on
        // disk aborts opening, with both descriptions in the message.
        if (! _infoPhoto.equals(_existingPhoto)) {
          throw new IllegalStateException("Migration didn't properly handle photo(norvozo.calculator.photo.vault.database.Photo).\n"
                  + " Expected:\n" + _infoPhoto + "\n"
                  + " Found:\n" + _existingPhoto);
        }
        final HashMap<String, TableInfo.Column> _columnsFolder = new HashMap<String, TableInfo.Column>(5);
        _columnsFolder.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsFolder.put("folder_name", new TableInfo.Column("folder_name", "TEXT", false, 0));
        _columnsFolder.put("folder_id", new TableInfo.Column("folder_id", "TEXT", false, 0));
        _columnsFolder.put("photo_count", new TableInfo.Column("photo_count", "INTEGER", true, 0));
        _columnsFolder.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFolder = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoFolder = new TableInfo("folder", _columnsFolder, _foreignKeysFolder);
        final TableInfo _existingFolder = TableInfo.read(_db, "folder");
        if (! _infoFolder.equals(_existingFolder)) {
          throw new IllegalStateException("Migration didn't properly handle folder(norvozo.calculator.photo.vault.database.Folder).\n"
                  + " Expected:\n" + _infoFolder + "\n"
                  + " Found:\n" + _existingFolder);
        }
      }
    }, "7bbadac658d594cfcb6a7c34d1120339");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only writes to these two tables notify observers, such as the LiveData in FolderDao_Impl.
    return new InvalidationTracker(this, "photo","folder");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `photo`");
      _db.execSQL("DELETE FROM `folder`");
      super.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful has not run, ending the transaction rolls back, so a failure
      // between the two deletes leaves both tables untouched.
      super.endTransaction();
    }
  }

  @Override
  public PhotoDao getPhotoDao() {
    // Double-checked locking: the fast path skips the lock once the field is set, and the second
    // check under the lock stops two threads from each making a DAO.
    if (_photoDao != null) {
      return _photoDao;
    } else {
      synchronized(this) {
        if(_photoDao == null) {
          _photoDao = new PhotoDao_Impl(this);
        }
        return _photoDao;
      }
    }
  }

  @Override
  public FolderDao getFolderDao() {
    if (_folderDao != null) {
      return _folderDao;
    } else {
      synchronized(this) {
        if(_folderDao == null) {
          _folderDao = new FolderDao_Impl(this);
        }
        return _folderDao;
      }
    }
  }
}
