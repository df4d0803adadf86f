/*
 * Maps Folder objects to the folder table. Each write binds a Folder's fields into a prepared
 * statement held by one of three adapters and runs inside a transaction. A call with several
 * folders therefore commits all rows, or none if one throws. loadFolders reads every row once,
 * while observeFolders returns LiveData that reruns the same query each time the invalidation
 * tracker reports a write to folder. Both readers look up columns by name and build one new Folder
 * per row, in cursor order.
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

public class FolderDao_Impl implements FolderDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Folder> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<Folder> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<Folder> updateAdapter;

  public FolderDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Folder>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite picks the next AUTOINCREMENT id: a Folder
        // with id 0 gets a fresh row, while one with id 7 is stored as 7. OR IGNORE skips a folder
        // whose _id is already taken, without an error.
        return "INSERT OR IGNORE INTO `folder`(`_id`,`folder_name`,`folder_id`,`photo_count`,`create_time`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Folder value) {
        // Parameter indexes follow the column order in the query: 1 is _id, 2 is folder_name, and
        // so on.
        stmt.bindLong(1, value.getId());
        // String columns may be NULL, which has to be bound with bindNull rather than bindString.
        if (value.getFolderName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFolderName());
        }
        if (value.getFolderId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFolderId());
        }
        stmt.bindLong(4, value.getPhotoCount());
        stmt.bindLong(5, value.getCreateTime());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Folder>(database) {
      @Override
      public String createQuery() {
        // Rows are matched by _id alone; the other fields of the Folder are ignored.
        return "DELETE FROM `folder` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Folder value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Folder>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement. _id is set to its
        // own value, so the row keeps its key.
        return "UPDATE OR ABORT `folder` SET `_id` = ?,`folder_name` = ?,`folder_id` = ?,`photo_count` = ?,`create_time` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Folder value) {
        stmt.bindLong(1, value.getId());
        if (value.getFolderName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFolderName());
        }
        if (value.getFolderId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFolderId());
        }
        stmt.bindLong(4, value.getPhotoCount());
        stmt.bindLong(5, value.getCreateTime());
        // Parameter 6 fills the WHERE clause with the same id, so a Folder whose id has no row
        // changes nothing.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public void insertFolder(Folder folder) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(folder);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertFolders(Folder... folders) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(folders);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteFolders(Folder... folders) {
    database.beginTransaction();
    try {
      // handleMultiple runs the delete once per folder; folders with no matching row are passed
      // over.
      deletionAdapter.handleMultiple(folders);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateFolders(Folder... folders) {
    database.beginTransaction();
    try {
      updateAdapter.handleMultiple(folders);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<Folder>> observeFolders() {
    // This query object is acquired once and reused by every recompute, so it is released only in
    // finalize, not after each read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from folder", 0);
    return new ComputableLiveData<List<Folder>>() {
      private Observer _observer;

      @Override
      protected List<Folder> compute() {
        // The observer is made on the first compute. addWeakObserver keeps only a weak reference,
        // so this field is what keeps the observer registered while the LiveData lives.
        if (_observer == null) {
          _observer = new Observer("folder") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the data stale so that ComputableLiveData runs compute again and yields a
              // fresh list after a write to folder.
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folder_name");
          final int _cursorIndexOfFolderId = _cursor.getColumnIndexOrThrow("folder_id");
          final int _cursorIndexOfPhotoCount = _cursor.getColumnIndexOrThrow("photo_count");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
          // The row count sizes the list; an empty table gives an empty list, never null.
          final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Folder _item;
            _item = new Folder();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpFolderName;
            _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            _item.setFolderName(_tmpFolderName);
            final String _tmpFolderId;
            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            _item.setFolderId(_tmpFolderId);
            final int _tmpPhotoCount;
            _tmpPhotoCount = _cursor.getInt(_cursorIndexOfPhotoCount);
            _item.setPhotoCount(_tmpPhotoCount);
            final long _tmpCreateTime;
            // create_time is read as a long, while _id and photo_count are read as int.
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared query object to its pool once this LiveData source is garbage
        // collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<Folder> loadFolders() {
    final String _sql = "SELECT * FROM folder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfFolderName = _cursor.getColumnIndexOrThrow("folder_name");
      final int _cursorIndexOfFolderId = _cursor.getColumnIndexOrThrow("folder_id");
      final int _cursorIndexOfPhotoCount = _cursor.getColumnIndexOrThrow("photo_count");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Folder _item;
        _item = new Folder();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpFolderName;
        _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
        _item.setFolderName(_tmpFolderName);
        final String _tmpFolderId;
        _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
        _item.setFolderId(_tmpFolderId);
        final int _tmpPhotoCount;
        _tmpPhotoCount = _cursor.getInt(_cursorIndexOfPhotoCount);
        _item.setPhotoCount(_tmpPhotoCount);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike observeFolders, this method uses the query once, so it releases it as soon as the
      // cursor is closed.
      _statement.release();
    }
  }
}
