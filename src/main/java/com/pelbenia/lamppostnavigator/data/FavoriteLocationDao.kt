/*
 * Declares the Room access for favourite locations: a flow of all rows sorted by name, and suspend
 * insert, update and delete, with update and delete matching rows by id.
 */
package com.pelbenia.lamppostnavigator.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteLocationDao {
    @Query("SELECT * FROM favorite_locations ORDER BY name ASC")
    fun getAllFavoriteLocations(): Flow<List<FavoriteLocation>>

    @Insert
    suspend fun insertFavoriteLocation(favoriteLocation: FavoriteLocation)

    @Update
    suspend fun updateFavoriteLocation(favoriteLocation: FavoriteLocation)

    @Delete
    suspend fun deleteFavoriteLocation(favoriteLocation: FavoriteLocation)
}
