package com.pelbenia.lamppostnavigator.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// 定義 Typography
val Typography = Typography(
    bodyLarge = TextStyle( // 範例，您可以根據需求調整
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.5.sp
    )
    /*
    其他文字樣式 (如 titleLarge, labelSmall 等) 您可以在這裡自訂，
    如果未定義，Material 3 會使用其預設值。
    */
)
