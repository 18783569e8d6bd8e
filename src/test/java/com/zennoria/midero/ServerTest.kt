/*
 * Gives tests the StubServer. Before each test it starts one on a free port with the terms data
 * and points both server properties at its address, and after each test it stops it.
 */
package com.zennoria.midero

import android.os.Looper
import com.midero.stub.StubServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Starts the server stand-in of stubs/ for each test and points the app's server setting at it. */
abstract class ServerTest {

    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer(0, File("stubs/server/terms.json"))
        val url = server.start()
        System.setProperty("midero.api", url)
        System.setProperty("midero.pay", url)
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until done() holds, as the app's requests answer on the main thread. */
    fun waitFor(done: () -> Boolean) {
        // Fails the test after ten seconds instead of hanging.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Runs whatever the requests posted to the main thread before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }
}
