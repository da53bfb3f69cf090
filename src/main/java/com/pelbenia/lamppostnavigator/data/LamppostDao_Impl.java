/*
 * Carries out the lamppost DAO on Room's runtime. A batch insert and a delete-all each run in
 * their own transaction on Room's transaction executor, reusing statements compiled once in the
 * constructor. getAllLampposts returns a Flow that re-runs the number-ordered SELECT after any
 * write to lampposts, and getLamppostCount runs a cancellable one-off COUNT. Because delete and
 * insert are separate transactions, a caller that replaces all rows with the two calls can let the
 * flow emit the emptied table between them.
 */
package com.pelbenia.lamppostnavigator.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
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

public final class LamppostDao_Impl implements LamppostDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Lamppost> __insertionAdapterOfLamppost;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllLampposts;

    public LamppostDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // OR ABORT makes one failing row abort the statement; in insertLampposts the exception
        // leaves the transaction unmarked, so rows already inserted in the batch roll back too.
        this.__insertionAdapterOfLamppost = new EntityInsertionAdapter<Lamppost>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif turns the id 0 of a new row into NULL, so SQLite generates the id.
                return "INSERT OR ABORT INTO `lampposts` (`id`,`lamp_post_number`,`latitude`,`longitude`,`district`,`location`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Lamppost entity) {
                // New lampposts carry id 0, which nullif turns into NULL; a download of three rows
                // binds 0 three times and SQLite gives each a distinct id.
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getLampPostNumber());
                statement.bindDouble(3, entity.getLatitude());
                statement.bindDouble(4, entity.getLongitude());
                statement.bindString(5, entity.getDistrict());
                statement.bindString(6, entity.getLocation());
            }
        };
        // Holds one reusable compiled DELETE; deleteAllLampposts acquires it and must release it
        // so later calls can reuse it.
        this.__preparedStmtOfDeleteAllLampposts = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM lampposts";
            }
        };
    }

    @Override
    public Object insertLampposts(final List<Lamppost> lampposts, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // All rows go in one transaction: either the whole download is stored or none of it.
                __db.beginTransaction();
                try {
                    // insert(list) binds and executes the same statement once per element; an
                    // empty list inserts nothing and still commits.
                    __insertionAdapterOfLamppost.insert(lampposts);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteAllLampposts(final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // acquire hands out the shared statement, or a fresh one if another call is still
                // using it.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLampposts.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        // The count of deleted rows is dropped; deleting from an empty table
                        // succeeds with zero rows.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    // Released in the outer finally so the statement returns to use even when the
                    // transaction throws.
                    __preparedStmtOfDeleteAllLampposts.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<Lamppost>> getAllLampposts() {
        // ORDER BY compares the numbers as text, character by character, so AA1000 sorts before
        // AA200.
        final String _sql = "SELECT * FROM lampposts ORDER BY lamp_post_number ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The flow queries again whenever the invalidation tracker reports a write to lampposts.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"lampposts"}, new Callable<List<Lamppost>>() {
            @Override
            @NonNull
            public List<Lamppost> call() throws Exception {
                // The cursor is read fully into the list before it closes; no cancellation signal
                // is passed for this flow query.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLampPostNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "lamp_post_number");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
                    final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                    final List<Lamppost> _result = new ArrayList<Lamppost>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Lamppost _item = new Lamppost(
                                _cursor.getLong(_cursorIndexOfId),
                                _cursor.getString(_cursorIndexOfLampPostNumber),
                                _cursor.getDouble(_cursorIndexOfLatitude),
                                _cursor.getDouble(_cursorIndexOfLongitude),
                                _cursor.getString(_cursorIndexOfDistrict),
                                _cursor.getString(_cursorIndexOfLocation));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Released only when the callable is garbage collected, because the flow runs call
            // again with the same query after each write.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getLamppostCount(final Continuation<? super Integer> $completion) {
        final String _sql = "SELECT COUNT(*) FROM lampposts";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Lets cancelling the calling coroutine also cancel the running COUNT query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false: a single read needs no transaction, so it runs on Room's query executor.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            @NonNull
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // COUNT(*) always returns one row; the 0 fallback only covers an empty cursor.
                    return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
                } finally {
                    _cursor.close();
                    // A one-off query, so it goes back to the pool right after its single use,
                    // unlike the flow's.
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Empty: no column needs a type converter.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
