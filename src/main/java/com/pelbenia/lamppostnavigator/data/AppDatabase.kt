/*
 * Declares the Room database over the lampposts and favorite_locations tables and lazily builds
 * one shared instance from the application context.
 */
package com.pelbenia.lamppostnavigator.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Room 在執行時找到已提交的 AppDatabase_Impl；整個應用程式共用一個實例。
 */
@Database(entities = [Lamppost::class, FavoriteLocation::class], version = 2, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun lamppostDao(): LamppostDao
    abstract fun favoriteLocationDao(): FavoriteLocationDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The second null check inside synchronized stops two threads that both saw null from
            // each building a database; @Volatile lets the lock-free first read see the stored
            // instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "lamppost_database"
                ).build().also { INSTANCE = it }
            }
        }
    }
}
