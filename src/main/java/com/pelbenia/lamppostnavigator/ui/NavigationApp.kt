package com.pelbenia.lamppostnavigator.ui

import android.graphics.drawable.Drawable

// 數據類別來表示導航 App
data class NavigationApp(
    val packageName: String,
    val activityName: String?,
    val appName: String,
    val icon: Drawable
)
