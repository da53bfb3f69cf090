/*
 * Runs a first start and then a second start of MainActivity. The first start downloads the CSV,
 * lists the nearest 50 rows beginning with AA1000, and starts the user guide. The second start,
 * now with rows stored, only gets a response carrying STUB_LAST_MODIFIED for its check. The test
 * checks that the guide does not open again, which shows the first-start state persists beyond the
 * first activity instance.
 */
package com.pelbenia.lamppostnavigator

import com.pelbenia.lamppostnavigator.AppTestSupport.csvResponse
import com.pelbenia.lamppostnavigator.AppTestSupport.prepareApp
import com.pelbenia.lamppostnavigator.AppTestSupport.rows
import com.pelbenia.lamppostnavigator.AppTestSupport.settle
import com.pelbenia.lamppostnavigator.AppTestSupport.startMain
import com.pelbenia.lamppostnavigator.AppTestSupport.startedActivities
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start, with the real database and view model as MainActivity joins them. */
@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    private val server = MockWebServer()

    @After
    fun stopServer() = server.shutdown()

    @Test
    fun firstStartListsDownloadedRowsAndOpensTheGuideOnlyOnce() {
        server.enqueue(csvResponse())
        prepareApp(server, firstStart = true)

        val activity = startMain().get()
        settle(activity)

        val rows = rows(activity)
        // With no favourites the list is exactly the nearest 50 lampposts, and with no fix AA1000
        // comes first with distance N/A.
        assertEquals(50, rows.size)
        assertEquals("燈柱編號: AA1000 (距離: N/A)", rows[0])
        assertEquals(listOf(UserGuideActivity::class.java.name), startedActivities(activity))

        server.enqueue(MockResponse().setHeader("Last-Modified", AppTestSupport.STUB_LAST_MODIFIED))
        // A second activity in the same test starts no guide, so whatever marked the first start
        // outlives that activity.
        val again = startMain().get()
        settle(again)
        assertEquals(emptyList<String>(), startedActivities(again))
    }
}
