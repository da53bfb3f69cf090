/*
 * Opens the drawer's informational screens from MainActivity and checks their content and outgoing
 * intents. Each drawer item must start a specific activity. The test then builds that activity
 * from the captured intent and gathers the text of every TextView in its window. It compares that
 * text against string resources looked up by name. The contact test runs once with no mail
 * handler, then registers one for ACTION_SENDTO mailto and checks that the subject carries today's
 * date.
 */
package com.pelbenia.lamppostnavigator

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.pelbenia.lamppostnavigator.AppTestSupport.app
import com.pelbenia.lamppostnavigator.AppTestSupport.csvResponse
import com.pelbenia.lamppostnavigator.AppTestSupport.drawerItem
import com.pelbenia.lamppostnavigator.AppTestSupport.prepareApp
import com.pelbenia.lamppostnavigator.AppTestSupport.startMain
import com.pelbenia.lamppostnavigator.AppTestSupport.startedActivities
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The user guide, the disclaimer and contact us, from the drawer. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val server = MockWebServer()
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        server.enqueue(csvResponse())
        prepareApp(server)
        activity = startMain().get()
        // Drains the permission request so nextStartedActivity later returns the intent the drawer
        // item starts.
        startedActivities(activity) // the location permission request
        // The drawer is opened without animation, so it is open at once before any item is tapped.
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * Depth-first walk collecting the text of every TextView, recursing into nested groups, so
     * assertions need no view ids. Subclasses such as Button are collected too.
     */
    private fun texts(group: ViewGroup): List<String> = (0 until group.childCount).flatMap {
        when (val child = group.getChildAt(it)) {
            is TextView -> listOf(child.text.toString())
            is ViewGroup -> texts(child)
            else -> emptyList()
        }
    }

    private fun strings(vararg names: String) = names.map {
        // Reflection on R.string turns a field name into its id. getInt(null) works because those
        // fields are static, and an unknown name throws, failing the test.
        app.getString(R.string::class.java.getField(it).getInt(null))
    }

    @Test
    fun drawerOpensTheGuideAndTheDisclaimerWhoseLinkOpensItsUrl() {
        drawerItem(activity, R.id.nav_user_guide)
        val guideIntent = shadowOf(activity).nextStartedActivity
        assertEquals(UserGuideActivity::class.java.name, guideIntent.component!!.className)
        // Robolectric records started activities without launching them, so the guide is built
        // here from the captured intent.
        val guide = Robolectric.buildActivity(UserGuideActivity::class.java, guideIntent).setup().get()
        val guideTexts = texts(guide.window.decorView as ViewGroup)
        // containsAll checks presence only, not the order of the texts on screen.
        assertTrue(guideTexts.containsAll(strings("user_guide_title", "user_guide_intro", "user_guide_section1_title",
            "user_guide_section1_content", "user_guide_section5_content", "user_guide_conclusion")))

        drawerItem(activity, R.id.nav_disclaimer)
        val disclaimerIntent = shadowOf(activity).nextStartedActivity
        assertEquals(DisclaimerActivity::class.java.name, disclaimerIntent.component!!.className)
        val disclaimer = Robolectric.buildActivity(DisclaimerActivity::class.java, disclaimerIntent).setup().get()
        assertTrue(texts(disclaimer.window.decorView as ViewGroup).containsAll(strings("disclaimer_title",
            "disclaimer_main_text", "disclaimer_data_source_text", "disclaimer_term1_content", "disclaimer_footer", "disclaimer_link_text")))
        // The link's click starts an ACTION_VIEW of the disclaimer URL.
        disclaimer.findViewById<TextView>(R.id.disclaimer_link).performClick()
        val link = shadowOf(disclaimer).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://www.example.com/lamppost-navigator/disclaimer", link.dataString)
    }

    @Test
    fun contactUsWritesToFeedbackWithTodaysDateInTheSubject() {
        drawerItem(activity, R.id.nav_contact_us)
        // Without any mailto ACTION_SENDTO handler the activity toasts and starts nothing.
        assertEquals("找不到郵件應用程式。", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("mailto")
        })
        drawerItem(activity, R.id.nav_contact_us)
        val intent = shadowOf(activity).nextStartedActivity
        // The expected subject is the title followed by today's date in yyyy.MM.dd form, computed
        // here the same way, then URI-encoded inside the mailto data.
        val today = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date())
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("mailto:feedback@mail.example?subject=" + Uri.encode("快速燈柱導航(Android) - $today"), intent.dataString)
    }
}
