/*
 * Implements the Room database for two tables, lampposts and favorite_locations, on top of
 * AppDatabase. createOpenHelper wraps a schema delegate in a RoomOpenHelper, and the platform
 * helper calls back into it to create, validate, migrate or open the database at schema version 2.
 * onOpen keeps the live database and starts the invalidation tracker, which watches both tables.
 * The DAO accessors each build one implementation bound to this instance on first use, and
 * clearAllTables empties both tables in one transaction before reclaiming disk space.
 */
package com.pelbenia.lamppostnavigator.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the double-checked lazy setup in the accessor publishes a fully built DAO to
     * other threads; stays null until the first accessor call.
     */
    private volatile FavoriteLocationDao _favoriteLocationDao;
    private volatile LamppostDao _lamppostDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // The 2 is the schema version RoomOpenHelper compares with the on-disk version to choose
        // between creating, migrating or just opening; the two hash strings passed after the
        // delegate are compared with the hash stored in room_master_table to detect a schema
        // change.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // Column types and NOT NULL flags here must match the TableInfo built in
                // onValidateSchema exactly, or the next open fails validation; remarks in
                // favorite_locations is the only nullable column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `lampposts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lamp_post_number` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `district` TEXT NOT NULL, `location` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `remarks` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash so later opens can check the schema quickly without
                // reading every table's structure.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '972512d20898e6c76c7e57f01dd40149')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Used during a destructive migration: both tables are dropped, so every saved
                // lamppost and favorite location is lost, and registered callbacks are told
                // through onDestructiveMigration.
                db.execSQL("DROP TABLE IF EXISTS `lampposts`");
                db.execSQL("DROP TABLE IF EXISTS `favorite_locations`");
                List<? extends RoomDatabase.Callback> callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                List<? extends RoomDatabase.Callback> callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // mDatabase must be set before the invalidation tracker is initialised and before
                // user callbacks run, since both work against the opened database.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // Expected layout of lampposts; in each Column the fourth argument is the
                // primary-key position, 1 for id and 0 for every other column, and the third is
                // the NOT NULL flag.
                HashMap<String, TableInfo.Column> _columnsLampposts = new HashMap<>(6);
                _columnsLampposts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLampposts.put("lamp_post_number", new TableInfo.Column("lamp_post_number", "TEXT", true, 0, null, 1));
                _columnsLampposts.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                _columnsLampposts.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                _columnsLampposts.put("district", new TableInfo.Column("district", "TEXT", true, 0, null, 1));
                _columnsLampposts.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysLampposts = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesLampposts = new HashSet<>(0);
                TableInfo _infoLampposts = new TableInfo("lampposts", _columnsLampposts, _foreignKeysLampposts, _indicesLampposts);
                TableInfo _existingLampposts = TableInfo.read(db, "lampposts");
                // Fails on the first mismatching table, so favorite_locations is not compared when
                // lampposts already differs; the message holds both the expected and the found
                // layout, and a failed result makes the open fail.
                if (!_infoLampposts.equals(_existingLampposts)) {
                    return new RoomOpenHelper.ValidationResult(false, "lampposts(com.pelbenia.lamppostnavigator.data.Lamppost).\n Expected:\n" + _infoLampposts + "\n Found:\n" + _existingLampposts);
                }
                HashMap<String, TableInfo.Column> _columnsFavoriteLocations = new HashMap<>(5);
                _columnsFavoriteLocations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsFavoriteLocations.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsFavoriteLocations.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                _columnsFavoriteLocations.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                _columnsFavoriteLocations.put("remarks", new TableInfo.Column("remarks", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteLocations = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesFavoriteLocations = new HashSet<>(0);
                TableInfo _infoFavoriteLocations = new TableInfo("favorite_locations", _columnsFavoriteLocations, _foreignKeysFavoriteLocations, _indicesFavoriteLocations);
                TableInfo _existingFavoriteLocations = TableInfo.read(db, "favorite_locations");
                if (!_infoFavoriteLocations.equals(_existingFavoriteLocations)) {
                    return new RoomOpenHelper.ValidationResult(false, "favorite_locations(com.pelbenia.lamppostnavigator.data.FavoriteLocation).\n Expected:\n" + _infoFavoriteLocations + "\n Found:\n" + _existingFavoriteLocations);
                }
                // Reached only when both tables match column for column, with no foreign keys or
                // indices on either side.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "972512d20898e6c76c7e57f01dd40149", "1f2a91ce07f24efdcb23a97eaf04c3c8");
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
        SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only these two tables are tracked; the shadow-table and view maps are empty because the
        // schema has neither.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "lampposts", "favorite_locations");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls from the main thread, because the deletes and VACUUM below block on disk
        // I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `lampposts`");
            _db.execSQL("DELETE FROM `favorite_locations`");
            super.setTransactionSuccessful();
        } finally {
            // Runs in finally so a failed DELETE still ends the transaction and rolls back both
            // tables together instead of leaving one emptied.
            super.endTransaction();
            // A FULL checkpoint writes the write-ahead log back into the main file so the
            // following VACUUM can actually shrink it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds
            // an outer transaction on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Lets Room check at build time that every type converter either DAO needs has been
        // supplied.
        _typeConvertersMap.put(LamppostDao.class, LamppostDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(FavoriteLocationDao.class, FavoriteLocationDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty because no auto-migrations are declared; any schema upgrade must come from
        // migrations given to the builder.
        HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        List<Migration> _autoMigrations = new ArrayList<>();
        return _autoMigrations;
    }

    @Override
    public LamppostDao lamppostDao() {
        // The unlocked fast path serves later calls; inside the lock the second null check keeps
        // two racing threads from each building a LamppostDao_Impl.
        if (this._lamppostDao != null) {
            return this._lamppostDao;
        }
        synchronized (this) {
            if (this._lamppostDao == null) {
                this._lamppostDao = new LamppostDao_Impl(this);
            }
            return this._lamppostDao;
        }
    }

    @Override
    public FavoriteLocationDao favoriteLocationDao() {
        // Same double-checked pattern as lamppostDao, sharing the lock on this instance, so the
        // two DAOs are never created concurrently.
        if (this._favoriteLocationDao != null) {
            return this._favoriteLocationDao;
        }
        synchronized (this) {
            if (this._favoriteLocationDao == null) {
                this._favoriteLocationDao = new FavoriteLocationDao_Impl(this);
            }
            return this._favoriteLocationDao;
        }
    }
}
