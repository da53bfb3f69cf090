/*
 * Carries out the favourite-location DAO on Room's runtime. The constructor builds three statement
 * adapters that bind a FavoriteLocation to INSERT, UPDATE or DELETE; each suspend write hands one
 * adapter call to write, which runs it in a transaction on Room's executor.
 * getAllFavoriteLocations returns a Flow that re-runs the name-ordered SELECT after each write to
 * favorite_locations and turns every cursor row back into a FavoriteLocation. Insert and update
 * share bindColumns, so both depend on the same column order.
 */
package com.pelbenia.lamppostnavigator.data;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class FavoriteLocationDao_Impl implements FavoriteLocationDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<FavoriteLocation> __insertionAdapterOfFavoriteLocation;

    private final EntityDeletionOrUpdateAdapter<FavoriteLocation> __deletionAdapterOfFavoriteLocation;

    private final EntityDeletionOrUpdateAdapter<FavoriteLocation> __updateAdapterOfFavoriteLocation;

    public FavoriteLocationDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // OR ABORT makes an insert whose id already exists fail with a constraint error instead of
        // replacing the row; write then rolls back and the error reaches the caller.
        this.__insertionAdapterOfFavoriteLocation = new EntityInsertionAdapter<FavoriteLocation>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // An id of 0 becomes NULL and gets a new id; any other id is kept, so a deleted
                // location inserted again by undo comes back with the id it had.
                return "INSERT OR ABORT INTO `favorite_locations` (`id`,`name`,`latitude`,`longitude`,`remarks`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final FavoriteLocation entity) {
                bindColumns(statement, entity);
            }
        };
        // Only the id is bound, so any copy carrying the stored id deletes that row, and an id
        // with no row deletes nothing without error.
        this.__deletionAdapterOfFavoriteLocation = new EntityDeletionOrUpdateAdapter<FavoriteLocation>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `favorite_locations` WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final FavoriteLocation entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.__updateAdapterOfFavoriteLocation = new EntityDeletionOrUpdateAdapter<FavoriteLocation>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "UPDATE OR ABORT `favorite_locations` SET `id` = ?,`name` = ?,`latitude` = ?,`longitude` = ?,`remarks` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final FavoriteLocation entity) {
                bindColumns(statement, entity);
                // Position 6 is the WHERE id, the same value as position 1, so an update never
                // changes a row's id; editing id 5 binds SET id = 5 ... WHERE id = 5.
                statement.bindLong(6, entity.getId());
            }
        };
    }

    @Override
    public Object insertFavoriteLocation(final FavoriteLocation favoriteLocation, final Continuation<? super Unit> $completion) {
        // The id SQLite assigns to a new row is not returned to the caller.
        return write(() -> __insertionAdapterOfFavoriteLocation.insert(favoriteLocation), $completion);
    }

    @Override
    public Object updateFavoriteLocation(final FavoriteLocation favoriteLocation, final Continuation<? super Unit> $completion) {
        // handle's count of changed rows is dropped, so updating an id that no longer exists
        // completes with nothing changed and no error.
        return write(() -> __updateAdapterOfFavoriteLocation.handle(favoriteLocation), $completion);
    }

    @Override
    public Object deleteFavoriteLocation(final FavoriteLocation favoriteLocation, final Continuation<? super Unit> $completion) {
        return write(() -> __deletionAdapterOfFavoriteLocation.handle(favoriteLocation), $completion);
    }

    /** Runs one write in a transaction on Room's executor, for the suspend functions above. */
    private Object write(final Runnable work, final Continuation<? super Unit> $completion) {
        // true sends the call to Room's transaction executor, so these writes run off the calling
        // thread and one after another.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    work.run();
                    // Reached only when work returns normally; if it throws, endTransaction rolls
                    // everything back and the exception resumes the suspended caller.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<FavoriteLocation>> getAllFavoriteLocations() {
        final String _sql = "SELECT * FROM favorite_locations ORDER BY name ASC";
        // The pooled query stays held for the flow's whole life, because call runs again with it
        // after each write.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false: reads need no transaction; the table name is what the invalidation tracker
        // watches to trigger a new query and emission.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"favorite_locations"}, new Callable<List<FavoriteLocation>>() {
            @Override
            @NonNull
            public List<FavoriteLocation> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
                    final List<FavoriteLocation> _result = new ArrayList<FavoriteLocation>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // isNull is checked first so a NULL remarks becomes Kotlin null for the
                        // nullable field.
                        final FavoriteLocation _item = new FavoriteLocation(
                                _cursor.getLong(_cursorIndexOfId),
                                _cursor.getString(_cursorIndexOfName),
                                _cursor.getDouble(_cursorIndexOfLatitude),
                                _cursor.getDouble(_cursorIndexOfLongitude),
                                _cursor.isNull(_cursorIndexOfRemarks) ? null : _cursor.getString(_cursorIndexOfRemarks));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /** Binds the five columns in table order, for both the insert and the update. */
    private static void bindColumns(@NonNull final SupportSQLiteStatement statement, @NonNull final FavoriteLocation entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindDouble(3, entity.getLatitude());
        statement.bindDouble(4, entity.getLongitude());
        // bindString does not take null, so a missing remarks is bound as SQL NULL.
        if (entity.getRemarks() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.getRemarks());
        }
    }

    /**
     * Empty: no column type needs a type converter.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
