/*
 * Room DAO for the photo table. Three statement adapters, built once over the shared RoomDatabase,
 * turn a Photo into INSERT, DELETE or UPDATE parameters, and each write method runs its adapter
 * inside its own transaction. Reads acquire a RoomSQLiteQuery and pass its cursor to readPhotos,
 * which both the one-shot loadPhotos and the observing observePhotos use. observePhotos recomputes
 * whenever the invalidation tracker reports a write to the photo table.
 */
package norvozo.calculator.photo.vault.database;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PhotoDao_Impl implements PhotoDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Photo> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<Photo> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<Photo> updateAdapter;

  public PhotoDao_Impl(RoomDatabase database) {
    this.database = database;
    // nullif turns an _id of 0 into NULL, so a Photo whose id is still 0 is inserted without an id
    // of its own. OR IGNORE skips a row whose _id already exists and leaves the stored row
    // unchanged.
    this.insertionAdapter = new EntityInsertionAdapter<Photo>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `photo`(`_id`,`name`,`bucket_name`,`src_photo_path`,`dest_photo_path`,`thumbnail_photo_path`,`folder_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        // Parameter 1 is _id, and bindColumns fills 2 to 7 in the query's column order, so
        // changing the column list means changing both.
        stmt.bindLong(1, value.getId());
        bindColumns(stmt, value);
      }
    };
    // Deletes match on _id alone and ignore the other fields, so any copy of a Photo carrying the
    // same id removes the row.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Photo>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `photo` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Rewrites every column of the row whose _id equals the Photo's id. OR ABORT fails the
    // statement on a constraint conflict.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Photo>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `photo` SET `_id` = ?,`name` = ?,`bucket_name` = ?,`src_photo_path` = ?,`dest_photo_path` = ?,`thumbnail_photo_path` = ?,`folder_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        stmt.bindLong(1, value.getId());
        bindColumns(stmt, value);
        // The WHERE parameter gets the same id as parameter 1, so this path never changes a row's
        // id.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  // Binds the six columns after `_id` to the parameters 2..7.
  private static void bindColumns(SupportSQLiteStatement stmt, Photo value) {
    // The array order must follow the statements' column order. Index i goes to parameter i + 2;
    // for example, folder_id at index 5 goes to parameter 7.
    final String[] columns = {value.getName(), value.getBucketName(), value.getSrcPhotoPath(),
            value.getDestPhotoPath(), value.getThumbnailPhotoPath(), value.getFolderId()};
    for (int i = 0; i < columns.length; i++) {
      if (columns[i] == null) {
        stmt.bindNull(i + 2);
      } else {
        stmt.bindString(i + 2, columns[i]);
      }
    }
  }

  @Override
  public void insertPhoto(Photo photo) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the write back. Each write method below follows this pattern.
    database.beginTransaction();
    try {
      insertionAdapter.insert(photo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertPhotos(Photo... photos) {
    // All photos in the array share one transaction, so a failure on any one rolls back every
    // insert.
    database.beginTransaction();
    try {
      insertionAdapter.insert(photos);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deletePhotos(Photo... photos) {
    database.beginTransaction();
    try {
      // handleMultiple runs the delete once per photo. A photo with no matching row changes
      // nothing.
      deletionAdapter.handleMultiple(photos);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updatePhotos(Photo... photos) {
    database.beginTransaction();
    try {
      updateAdapter.handleMultiple(photos);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int countPhotos() {
    // The moveToFirst check returns 0 if the cursor has no row. Cursor and statement are released
    // in finally, even when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM photo", 0);
    final Cursor _cursor = database.query(_statement);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Photo> loadPhotos(String folderId) {
    // readPhotos closes the cursor itself; only the statement is released here.
    final RoomSQLiteQuery _statement = acquireFolderQuery(folderId);
    try {
      return readPhotos(database.query(_statement));
    } finally {
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Photo>> observePhotos(String folderId) {
    // The one statement is reused on every recomputation, so it is released only in finalize, not
    // after each query.
    final RoomSQLiteQuery _statement = acquireFolderQuery(folderId);
    return new ComputableLiveData<List<Photo>>() {
      private Observer _observer;

      @Override
      protected List<Photo> compute() {
        // The observer is registered on the first compute. The tracker holds it only weakly, so
        // the caller must keep the LiveData reachable for updates to arrive.
        if (_observer == null) {
          _observer = new Observer("photo") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // invalidate() makes the ComputableLiveData run compute again and publish the new
              // list.
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        return readPhotos(database.query(_statement));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  private static RoomSQLiteQuery acquireFolderQuery(String folderId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM photo WHERE folder_id = ?", 1);
    // A null folderId binds NULL, and folder_id = NULL is never true in SQL, so the query then
    // returns no rows.
    if (folderId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, folderId);
    }
    return _statement;
  }

  // Reads every row of the cursor into a Photo, then closes it.
  private static List<Photo> readPhotos(Cursor _cursor) {
    try {
      // Indexes are looked up once, before the loop. getColumnIndexOrThrow fails if the table
      // lacks one of these columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfBucketName = _cursor.getColumnIndexOrThrow("bucket_name");
      final int _cursorIndexOfSrcPhotoPath = _cursor.getColumnIndexOrThrow("src_photo_path");
      final int _cursorIndexOfDestPhotoPath = _cursor.getColumnIndexOrThrow("dest_photo_path");
      final int _cursorIndexOfThumbnailPhotoPath = _cursor.getColumnIndexOrThrow("thumbnail_photo_path");
      final int _cursorIndexOfFolderId = _cursor.getColumnIndexOrThrow("folder_id");
      // An empty cursor yields an empty list, never null.
      final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Photo _item = new Photo(_cursor.getString(_cursorIndexOfName),
                _cursor.getString(_cursorIndexOfBucketName),
                _cursor.getString(_cursorIndexOfSrcPhotoPath),
                _cursor.getString(_cursorIndexOfDestPhotoPath),
                _cursor.getString(_cursorIndexOfThumbnailPhotoPath),
                _cursor.getString(_cursorIndexOfFolderId));
        // The id is not a constructor argument, so it is set after construction.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
