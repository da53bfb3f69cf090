/*
 * Checks how a favourite or lamppost row hands off to a navigation app, with fake apps registered
 * in Robolectric's package manager. install registers a labelled package and activity with an
 * ACTION_VIEW filter for one URI scheme. uninstall removes that activity again so it no longer
 * resolves. Setup downloads the CSV and adds one favourite, so row 0 is the favourite and row 1 is
 * lamppost AA1000 at 22.283,114.155. The tests cover the selection dialog listing and storing a
 * choice, the URI each known package receives, and the fallback order when the stored choice is
 * gone.
 */
package com.pelbenia.lamppostnavigator

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.pelbenia.lamppostnavigator.AppTestSupport.app
import com.pelbenia.lamppostnavigator.AppTestSupport.csvResponse
import com.pelbenia.lamppostnavigator.AppTestSupport.drawerItem
import com.pelbenia.lamppostnavigator.AppTestSupport.prefs
import com.pelbenia.lamppostnavigator.AppTestSupport.prepareApp
import com.pelbenia.lamppostnavigator.AppTestSupport.repository
import com.pelbenia.lamppostnavigator.AppTestSupport.row
import com.pelbenia.lamppostnavigator.AppTestSupport.settle
import com.pelbenia.lamppostnavigator.AppTestSupport.startMain
import com.pelbenia.lamppostnavigator.data.FavoriteLocation
import com.pelbenia.lamppostnavigator.ui.NavigationAppAdapter
import com.pelbenia.lamppostnavigator.ui.NavigationAppSelectionDialogFragment
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Choosing the navigation app and navigating from a row, with Robolectric's package manager. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private val server = MockWebServer()
    private lateinit var activity: MainActivity

    @Before
    fun startWithDownloadedRows() {
        server.enqueue(csvResponse())
        prepareApp(server)
        // The space in the name lets the com.autonavi.minimap case check that the destination name
        // is URI-encoded.
        runBlocking { repository().insertFavoriteLocation(FavoriteLocation(name = "海港 城", latitude = 22.295, longitude = 114.168)) }
        activity = startMain().get()
        settle(activity)
        // Drains the permission request started at launch, so navigate() sees only the intent its
        // button starts.
        AppTestSupport.startedActivities(activity) // the location permission request
    }

    @After
    fun stopServer() = server.shutdown()

    /** Installs an app whose one activity opens ACTION_VIEW URIs of [scheme]. */
    private fun install(packageName: String, label: String, scheme: String) {
        // The label and icon are set because the selection dialog shows each app by name and icon.
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        })
        packages.setApplicationIcon(packageName, ColorDrawable(Color.BLUE))
        val component = ComponentName(packageName, "$packageName.MainActivity")
        packages.addOrUpdateActivity(packages.addActivityIfNotPresent(component).apply { nonLocalizedLabel = label })
        // CATEGORY_DEFAULT is added because implicit intents passed to startActivity only resolve
        // to activities that declare it.
        packages.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    /**
     * Only the activity is removed, so the package stays known but nothing in it resolves
     * ACTION_VIEW for its scheme any more.
     */
    private fun uninstall(packageName: String) =
        shadowOf(app.packageManager).removeActivity(ComponentName(packageName, "$packageName.MainActivity"))

    private fun selectionDialog(): NavigationAppSelectionDialogFragment? {
        // Fragment transactions are committed asynchronously, so pending ones are run first to
        // make a just-shown or just-dismissed dialog visible to the lookup.
        activity.supportFragmentManager.executePendingTransactions()
        return activity.supportFragmentManager.findFragmentByTag("NavAppSelectionDialog") as NavigationAppSelectionDialogFragment?
    }

    /** Taps the navigate button of the list's row [position]; returns the intent it started. */
    private fun navigate(position: Int): Intent? {
        val itemView = row(activity, position).itemView
        // Lamppost and favourite rows use different button ids, so the lamppost id is tried first
        // and the favourite id second.
        val button = itemView.findViewById<ImageButton>(R.id.btn_navigate_lamppost) ?: itemView.findViewById(R.id.btn_navigate_fav_loc)
        button.performClick()
        // Null when the click started nothing, as in the last fallback case.
        return shadowOf(activity).nextStartedActivity
    }

    private fun describe(intent: Intent?) = intent?.let { "${it.`package`} ${it.data}" }

    @Test
    fun choosingAnAppStoresItAndClosesTheDialog() {
        install("com.example.citymap", "City Map", "geo")
        install("com.autonavi.minimap", "高德地圖", "geo")
        install("com.waze", "Waze", "waze")

        drawerItem(activity, R.id.nav_select_navigation_app)
        val list = selectionDialog()!!.requireView().findViewById<RecyclerView>(R.id.rv_navigation_apps)
        val adapter = list.adapter as NavigationAppAdapter
        // The dialog lists apps of both the geo and waze schemes, in the order City Map, Waze,
        // then the Chinese label.
        assertEquals(listOf("City Map", "Waze", "高德地圖"), adapter.currentList.map { it.appName })

        // A holder is created and bound to position 1, the com.waze entry, by hand, and its click
        // stands for the user's choice.
        val waze = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(waze, 1)
        waze.itemView.performClick()

        // The choice is stored under preferred_navigation_app_package, a toast confirms it by
        // name, and the dialog is dismissed.
        assertEquals("com.waze", prefs.getString("preferred_navigation_app_package", null))
        assertTrue(ShadowToast.showedToast("導航應用程式已更新"))
        assertEquals("已選擇 Waze 作為預設導航應用程式", ShadowToast.getTextOfLatestToast())
        assertNull(selectionDialog())
    }

    @Test
    fun withoutAnyNavigationAppTheDialogToastsAndCloses() {
        drawerItem(activity, R.id.nav_select_navigation_app)
        // With no app installed no dialog is left showing; a toast explains instead.
        assertNull(selectionDialog())
        assertEquals("找不到任何支援導航的應用程式。", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rowsOpenTheChosenAppWithItsOwnUri() {
        install("com.waze", "Waze", "waze")
        install("com.autonavi.minimap", "高德地圖", "amapuri")
        prefs.edit().putString("preferred_navigation_app_package", "com.waze").commit()
        // Row 1 is AA1000, so com.waze gets a waze URI with ll set to its coordinates and
        // navigate=yes.
        assertEquals("com.waze waze://?ll=22.283,114.155&navigate=yes", describe(navigate(1)))

        // Row 0 is the favourite. Its com.autonavi.minimap URI carries the encoded name with
        // dev=1, whereas the lamppost row later carries dname=AA1000 with dev=0.
        prefs.edit().putString("preferred_navigation_app_package", "com.autonavi.minimap").commit()
        assertEquals(
            "com.autonavi.minimap amapuri://route/plan/?dlat=22.295&dlon=114.168&dname=" + Uri.encode("海港 城") + "&dev=1&t=0",
            describe(navigate(0))
        )
    }

    @Test
    fun aStaleChoiceIsClearedAndTheFallbacksRunInOrder() {
        install("com.google.android.apps.maps", "Google 地圖", "google.navigation")
        install("com.waze", "Waze", "waze")
        install("com.autonavi.minimap", "高德地圖", "amapuri")
        install("com.example.citymap", "City Map", "geo")
        // Both stored keys point at an app that was never installed, so the first navigation
        // clears them and toasts.
        prefs.edit().putString("preferred_navigation_app_package", "com.example.gone")
            .putString("preferred_navigation_app_activity", "com.example.gone.Main").commit()

        // The fallback order is com.google.android.apps.maps with a google.navigation URI, then
        // com.waze, then com.autonavi.minimap. After those comes a plain geo intent with no
        // package set (hence null), and finally no intent at all.
        assertEquals("com.google.android.apps.maps google.navigation:q=22.283,114.155", describe(navigate(1)))
        assertTrue(ShadowToast.showedToast("所選導航應用程式無法使用或不支援此導航，已清除預設選擇。"))
        assertNull(prefs.getString("preferred_navigation_app_package", null))
        assertNull(prefs.getString("preferred_navigation_app_activity", null))

        uninstall("com.google.android.apps.maps")
        assertEquals("com.waze waze://?ll=22.283,114.155&navigate=yes", describe(navigate(1)))
        uninstall("com.waze")
        assertEquals("com.autonavi.minimap amapuri://route/plan/?dlat=22.283&dlon=114.155&dname=AA1000&dev=0&t=0", describe(navigate(1)))
        uninstall("com.autonavi.minimap")
        assertEquals("null geo:22.283,114.155?q=22.283,114.155(AA1000)", describe(navigate(1)))
        uninstall("com.example.citymap")
        // With no handler left nothing starts, and a toast points the user to the side menu.
        assertNull(navigate(1))
        assertEquals("找不到支援導航的應用程式，請在側邊選單中選擇。", ShadowToast.getTextOfLatestToast())
    }
}
