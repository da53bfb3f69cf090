/*
 * Drives the favourite-location flow through the running main screen. Setup serves the CSV, points
 * the app at the local server, grants fine location and waits for the screen to settle; the tests
 * then act through the menu, dialog, row gestures, alert and snackbar, and check both the toasts
 * on screen and the rows read straight from the database.
 */
package com.pelbenia.lamppostnavigator

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.pelbenia.lamppostnavigator.AppTestSupport.csvResponse
import com.pelbenia.lamppostnavigator.AppTestSupport.prepareApp
import com.pelbenia.lamppostnavigator.AppTestSupport.repository
import com.pelbenia.lamppostnavigator.AppTestSupport.rows
import com.pelbenia.lamppostnavigator.AppTestSupport.settle
import com.pelbenia.lamppostnavigator.AppTestSupport.shownAlert
import com.pelbenia.lamppostnavigator.AppTestSupport.startMain
import com.pelbenia.lamppostnavigator.data.FavoriteLocation
import com.pelbenia.lamppostnavigator.ui.AddEditFavoriteLocationDialogFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Favourite locations through the real dialog, adapter, swipe callback and database. */
@RunWith(RobolectricTestRunner::class)
class FavoriteLocationTest {
    private val server = MockWebServer()
    private lateinit var activity: MainActivity

    @Before
    fun startWithDownloadedRows() {
        // Queued before the app is pointed at the server and started, so the first request it
        // makes gets the CSV.
        server.enqueue(csvResponse())
        prepareApp(server)
        // Granted before start so the screen and the dialog's current-location button run with
        // location permission.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity = startMain().get()
        settle(activity)
    }

    @After
    fun stopServer() = server.shutdown()

    private fun dialog(): AddEditFavoriteLocationDialogFragment? {
        // Runs pending fragment transactions so a dialog just shown or dismissed is already
        // reflected when looked up by tag.
        activity.supportFragmentManager.executePendingTransactions()
        return activity.supportFragmentManager.findFragmentByTag("AddEditFavLocDialog") as AddEditFavoriteLocationDialogFragment?
    }

    private fun field(id: Int) = dialog()!!.requireView().findViewById<EditText>(id)

    private fun click(id: Int) = dialog()!!.requireView().findViewById<Button>(id).performClick()

    private fun fill(name: String, latitude: String, longitude: String, remarks: String = "") {
        field(R.id.et_fav_loc_name).setText(name)
        field(R.id.et_fav_loc_latitude).setText(latitude)
        field(R.id.et_fav_loc_longitude).setText(longitude)
        field(R.id.et_fav_loc_remarks).setText(remarks)
    }

    private fun title() = shadowOf(dialog()!!.dialog!!).title.toString()

    /**
     * Reads favourites straight from the database, one snapshot via first(), independent of what
     * the list shows.
     */
    private fun stored() = runBlocking { repository().allFavoriteLocations.first() }

    private fun list() = activity.findViewById<RecyclerView>(R.id.lamppost_recycler_view)

    private fun row(position: Int) = AppTestSupport.row(activity, position)

    private fun swipeCallback(): ItemTouchHelper.Callback {
        // Relies on the ItemTouchHelper being the list's first item decoration and on its private
        // mCallback field.
        val helper = list().getItemDecorationAt(0) as ItemTouchHelper
        return ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
    }

    private fun swipeFirstRow(direction: Int) {
        // Calls onSwiped directly, skipping the gesture, then waits for any database write and
        // list update it starts.
        swipeCallback().onSwiped(row(0), direction)
        settle(activity)
    }

