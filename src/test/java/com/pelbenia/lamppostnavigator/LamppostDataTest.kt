/*
 * Drives MainActivity against a MockWebServer to check how lamppost data arrives and is replaced:
 * the first download, the CSV parsing rules, failed downloads, and the Last-Modified check that
 * decides whether to offer an update. Each test queues the server's responses in the order the app
 * will request them, then prepares the app. It seeds the repository and the
 * last_modified_server_timestamp preference where needed, then starts and settles the activity
 * before asserting. With no stored rows the first request is a GET of the CSV. With rows already
 * stored it is a HEAD check, so the tests queue responses to match.
 */
package com.pelbenia.lamppostnavigator

import android.content.DialogInterface
import com.pelbenia.lamppostnavigator.AppTestSupport.STUB_LAST_MODIFIED
import com.pelbenia.lamppostnavigator.AppTestSupport.alertTitle
import com.pelbenia.lamppostnavigator.AppTestSupport.csvResponse
import com.pelbenia.lamppostnavigator.AppTestSupport.drawerItem
import com.pelbenia.lamppostnavigator.AppTestSupport.message
import com.pelbenia.lamppostnavigator.AppTestSupport.prefs
import com.pelbenia.lamppostnavigator.AppTestSupport.prepareApp
import com.pelbenia.lamppostnavigator.AppTestSupport.repository
import com.pelbenia.lamppostnavigator.AppTestSupport.rows
import com.pelbenia.lamppostnavigator.AppTestSupport.settle
import com.pelbenia.lamppostnavigator.AppTestSupport.shownAlert
import com.pelbenia.lamppostnavigator.AppTestSupport.startMain
import com.pelbenia.lamppostnavigator.AppTestSupport.storedNumbers
import com.pelbenia.lamppostnavigator.data.FavoriteLocation
import com.pelbenia.lamppostnavigator.data.Lamppost
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The first download, the update check and the forced update, against MockWebServer. */
@RunWith(RobolectricTestRunner::class)
class LamppostDataTest {
    private val server = MockWebServer()
    /**
     * Must equal the milliseconds the app saves after parsing STUB_LAST_MODIFIED, which the first
     * test asserts directly. The update tests save this value, or one second less, so the server's
     * date is either equal or newer.
     */
    private val stubTimestamp = 1796112000000L // STUB_LAST_MODIFIED
    /**
     * Its number does not occur in the downloaded CSV, so whether OLD001 is still stored after a
     * download shows whether the table was kept or replaced.
     */
    private val old = Lamppost(lampPostNumber = "OLD001", latitude = 22.3, longitude = 114.2, district = "舊區", location = "舊址")

    @After
    fun stopServer() = server.shutdown()

    /**
     * Recreates the state of an earlier run: one stored row plus the saved server timestamp that
     * the start's HEAD check compares with Last-Modified. It uses commit() rather than apply() so
     * the value is written before startMain runs. Callers invoke it after prepareApp and before
     * startMain.
     */
    private fun storeOldRow(savedTimestamp: Long) {
        runBlocking { repository().insertLampposts(listOf(old)) }
        prefs.edit().putLong("last_modified_server_timestamp", savedTimestamp).commit()
    }

    @Test
    fun firstDownloadStoresRowsAndListsFavouritesThenFiftyLampposts() {
        // With no stored rows the start requests the CSV at once, so only the CSV response is
        // queued.
        server.enqueue(csvResponse())
        prepareApp(server)
        // The favourite is inserted before the start so the first list already holds it ahead of
        // the lampposts.
        runBlocking { repository().insertFavoriteLocation(FavoriteLocation(name = "家", latitude = 22.3, longitude = 114.17)) }

        val activity = startMain().get()
        settle(activity)

        assertEquals("GET " + AppTestSupport.CSV_PATH, server.takeRequest().let { "${it.method} ${it.path}" })
        // 60 rows are stored but 51 are listed: the one favourite, then the nearest 50 lampposts.
        // With no location fix every distance reads N/A.
        assertEquals(60, storedNumbers().size)
        val rows = rows(activity)
        assertEquals(51, rows.size)
        assertEquals("家", rows[0])
        assertEquals("燈柱編號: AA1000 (距離: N/A)", rows[1])
        assertEquals("顯示常用位置及最近的 50 個燈柱。", message(activity))
        assertEquals(stubTimestamp, prefs.getLong("last_modified_server_timestamp", 0))
    }

