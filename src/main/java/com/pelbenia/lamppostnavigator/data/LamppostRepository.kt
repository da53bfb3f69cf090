/*
 * Forwards each call to one DAO method so callers reach both tables through one object; the two
 * flows are built once and each collector runs its own query.
 */
package com.pelbenia.lamppostnavigator.data

import kotlinx.coroutines.flow.Flow

/**
 * ViewModel 與兩個 DAO 之間的唯一通道。
 */
class LamppostRepository(
    private val lamppostDao: LamppostDao,
    private val favoriteLocationDao: FavoriteLocationDao
) {
    val allLampposts: Flow<List<Lamppost>> = lamppostDao.getAllLampposts()
    val allFavoriteLocations: Flow<List<FavoriteLocation>> = favoriteLocationDao.getAllFavoriteLocations()

    suspend fun getLamppostCount(): Int = lamppostDao.getLamppostCount()

    /**
     * Delete and insert commit separately, so a collector of allLampposts can see the empty table
     * between the two calls.
     */
    suspend fun deleteAllLampposts() = lamppostDao.deleteAllLampposts()

    suspend fun insertLampposts(lampposts: List<Lamppost>) = lamppostDao.insertLampposts(lampposts)

    suspend fun insertFavoriteLocation(favoriteLocation: FavoriteLocation) =
        favoriteLocationDao.insertFavoriteLocation(favoriteLocation)

    suspend fun updateFavoriteLocation(favoriteLocation: FavoriteLocation) =
        favoriteLocationDao.updateFavoriteLocation(favoriteLocation)

    suspend fun deleteFavoriteLocation(favoriteLocation: FavoriteLocation) =
        favoriteLocationDao.deleteFavoriteLocation(favoriteLocation)
}
