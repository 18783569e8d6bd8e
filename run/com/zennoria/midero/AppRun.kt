/*
 * Drives one full app start inside a JVM test, with Robolectric's paused main looper advanced by
 * hand. StubServer serves terms.json, and both midero.api and midero.pay system properties are set
 * to its address before the first activity starts. SplashActivity gets three simulated seconds,
 * and the intent it fires is built as MainActivity. The test then polls until the category list
 * has items or ten seconds pass, lays the list out, and prints each row's texts.
 */
package com.zennoria.midero

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.midero.stub.StubServer
import com.zennoria.midero.mvp.base.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Starts the app as its users do, under Robolectric (its host here): the server stand-in of
 * stubs/ runs on this machine, the launcher activity is started by intent and run until the main
 * screen shows, and what that screen lists is printed. Run: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {

    @Test
    fun start() {
        // start() returns the base URL that both properties below receive.
        val url = StubServer(0, File("stubs/server/terms.json")).start()
        System.setProperty("midero.api", url)
        System.setProperty("midero.pay", url)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        println("started ${splash.javaClass.simpleName}")
        // Runs every main-thread task posted for the next three seconds, so whatever
        // SplashActivity scheduled in that time has run before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        println("splash finished: ${splash.isFinishing}; showing ${main.javaClass.simpleName}")
        val list = main.findViewById<RecyclerView>(R.id.rv_term_book_category)
        val end = System.currentTimeMillis() + 10_000
        // Replies are delivered on the main looper, so idle() runs them and the sleep gives the io
        // threads time to work; the loop gives up after 10,000 ms even if the list is still empty.
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A RecyclerView creates child views only for rows that fit; measuring unspecified and
        // laying out 20000 px tall lets most rows exist as children to print.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val texts = listOf(R.id.ig, R.id.i7, R.id.hw, R.id.hx, R.id.i0)
                .mapNotNull { row.findViewById<TextView>(it)?.text }
            // Rows holding an ig TextView print with a leading '#', others indented four spaces;
            // ids missing from a row are skipped, and texts are joined by two spaces.
            println(if (row.findViewById<TextView>(R.id.ig) != null) "# ${texts.joinToString("  ")}" else "    ${texts.joinToString("  ")}")
        }
    }
}
