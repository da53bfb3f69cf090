package com.pelbenia.lamppostnavigator

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.pelbenia.lamppostnavigator.data.AppDatabase
import com.pelbenia.lamppostnavigator.data.LamppostRepository
import com.pelbenia.lamppostnavigator.ui.LamppostAdapter
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** What the tests share: the stand-in CSV, the app's settings, its database and the main looper. */
object AppTestSupport {
    const val CSV_PATH = "/datagovhk/plis/lamppost_tc.csv"
    /**
     * The path is relative to the working directory, so tests must run from the module root.
     */
    val stubCsv: String = File("stubs$CSV_PATH").readText()
    const val STUB_LAST_MODIFIED = "Tue, 01 Dec 2026 08:00:00 GMT"

    val app: Context get() = RuntimeEnvironment.getApplication()
    val prefs get() = app.getSharedPreferences("LamppostPrefs", Context.MODE_PRIVATE)

    /** The stand-in CSV as the server sends it, with its Last-Modified. */
    fun csvResponse(body: String = stubCsv, lastModified: String = STUB_LAST_MODIFIED): MockResponse =
        MockResponse().setBody(body).setHeader("Last-Modified", lastModified)

    /**
     * A fresh database for this test (the app keeps one instance in a static field), the app's
     * data URL pointed at [server], and the user guide already seen unless [firstStart].
     */
    fun prepareApp(server: MockWebServer, firstStart: Boolean = false) {
        // Reflection reaches the private INSTANCE. Closing and clearing it makes the next
        // getDatabase build a new instance.
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        // commit writes synchronously, so the activity started afterwards reads these values. With
        // firstStart, user_guide_shown is false.
        prefs.edit().putString("data_download_url", server.url(CSV_PATH).toString())
            .putBoolean("user_guide_shown", !firstStart).commit()
    }

    /** The app's repository over the same database instance that MainActivity uses. */
    fun repository(): LamppostRepository = AppDatabase.getDatabase(app).let {
        LamppostRepository(it.lamppostDao(), it.favoriteLocationDao())
    }

    fun storedNumbers(): List<String> = runBlocking { repository().allLampposts.first().map { it.lampPostNumber } }

    fun startMain(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup()

    /** Runs the main looper until [condition] holds, while the app's background work goes on. */
    fun await(what: String, condition: () -> Boolean) {
        // The wait is capped at 15 s. Each round idles the main looper so posted UI work runs,
        // then sleeps 20 ms so background threads can progress.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Waits until a message shows, nothing is loading and the list and the message have not changed
     * for half a second (the update check's HEAD request sets no loading flag).
     */
    fun settle(activity: MainActivity) {
        var last: Any? = null
        var since = 0L
        await("the main screen to settle") {
            val list = activity.findViewById<RecyclerView>(R.id.lamppost_recycler_view).adapter as LamppostAdapter
            // The list is compared by equality, so a new list with equal items does not restart
            // the timer.
            val now = Triple(message(activity), list.currentList, loading(activity))
            // The quiet timer restarts on any change, while the message is empty, or while
            // loading. Example: a change at 0 ms and no other change means the wait ends at the
            // first check after 500 ms.
            if (now != last || now.first.isEmpty() || now.third) since = System.currentTimeMillis()
            last = now
            System.currentTimeMillis() - since >= 500
        }
    }

    fun loading(activity: MainActivity) =
        activity.findViewById<View>(R.id.progress_bar).visibility == View.VISIBLE

    fun message(activity: MainActivity): String =
        activity.findViewById<TextView>(R.id.message_text_view).text.toString()

    /** The first text of each list row, as the screen shows it (all rows, laid out or not). */
    fun rows(activity: MainActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.lamppost_recycler_view)
        val adapter = list.adapter!!
        // Each row is bound into a fresh holder instead of read from attached views, so rows off
        // screen are included too.
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            @Suppress("UNCHECKED_CAST")
            (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, position)
            // View type 0 is read as a lamppost row, and any other type as a favourite-location
            // row.
            val id = if (adapter.getItemViewType(position) == 0) R.id.lamppost_id_and_distance else R.id.tv_fav_loc_name
            holder.itemView.findViewById<TextView>(id).text.toString()
        }
    }

    /** A row's view holder, scrolled to and laid out with the list's latest items. */
    fun row(activity: MainActivity, position: Int): RecyclerView.ViewHolder {
        val list = activity.findViewById<RecyclerView>(R.id.lamppost_recycler_view)
        // Scrolling only requests a layout. Measuring and laying out here attaches the holder now,
        // so the lookup below can find it.
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        return list.findViewHolderForAdapterPosition(position)!!
    }

    fun drawerItem(activity: MainActivity, id: Int) {
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
    }

    /** The alert dialog on screen, if any. */
    fun shownAlert(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    fun alertTitle(dialog: AlertDialog) = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    /** The class names of the activities that [activity] asked to open, newest first. */
    fun startedActivities(activity: android.app.Activity): List<String> =
        generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
}