    @Test
    fun addEditDeleteAndUndo() {
        shadowOf(activity).clickMenuItem(R.id.action_add)
        assertEquals("新增常用位置", title())
        fill("公司", "22.2800", "114.1600", "十樓")
        click(R.id.btn_save_fav_loc)
        assertEquals("常用位置已新增", ShadowToast.getTextOfLatestToast())
        settle(activity)
        assertNull(dialog())
        val added = stored().single()
        // The id is taken from the stored row because the database assigns it.
        assertEquals(FavoriteLocation(added.id, "公司", 22.28, 114.16, "十樓"), added)
        // The favourite is listed before the lamppost rows, and distance shows N/A since no
        // location fix has been given yet.
        assertEquals(listOf("公司", "燈柱編號: AA1000 (距離: N/A)"), rows(activity).take(2))

        // A long press on a favourite row opens the same dialog in edit mode, filled from the row.
        row(0).itemView.performLongClick()
        assertEquals("編輯常用位置", title())
        assertEquals("公司", field(R.id.et_fav_loc_name).text.toString())
        field(R.id.et_fav_loc_name).setText("新公司")
        click(R.id.btn_save_fav_loc)
        assertEquals("常用位置已更新", ShadowToast.getTextOfLatestToast())
        settle(activity)
        // Same id, new name: the edit updated the row in place instead of adding one.
        assertEquals(listOf(added.copy(name = "新公司")), stored())

        // A right swipe opens the edit dialog instead of deleting.
        swipeFirstRow(ItemTouchHelper.RIGHT)
        assertEquals("新公司", field(R.id.et_fav_loc_name).text.toString())
        click(R.id.btn_cancel_fav_loc)

        swipeFirstRow(ItemTouchHelper.LEFT)
        // Declining the confirmation keeps the row.
        shownAlert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(activity)
        assertEquals(1, stored().size)

        swipeFirstRow(ItemTouchHelper.LEFT)
        shownAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(activity)
        assertEquals(emptyList<FavoriteLocation>(), stored())
        // Undo restores the deleted favourite with its old id, which equality with the earlier
        // copy checks.
        activity.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        settle(activity)
        assertEquals(listOf(added.copy(name = "新公司")), stored())

        // Lamppost rows cannot be swiped.
        val lamppostRow = row(1)
        assertTrue(lamppostRow is com.pelbenia.lamppostnavigator.ui.LamppostAdapter.LamppostViewHolder)
        assertEquals(0, swipeCallback().getMovementFlags(list(), lamppostRow))
        assertNotEquals(0, swipeCallback().getMovementFlags(list(), row(0)))
    }

    @Test
    fun dialogChecksItsFieldsAndFillsTheCurrentFix() {
        shadowOf(activity).clickMenuItem(R.id.action_add)
        // No fix has been simulated yet, so getting the current location fails with a toast.
        click(R.id.btn_get_current_location)
        assertEquals("無法獲取目前位置，請確保已開啟定位服務並授予權限。", ShadowToast.getTextOfLatestToast())

        // An empty name is refused with the missing-fields toast.
        fill("", "22.28", "114.16")
        click(R.id.btn_save_fav_loc)
        assertEquals("名稱、緯度和經度不能為空", ShadowToast.getTextOfLatestToast())
        // Text that does not parse as a number gets the format toast, and the dialog stays open.
        fill("公司", "北緯", "114.16")
        click(R.id.btn_save_fav_loc)
        assertEquals("緯度或經度格式不正確", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog()!!.dialog!!.isShowing)
        click(R.id.btn_cancel_fav_loc)
        assertEquals(emptyList<FavoriteLocation>(), stored())

        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.2831234; longitude = 114.1551234; time = System.currentTimeMillis() }
        // Feeds the fix to the shadow LocationManager; settle then lets the app receive it.
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        settle(activity)
        shadowOf(activity).clickMenuItem(R.id.action_add)
        click(R.id.btn_get_current_location)
        // Fields show six decimals: 22.2831234 becomes 22.283123 and 114.1551234 becomes
        // 114.155123.
        assertEquals("22.283123", field(R.id.et_fav_loc_latitude).text.toString())
        assertEquals("114.155123", field(R.id.et_fav_loc_longitude).text.toString())
    }
}
