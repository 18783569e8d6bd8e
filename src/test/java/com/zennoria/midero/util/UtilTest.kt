/*
 * Exercises app utilities under Robolectric. SignatureUtil's hex, MD5, RSA, SHA256withRSA and AES
 * results are checked by undoing them with the JDK's own ciphers and with keys made in the test.
 * UpdateUtil downloads from a local com.sun HttpServer, and its listener events and saved file are
 * checked. AppStateUtil's refresh flags and its login and VIP checks are tested, as are
 * ScreenCaptureUtil's bitmap sizes against the captured views. The crypto test installs its own
 * key pair and an app signing record, so those setup lines must stay ahead of the calls that use
 * them.
 */
package com.zennoria.midero.util

import android.content.pm.Signature
import android.content.pm.SigningInfo
import com.sun.net.httpserver.HttpServer
import com.zennoria.midero.ServerTest
import com.zennoria.midero.mvp.base.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class UtilTest : ServerTest() {

    /**
     * Two hex digits per byte: "0aff" gives 0x0A and 255, which toByte wraps to -1.
     */
    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun signatureUtilHashesSignsAndEncrypts() {
        // Output is lowercase with two digits per byte, keeping the leading zero of 0x0A, and -1
        // prints as ff.
        assertEquals("0aff", CommonUtil.toHexString(byteArrayOf(0x0A, -1)))
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignatureUtil.md5Str32("abc".toByteArray()))
        // A fresh 1024-bit pair is made on each run and installed before the RSA calls that use
        // it.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        SignatureUtil.setKeyPair(keys.private, keys.public)
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        // The encrypted number comes back as hex, and only the matching private key with PKCS#1
        // padding recovers the plain text.
        assertEquals("13800000000", String(rsa.doFinal(hex(SignatureUtil.rsaPublicEncrypt("13800000000")))))
        val sign = java.security.Signature.getInstance("SHA256withRSA").apply { initVerify(keys.public); update("data".toByteArray()) }
        // The signature also comes back as hex and must verify against the public key over the
        // same bytes.
        assertTrue(sign.verify(hex(SignatureUtil.sha256Sign("data".toByteArray()))))
        val key = "0123456789abcdef".toByteArray()
        // aesEncrypt returns Base64 text, which is decoded with flag 0 (DEFAULT) before decrypting
        // with the same 16-byte key.
        val aes = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ByteArray(16))) }
        assertEquals("secret", String(aes.doFinal(android.util.Base64.decode(SignatureUtil.aesEncrypt(key, "secret"), 0))))
        // 无 APK 的 Robolectric 不带签名：由测试为本应用登记一个
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo =
            SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("cafe01"))) }
        // getByteArraySign returns the registered signature's raw bytes.
        assertArrayEquals(hex("cafe01"), SignatureUtil.getByteArraySign(app))
    }

    @Test
    fun updateUtilSavesTheBodyAndReportsProgressOrFailure() {
        // Port 0 takes any free port, which is read back from http.address when the URL is built.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            val body = "v=1.0.2\n".repeat(100).toByteArray()
            val ok = ex.requestURI.path == "/update.txt"
            // A length of -1 tells HttpServer there is no body, so the 404 reply is empty.
            ex.sendResponseHeaders(if (ok) 200 else 404, if (ok) body.size.toLong() else -1)
            if (ok) ex.responseBody.write(body)
            ex.close()
        }
        http.start()
        val dir = RuntimeEnvironment.getApplication().cacheDir
        fun fetch(path: String): List<String> {
            val events = ArrayList<String>()
            UpdateUtil.Builder().setUrl("http://127.0.0.1:${http.address.port}$path").setFileName("u.txt")
                .setDir(dir.path).build().executor(object : UpdateUtil.DownloadListener {
                    override fun onStart() { events += "start" }
                    override fun failure(error: String?) { events += "failure $error" }
                    override fun onProcess(process: Int) { events += "$process" }
                    override fun onDone() { events += "done" }
                })
            // The listener is called asynchronously. done ends both a success and a failure, so
            // waiting for it covers both.
            waitFor { "done" in events }
            return events
        }
        try {
            val ok = fetch("/update.txt")
            // Only the first event and the last two are compared, since how many progress steps
            // come between depends on the read chunks; the last step must be 100.
            assertEquals(listOf("start", "100", "done"), listOf(ok.first()) + ok.takeLast(2))
            assertEquals("v=1.0.2\n".repeat(100), File(dir, "u.txt").readText())
            // A failure reports the HTTP status as its text, with no start or progress event
            // before it.
            assertEquals(listOf("failure 404", "done"), fetch("/none"))
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            http.stop(0)
        }
    }

    @Test
    fun appStateFlagsOnlyRegisteredPagesOnce() {
        // Only pages added before notifyRefresh are flagged.
        AppStateUtil.addRefreshPage("A")
        AppStateUtil.notifyRefresh()
        assertTrue(AppStateUtil.isNeedRefresh("A"))
        // Reading the flag clears it, so a second check is false.
        assertFalse(AppStateUtil.isNeedRefresh("A"))
        assertFalse(AppStateUtil.isNeedRefresh("B"))
        // reqSuccess takes both Int and String codes; "205" counts as the token-invalid code and
        // not as a success.
        assertTrue(AppStateUtil.reqSuccess(200) && AppStateUtil.isTokenInvalid("205") && !AppStateUtil.reqSuccess("205"))
        // Neither check holds before a token and a VIP level are saved.
        assertFalse(AppStateUtil.isLogined() || AppStateUtil.isVip())
        UserStore.saveToken("t"); UserStore.saveVip(1)
        assertTrue(AppStateUtil.isLogined() && AppStateUtil.isVip())
    }

    @Test
    fun screenCaptureMatchesTheCapturedViews() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val decor = activity.window.decorView
        val fragment = activity.supportFragmentManager.fragments[0].view!!
        // captureFragment may return null, hence the !!. Each of the three bitmaps is compared
        // with the view it shows.
        for ((bmp, view) in listOf(ScreenCaptureUtil.captureActivity(activity) to decor,
                ScreenCaptureUtil.captureActivityNoStatus(activity) to decor,
                ScreenCaptureUtil.captureFragment(activity.supportFragmentManager.fragments[0])!! to fragment)) {
            // Guards against two zero sizes matching.
            assertTrue(view.width > 0)
            assertEquals(view.width to view.height, bmp.width to bmp.height)
        }
    }
}
