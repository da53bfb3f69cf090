/*
 * Pairs a lamppost with its distance in kilometres, null when unknown.
 */
package com.pelbenia.lamppostnavigator.ui

import com.pelbenia.lamppostnavigator.data.Lamppost

data class LamppostDisplayItem(
    val lamppost: Lamppost,
    val distanceKm: Double?
)
