/*
 * Wraps either a lamppost entry or a favorite location so that one list can hold both kinds.
 */
package com.pelbenia.lamppostnavigator.ui

import com.pelbenia.lamppostnavigator.data.FavoriteLocation

sealed class DisplayItem {
    data class LamppostItem(val lamppostDisplayItem: LamppostDisplayItem) : DisplayItem()
    data class FavoriteLocationItem(val favoriteLocation: FavoriteLocation) : DisplayItem()
}
