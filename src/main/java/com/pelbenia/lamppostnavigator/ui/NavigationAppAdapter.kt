/*
 * Shows navigation apps as icon-and-name rows and hands the tapped app to the onItemClick callback
 * given at construction. Rows are keyed by package and activity together, so one package may
 * appear several times with different activities.
 */
package com.pelbenia.lamppostnavigator.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelbenia.lamppostnavigator.R

class NavigationAppAdapter(private val onItemClick: (NavigationApp) -> Unit) :
    ListAdapter<NavigationApp, NavigationAppAdapter.NavigationAppViewHolder>(NavigationAppDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationAppViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_navigation_app, parent, false)
        return NavigationAppViewHolder(view)
    }

    override fun onBindViewHolder(holder: NavigationAppViewHolder, position: Int) {
        val app = getItem(position)
        holder.bind(app)
    }

    /**
     * Inner so each row's click handler can call the adapter's onItemClick. The handler is set
     * again on every bind because holders are reused.
     */
    inner class NavigationAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val appIcon: ImageView = itemView.findViewById(R.id.iv_app_icon)
        private val appName: TextView = itemView.findViewById(R.id.tv_app_name)

        fun bind(app: NavigationApp) {
            appIcon.setImageDrawable(app.icon)
            appName.text = app.appName
            itemView.setOnClickListener { onItemClick(app) }
        }
    }

    class NavigationAppDiffCallback : DiffUtil.ItemCallback<NavigationApp>() {
        /**
         * Two null activityName values match each other, so two entries with the same package and
         * no activity count as one item.
         */
        override fun areItemsTheSame(oldItem: NavigationApp, newItem: NavigationApp): Boolean {
            // Use a combination of packageName and activityName to uniquely identify items
            return oldItem.packageName == newItem.packageName && oldItem.activityName == newItem.activityName
        }

        override fun areContentsTheSame(oldItem: NavigationApp, newItem: NavigationApp): Boolean {
            // Data-class equality also compares the icon Drawable with its own equals, so an entry
            // rebuilt with a new Drawable may be rebound even when its name and package are
            // unchanged.
            return oldItem == newItem
        }
    }
}
