package com.pelbenia.lamppostnavigator.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 一個燈柱，即 lampposts 表的一行；district 和 location 來自 CSV 的第二和第三欄。
 */
@Entity(tableName = "lampposts")
data class Lamppost(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "lamp_post_number") val lampPostNumber: String,
    val latitude: Double,
    val longitude: Double,
    val district: String,
    val location: String
)
