package com.pelbenia.lamppostnavigator

import android.app.Activity
import android.widget.TextView
import com.pelbenia.lamppostnavigator.data.AppDatabase
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start (README: ./start.sh), not a test: Robolectric stands in for the device. It keeps the
 * app's data in target/start-data between starts as a device would, points the data URL at the
 * address in -Dlamppost.dataUrl, opens the launcher activity, lets the background work finish and
 * prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val saved = File("target/start-data")

    @Test
    fun start() {
        val app = AppTestSupport.app
        // Restoring the saved data directory lets this start see the previous run's database and
        // settings. On the first run there is nothing to copy.
        saved.takeIf { it.isDirectory }?.copyRecursively(app.dataDir, overwrite = true)
        System.getProperty("lamppost.dataUrl")?.let {
            // commit, not apply, so the URL is stored before the activity reads it.
            AppTestSupport.prefs.edit().putString("data_download_url", it).commit()
        }

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        // The cast fails unless the manifest's launcher activity is MainActivity.
        val activity = Robolectric.buildActivity(launcher, launch).setup().get() as MainActivity
        AppTestSupport.settle(activity)

        println("== ${launch.component!!.className}")
        println("訊息: ${AppTestSupport.message(activity)}")
        val rows = AppTestSupport.rows(activity)
        println("列表 (${rows.size} 行):")
        rows.forEach { println("  $it") }
        AppTestSupport.shownAlert()?.let {
            println("對話框: ${AppTestSupport.alertTitle(it)} / ${it.findViewById<TextView>(android.R.id.message)?.text}")
        }
        AppTestSupport.startedActivities(activity).forEach { println("要求開啟: $it") }

        // The database is closed first so its files are complete before they are copied.
        AppDatabase.getDatabase(app).close()
        // Deleting first keeps files removed during this run out of the saved copy.
        saved.deleteRecursively()
        app.dataDir.copyRecursively(saved)
    }
}
