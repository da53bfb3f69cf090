/*
 * Feeds a RecyclerView with a mixed list of lamppost rows and saved-location rows, with each
 * DisplayItem mapped to its own layout and view holder through an integer view type.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts both the item and the holder back by that type, so the three must stay in
 * step. DiffUtil decides row identity separately for each kind. Two listener properties let the
 * host react to navigate taps and to long presses on saved locations.
 */
package com.pelbenia.lamppostnavigator.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelbenia.lamppostnavigator.R
import com.pelbenia.lamppostnavigator.data.FavoriteLocation
import java.text.DecimalFormat
import java.util.Locale

class LamppostAdapter(private val context: Context) : ListAdapter<DisplayItem, RecyclerView.ViewHolder>(DisplayItemDiffCallback()) {

    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder. They
     * must be distinct, because a repeated value would route a favorite location into the lamppost
     * branch and fail the item cast in onBindViewHolder.
     */
    private val VIEW_TYPE_LAMPPOST = 0
    private val VIEW_TYPE_FAVORITE_LOCATION = 1

    /**
     * Each favorite-location row reads this at click time, so assigning it after rows are bound
     * still takes effect. While it is null, long presses are consumed but do nothing.
     */
    var onFavoriteLocationLongClickListener: ((FavoriteLocation) -> Unit)? = null
    /**
     * Unlike the long-press listener, this is passed into bind, so rows bound earlier keep the
     * value they got until they are bound again.
     */
    var onNavigateClickListener: ((latitude: Double, longitude: Double, name: String) -> Unit)? = null // Listener for navigation

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so it must cover every DisplayItem subclass. A new subclass
        // needs its own view type here and in the two methods below.
        return when (getItem(position)) {
            is DisplayItem.LamppostItem -> VIEW_TYPE_LAMPPOST
            is DisplayItem.FavoriteLocationItem -> VIEW_TYPE_FAVORITE_LOCATION
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any code other than the two view types throws IllegalArgumentException. RecyclerView
        // only passes values that getItemViewType returned.
        return when (viewType) {
            VIEW_TYPE_LAMPPOST -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_lamppost, parent, false)
                LamppostViewHolder(view)
            }
            VIEW_TYPE_FAVORITE_LOCATION -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_favorite_location, parent, false)
                FavoriteLocationViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branches on the holder's view type, which RecyclerView set from getItemViewType. An
        // unknown type binds nothing.
        when (holder.itemViewType) {
            VIEW_TYPE_LAMPPOST -> {
                val item = getItem(position) as DisplayItem.LamppostItem
                (holder as LamppostViewHolder).bind(item.lamppostDisplayItem, onNavigateClickListener)
            }
            VIEW_TYPE_FAVORITE_LOCATION -> {
                val item = getItem(position) as DisplayItem.FavoriteLocationItem
                (holder as FavoriteLocationViewHolder).bind(item.favoriteLocation, onNavigateClickListener)
            }
        }
    }

    class DisplayItemDiffCallback : DiffUtil.ItemCallback<DisplayItem>() {
        override fun areItemsTheSame(oldItem: DisplayItem, newItem: DisplayItem): Boolean {
            return when {
                // Lampposts match on lampPostNumber and favorite locations on id. A lamppost and a
                // favorite location are never the same item, so a change of kind at one position
                // is handled as a removal plus an insertion.
                oldItem is DisplayItem.LamppostItem && newItem is DisplayItem.LamppostItem ->
                    oldItem.lamppostDisplayItem.lamppost.lampPostNumber == newItem.lamppostDisplayItem.lamppost.lampPostNumber
                oldItem is DisplayItem.FavoriteLocationItem && newItem is DisplayItem.FavoriteLocationItem ->
                    oldItem.favoriteLocation.id == newItem.favoriteLocation.id
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: DisplayItem, newItem: DisplayItem): Boolean {
            // Any difference seen by DisplayItem's equals rebinds the matched row in place rather
            // than moving it.
            return oldItem == newItem
        }
    }

    /**
     * Nested rather than inner, since it receives the navigate listener through bind and needs
     * nothing else from the adapter.
     */
    class LamppostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val lamppostIdAndDistance: TextView = itemView.findViewById(R.id.lamppost_id_and_distance)
        private val lamppostAreaAndLocation: TextView = itemView.findViewById(R.id.lamppost_area_and_location)
        private val lamppostGps: TextView = itemView.findViewById(R.id.lamppost_gps)
        private val btnNavigateLamppost: ImageButton = itemView.findViewById(R.id.btn_navigate_lamppost) // Navigation button

        fun bind(item: LamppostDisplayItem, onNavigateClick: ((latitude: Double, longitude: Double, name: String) -> Unit)?) {
            // DecimalFormat "#.##" keeps at most two decimals and drops trailing zeros, so 1.234
            // shows as 1.23 and 3.0 shows as 3. The decimal separator follows the device locale.
            item.distanceKm?.let { distance ->
                val decimalFormat = DecimalFormat("#.##")
                lamppostIdAndDistance.text = "燈柱編號: ${item.lamppost.lampPostNumber} (距離: ${decimalFormat.format(distance)} km)"
                btnNavigateLamppost.visibility = View.VISIBLE // Show navigation button when distance is available
            } ?: run {
                lamppostIdAndDistance.text = "燈柱編號: ${item.lamppost.lampPostNumber} (距離: N/A)"
                btnNavigateLamppost.visibility = View.VISIBLE // Navigation button stays visible without a distance
            }

            lamppostAreaAndLocation.text = "地區: ${item.lamppost.district} 位置: ${item.lamppost.location}"
            // Locale.US forces a dot separator, and %.6f prints six decimals, so 22.3 prints as
            // 22.300000 whatever the device language.
            lamppostGps.text = "GPS: ${String.format(Locale.US, "%.6f", item.lamppost.latitude)}, ${String.format(Locale.US, "%.6f", item.lamppost.longitude)}"
            // Replaces the listener left by a previous item, since holders are reused. The
            // lamppost number serves as the destination name.
            btnNavigateLamppost.setOnClickListener {
                onNavigateClick?.invoke(item.lamppost.latitude, item.lamppost.longitude, item.lamppost.lampPostNumber)
            }
        }
    }

    /**
     * Inner so the long-press handler can read the adapter's onFavoriteLocationLongClickListener
     * at click time.
     */
    inner class FavoriteLocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvFavLocName: TextView = itemView.findViewById(R.id.tv_fav_loc_name)
        private val tvFavLocCoordinates: TextView = itemView.findViewById(R.id.tv_fav_loc_coordinates)
        private val tvFavLocRemarks: TextView = itemView.findViewById(R.id.tv_fav_loc_remarks)
        private val btnNavigateFavLoc: ImageButton = itemView.findViewById(R.id.btn_navigate_fav_loc) // Navigation button

        fun bind(favoriteLocation: FavoriteLocation, onNavigateClick: ((latitude: Double, longitude: Double, name: String) -> Unit)?) {
            tvFavLocName.text = favoriteLocation.name
            tvFavLocCoordinates.text = String.format(Locale.US, "緯度: %.6f, 經度: %.6f", favoriteLocation.latitude, favoriteLocation.longitude)
            // Both branches set visibility because holders are recycled, so a row without remarks
            // would otherwise keep the visibility left by the previous item. Null and empty
            // remarks both hide the field.
            if (!favoriteLocation.remarks.isNullOrEmpty()) {
                tvFavLocRemarks.text = favoriteLocation.remarks
                tvFavLocRemarks.visibility = View.VISIBLE
            } else {
                tvFavLocRemarks.visibility = View.GONE
            }

            // Returning true consumes the long press, so no ordinary click follows on this row.
            itemView.setOnLongClickListener {
                onFavoriteLocationLongClickListener?.invoke(favoriteLocation)
                true
            }
            btnNavigateFavLoc.setOnClickListener {
                onNavigateClick?.invoke(favoriteLocation.latitude, favoriteLocation.longitude, favoriteLocation.name)
            }
        }
    }
}
