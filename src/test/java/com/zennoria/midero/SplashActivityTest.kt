/*
 * Checks that the launcher entry is SplashActivity. It also checks that once three seconds of
 * main-looper time pass, the splash starts MainActivity and finishes itself.
 */
package com.zennoria.midero

import android.content.Intent
import com.zennoria.midero.mvp.base.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun launcherOpensMainAfterTheSplash() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Advances the looper clock by three seconds and runs every delayed post due by then, with
        // no real waiting.
        shadowOf(splash.mainLooper).idleFor(Duration.ofSeconds(3))
        // Returns the intent of the activity the splash asked to start, which is checked against
        // MainActivity.
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
