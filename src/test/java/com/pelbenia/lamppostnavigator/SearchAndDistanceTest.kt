/*
 * Exercises the lamppost number search and the distance column of the list, using the CSV fixture
 * and Robolectric's LocationManager shadow. Setup only queues the CSV and prepares the app, and
 * each test calls start() itself, so one test can grant the location permission before the
 * activity exists. type() sets the query and settles, and fix() builds a GPS Location for
 * simulateLocation. The last test drives the permission callback and the pause and resume steps
 * directly to see when a location listener is registered.
 */
package com.pelbenia.lamppostnavigator

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.widget.EditText
import com.pelbenia.lamppostnavigator.AppTestSupport.csvResponse
import com.pelbenia.lamppostnavigator.AppTestSupport.message
import com.pelbenia.lamppostnavigator.AppTestSupport.prepareApp
import com.pelbenia.lamppostnavigator.AppTestSupport.rows
import com.pelbenia.lamppostnavigator.AppTestSupport.settle
import com.pelbenia.lamppostnavigator.AppTestSupport.startMain
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Search by number and distance from the device, with Robolectric's LocationManager. */
@RunWith(RobolectricTestRunner::class)
class SearchAndDistanceTest {
    private val server = MockWebServer()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun startWithDownloadedRows() {
        server.enqueue(csvResponse())
        prepareApp(server)
    }

    @After
    fun stopServer() = server.shutdown()

    private fun start() {
        controller = startMain()
        activity = controller.get()
        settle(activity)
    }

    private fun type(query: String) {
        activity.findViewById<EditText>(R.id.lamppost_number_input).setText(query)
        settle(activity)
    }

    private fun locationManager() = shadowOf(activity.getSystemService(LocationManager::class.java))

    private fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        // The fix carries the current time.
        time = System.currentTimeMillis()
    }

    @Test
    fun searchListsEveryMatchIgnoringCaseAndClearingShowsFiftyAgain() {
        start()

        // The query matches anywhere in the number: 222 finds AG1222 and DD2221, and the message
        // reports the count of 2.
        type("222")
        assertEquals(listOf("燈柱編號: AG1222 (距離: N/A)", "燈柱編號: DD2221 (距離: N/A)"), rows(activity))
        assertEquals("找到 2 個燈柱結果。", message(activity))

        // Lower-case dd2 still matches DD2221.
        type("dd2")
        assertEquals(listOf("燈柱編號: DD2221 (距離: N/A)"), rows(activity))

        // An empty query returns to the nearest 50.
        type("")
        assertEquals(50, rows(activity).size)
    }

    @Test
    fun shortAndUnmatchedQueriesShowTheirMessageAndAnEmptyList() {
        start()

        // Fewer than 3 characters gives a prompt and an empty list, even though AA would match
        // rows.
        type("AA")
        assertEquals("請輸入至少3個字元進行搜尋。", message(activity))
        assertEquals(emptyList<String>(), rows(activity))

        type("zzz")
        assertEquals("找不到燈柱: zzz", message(activity))
        assertEquals(emptyList<String>(), rows(activity))
    }

    @Test
    fun aFixOrdersTheListNearestFirstAndKeepsTheQuery() {
        // Granted before start so the activity listens for location as soon as it starts.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        start()
        type("222")

        // At lamppost AA1000: DD2221 lies 3.54 km away and AG1222 5.51 km (haversine, R = 6371 km).
        locationManager().simulateLocation(fix(22.283, 114.155))
        settle(activity)
        // Distances are rounded to two decimals and the nearer row now comes first.
        assertEquals(listOf("燈柱編號: DD2221 (距離: 3.54 km)", "燈柱編號: AG1222 (距離: 5.51 km)"), rows(activity))

        // BA1370 is 0.0011° north and 0.0013° east of AA1000: 0.18 km.
        type("")
        // Clearing the query keeps the fix. AA1000 itself lists as 0 km, without decimals, and
        // first. For BA1370, 0.0011° of latitude is about 0.122 km and 0.0013° of longitude at
        // this latitude about 0.134 km, giving √(0.122² + 0.134²) ≈ 0.18 km.
        assertEquals(listOf("燈柱編號: AA1000 (距離: 0 km)", "燈柱編號: BA1370 (距離: 0.18 km)"), rows(activity).take(2))
    }

    @Test
    fun permissionPauseResumeAndReload() {
        start()
        // 1001 is the request code passed to the activity's callback. A denial toasts and
        // registers no listener.
        activity.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("位置權限被拒絕。距離計算可能不準確。", ShadowToast.getTextOfLatestToast())
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty())

        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(1, locationManager().getLocationUpdateListeners().size)
        // Pausing removes the listener and resuming adds exactly one back, so updates arrive only
        // while the activity is resumed.
        controller.pause()
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty())
        controller.resume()
        assertEquals(1, locationManager().getLocationUpdateListeners().size)

        // The reload menu item toasts that distances are being refreshed.
        shadowOf(activity).clickMenuItem(R.id.action_reload)
        assertEquals("重新整理距離中...", ShadowToast.getTextOfLatestToast())
    }
}
