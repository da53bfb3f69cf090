/*
 * Shows a full-screen dialog that lists apps able to open a geo URI, plus three fixed map packages
 * when installed, and remembers the one the user taps. onAttach picks a listener from the host
 * activity or parent fragment, onCreateView inflates the layout and finds the list, and
 * onViewCreated builds the adapter before loading apps into it. A tap saves the package and
 * activity names to the "LamppostPrefs" shared preferences, notifies the listener, shows a toast
 * and dismisses. The listener is dropped again in onDetach.
 */
package com.pelbenia.lamppostnavigator.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelbenia.lamppostnavigator.R

class NavigationAppSelectionDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "NavAppSelectionDialog"
        /**
         * Keys for the saved choice; the activity value is null when the app was added by package
         * name rather than found by the geo query.
         */
        const val PREF_NAV_APP_PACKAGE = "preferred_navigation_app_package"
        const val PREF_NAV_APP_ACTIVITY = "preferred_navigation_app_activity"

        fun newInstance(): NavigationAppSelectionDialogFragment {
            return NavigationAppSelectionDialogFragment()
        }
    }

    /**
     * activityName is null for entries added by package lookup, so receivers must handle launching
     * by package alone.
     */
    interface OnNavigationAppSelectedListener {
        fun onNavigationAppSelected(packageName: String, activityName: String?)
    }

    /**
     * Stays null when neither host implements the interface; the choice is then still saved, but
     * nobody is called.
     */
    private var listener: OnNavigationAppSelectedListener? = null
    /**
     * Assigned in onViewCreated before loadAvailableNavigationApps runs, which needs it to submit
     * the list; reading it earlier throws.
     */
    private lateinit var adapter: NavigationAppAdapter
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 設定對話框的樣式為全螢幕
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_select_navigation_app, container, false)
        dialog?.setTitle("選擇導航應用程式") //確保標題已設定
        recyclerView = view.findViewById(R.id.rv_navigation_apps)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.layoutManager = LinearLayoutManager(context)
        // The click handler saves first, then notifies and dismisses, so the listener can already
        // read the new preference.
        adapter = NavigationAppAdapter { selectedApp ->
            // 儲存選擇
            val prefs = requireContext().getSharedPreferences("LamppostPrefs", Context.MODE_PRIVATE)
            prefs.edit().apply {
                putString(PREF_NAV_APP_PACKAGE, selectedApp.packageName)
                putString(PREF_NAV_APP_ACTIVITY, selectedApp.activityName)
                // apply() writes in the background, so dismissing right after does not wait for
                // the disk.
                apply()
            }
            listener?.onNavigationAppSelected(selectedApp.packageName, selectedApp.activityName)
            Toast.makeText(context, "已選擇 ${selectedApp.appName} 作為預設導航應用程式", Toast.LENGTH_SHORT).show()
            dismiss()
        }
        recyclerView.adapter = adapter

        loadAvailableNavigationApps()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is checked first and wins when both it and a parent fragment implement
        // the listener.
        if (context is OnNavigationAppSelectedListener) {
            listener = context
        } else if (parentFragment is OnNavigationAppSelectedListener) {
            listener = parentFragment as OnNavigationAppSelectedListener
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun loadAvailableNavigationApps() {
        val packageManager = requireContext().packageManager
        val navApps = mutableListOf<NavigationApp>()

        // 常見的導航應用 URI Scheme
        val navIntentTemplate = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"))

        // 查找所有能處理 geo URI 的應用程式
        val resolveInfos = packageManager.queryIntentActivities(navIntentTemplate, PackageManager.MATCH_DEFAULT_ONLY)

        // queryIntentActivities with MATCH_DEFAULT_ONLY returns only activities declaring the
        // default category for viewing geo URIs.
        for (resolveInfo in resolveInfos) {
            val packageName = resolveInfo.activityInfo.packageName
            val activityName = resolveInfo.activityInfo.name
            val appName = resolveInfo.loadLabel(packageManager).toString()
            val appIcon = resolveInfo.loadIcon(packageManager)

            // 避免重複添加相同的 packageName (可能由不同的 activity 處理)
            if (navApps.none { it.packageName == packageName }) {
                navApps.add(NavigationApp(packageName, activityName, appName, appIcon))
            }
        }

        // 額外添加已安裝的已知導航應用
        // 例如 Google Maps (通用)
        try {
            // Throws NameNotFoundException when the package is absent, which jumps to the catch
            // and skips the add.
            packageManager.getPackageInfo("com.google.android.apps.maps", 0)
            // Skipped when the geo query already found this package, so that entry keeps its
            // activity name.
            if (navApps.none { it.packageName == "com.google.android.apps.maps" }) {
                navApps.add(NavigationApp("com.google.android.apps.maps", null, "Google 地圖", packageManager.getApplicationIcon("com.google.android.apps.maps")))
            }
        } catch (e: PackageManager.NameNotFoundException) { /* Not installed */ }

        // Waze
        try {
            packageManager.getPackageInfo("com.waze", 0)
            if (navApps.none { it.packageName == "com.waze" }) {
                navApps.add(NavigationApp("com.waze", null, "Waze", packageManager.getApplicationIcon("com.waze")))
            }
        } catch (e: PackageManager.NameNotFoundException) { /* Not installed */ }

        // 高德地圖 (AutoNavi)
        try {
            packageManager.getPackageInfo("com.autonavi.minimap", 0)
            if (navApps.none { it.packageName == "com.autonavi.minimap" }) {
                navApps.add(NavigationApp("com.autonavi.minimap", null, "高德地圖", packageManager.getApplicationIcon("com.autonavi.minimap")))
            }
        } catch (e: PackageManager.NameNotFoundException) { /* Not installed */ }

        // 按名稱排序
        if (navApps.size > 1) {
            // Sorting compares label strings case-sensitively, so "Zeta" comes before "alpha"
            // because uppercase letters sort first.
            navApps.sortBy { it.appName }
        }


        // Runs inside onViewCreated, so with no apps the dialog closes right after opening, after
        // a long toast.
        if (navApps.isEmpty()) {
            Toast.makeText(context, "找不到任何支援導航的應用程式。", Toast.LENGTH_LONG).show()
            dismiss() // 如果沒有可選的應用，直接關閉對話框
        } else {
            adapter.submitList(navApps)
        }
    }
}
