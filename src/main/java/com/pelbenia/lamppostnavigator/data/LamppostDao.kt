/*
 * Declares the Room access for lampposts: a flow of all rows sorted by lamp_post_number, a row
 * count, a delete of every row and a batch insert.
 */
package com.pelbenia.lamppostnavigator.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface LamppostDao {
    @Query("SELECT * FROM lampposts ORDER BY lamp_post_number ASC")
    fun getAllLampposts(): Flow<List<Lamppost>>

    @Query("SELECT COUNT(*) FROM lampposts")
    suspend fun getLamppostCount(): Int

    @Query("DELETE FROM lampposts")
    suspend fun deleteAllLampposts()

    @Insert
    suspend fun insertLampposts(lampposts: List<Lamppost>)
}