    @Test
    fun csvRulesSkipTheHeaderBlankShortAndNonNumericRows() {
        // Header, then six lines, of which only XY0001 and XY0005 survive. XY0001 shows that
        // spaces and quotes around fields are trimmed, and the blank line is skipped. XY0002 has
        // only four fields, and XY0003 and XY0004 have a non-numeric latitude or longitude. XY0005
        // keeps its first five fields, drops the extra one, and ends in a bare newline.
        val csv = "編號,地區,位置,緯度,經度\r\n" +
            " \"XY0001\" , \"灣仔區\" , \"軒尼詩道\" , 22.2780 , 114.1750 \r\n" +
            "\r\n" +
            "XY0002,東區,英皇道,22.2870\r\n" +
            "XY0003,東區,英皇道,北緯,114.1950\r\n" +
            "XY0004,東區,英皇道,22.2870,東經\r\n" +
            "XY0005,南區,香港仔大道,22.2480,114.1540,額外欄位\n"
        server.enqueue(csvResponse(body = csv))
        prepareApp(server)

        settle(startMain().get())

        // Ids are reset to 0 so the comparison covers only the parsed fields, whatever ids the
        // database assigned.
        val stored = runBlocking { repository().allLampposts.first() }.map { it.copy(id = 0) }
        assertEquals(
            listOf(
                Lamppost(lampPostNumber = "XY0001", latitude = 22.278, longitude = 114.175, district = "灣仔區", location = "軒尼詩道"),
                Lamppost(lampPostNumber = "XY0005", latitude = 22.248, longitude = 114.154, district = "南區", location = "香港仔大道")
            ),
            stored
        )
    }

    @Test
    fun failedOrEmptyDownloadKeepsTheStoredRows() {
        // A row is stored, so the start sends a HEAD check first; it gets a 404 and the test only
        // consumes that request.
        server.enqueue(MockResponse().setResponseCode(404)) // the start's HEAD check
        prepareApp(server)
        storeOldRow(0)

        val activity = startMain().get()
        server.takeRequest() // the HEAD check
        settle(activity)

        // Each pass queues one response, opens the forced-update dialog and confirms it. A 404 and
        // a header-only CSV both end in their own message, while OLD001 stays the only stored row.
        for ((response, expected) in listOf(
            MockResponse().setResponseCode(404).setBody("Not Found") to "下載資料失敗: 404 Client Error",
            csvResponse(body = "燈柱編號,地區,位置,緯度,經度\r\n") to "從網路下載的 CSV 檔案中沒有找到有效的燈柱資料。"
        )) {
            server.enqueue(response)
            drawerItem(activity, R.id.nav_force_update)
            shownAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle(activity)
            assertEquals(expected, message(activity))
            assertEquals(listOf("OLD001"), storedNumbers())
        }
        // Each response is closed, so the connection goes back to the pool and the next request reuses it.
        assertEquals(listOf(1, 2), List(2) { server.takeRequest().sequenceNumber })
    }

    @Test
    fun newerServerDataAsksOnceAndBothUpdatesDownloadAgain() {
        // The HEAD check gets a Last-Modified one second newer than the saved value, and the
        // confirmed update then gets the CSV.
        server.enqueue(MockResponse().setHeader("Last-Modified", STUB_LAST_MODIFIED))
        server.enqueue(csvResponse())
        prepareApp(server)
        storeOldRow(stubTimestamp - 1000)

        val controller = startMain()
        assertEquals("HEAD", server.takeRequest().method)
        // The dialog depends on the HEAD response having been handled, so the test polls for it
        // instead of settling once.
        AppTestSupport.await("the update dialog") { shownAlert() != null }
        val dialog = shownAlert()!!
        assertEquals("發現新版本資料", alertTitle(dialog))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(controller.get())
        assertEquals(60, storedNumbers().size)
        assertFalse("OLD001" in storedNumbers())

        // Recreating the activity must not offer the update again: the shown-dialog count is
        // unchanged. Later, requestCount is still 2, that is, the HEAD plus the one GET.
        val shown = ShadowDialog.getShownDialogs().size
        controller.recreate()
        settle(controller.get())
        assertEquals(shown, ShadowDialog.getShownDialogs().size)

        val activity = controller.get()
        drawerItem(activity, R.id.nav_force_update)
        assertEquals("強制更新燈柱資料", alertTitle(shownAlert()!!))
        // Cancelling the forced update sends nothing and leaves no dialog showing.
        shownAlert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(activity)
        assertNull(shownAlert())
        assertEquals(2, server.requestCount)

        // Confirming after a fresh CSV is queued makes the third request and stores all 60 rows
        // again.
        server.enqueue(csvResponse())
        drawerItem(activity, R.id.nav_force_update)
        shownAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(activity)
        assertEquals(3, server.requestCount)
        assertEquals(60, storedNumbers().size)
    }

    @Test
    fun equalLastModifiedGivesNoDialog() {
        // Last-Modified equals the saved timestamp, so only the HEAD request is made and no dialog
        // appears.
        server.enqueue(MockResponse().setHeader("Last-Modified", STUB_LAST_MODIFIED))
        prepareApp(server)
        storeOldRow(stubTimestamp)

        val activity = startMain().get()
        assertEquals("HEAD", server.takeRequest().method)
        settle(activity)

        assertNull(shownAlert())
        assertEquals(1, server.requestCount)
    }
}
