package com.zennoria.midero.util

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class UpdateUtil private constructor() {
    private lateinit var url: String
    private lateinit var fileName: String
    private lateinit var dir: String
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread even though the
     * request runs on a worker thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private lateinit var listener: DownloadListener

    /**
     * The private primary constructor leaves the fields unset, so this is the only path that fills
     * them.
     */
    constructor(url: String, fileName: String, dir: String) : this() {
        this.url = url
        this.dir = dir
        this.fileName = fileName
    }



    /**
     * Returns at once; the request runs on a new thread.
     */
    fun executor(listener: DownloadListener) {
        listener.let {
            this.listener = it
        }
        val thread = Thread{
            var stream: HttpURLConnection? = null
            var isr: InputStreamReader? = null
            var googs = StringBuffer()
            try {
                stream = URL(this.url).openConnection() as HttpURLConnection
                stream.doInput = true
                stream.readTimeout = 15000
                stream.connectTimeout = 15000
                stream.requestMethod = "POST"
                stream.disconnect()
                if (stream.responseCode == HttpURLConnection.HTTP_OK) {
                    mHandler.post {
                        listener.onStart()
                    }
                    var cf = CharArray(1024)
                    var len = 0
                    var status = 0L
                    isr =  InputStreamReader(stream.inputStream)
                    while (true) {
                        len = isr.read(cf, 0, 256)
                        if (len == -1) {
                            break
                        } else {
                            googs.append(cf, 0, len)
                            status += len
                            // contentLengthLong exists only from API 24.
                            val length = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                stream.contentLengthLong
                            } else {
                                stream.contentLength.toLong()
                            }
                            // Multiplying before dividing keeps integer precision: 512 read of
                            // 2048 gives 25. An unknown length (-1, chunked) reports no progress.
                            val procress = if (length > 0) (status*100/length).toInt() else continue
                            // Each runnable captures its own procress value.
                            mHandler.post {
                                listener.onProcess(procress)
                            }
                        }
                    }
                    File(dir, fileName).writeText(googs.toString())
                } else {
                    mHandler.post { listener.failure(stream.responseCode.toString())}
                }
                // onDone follows the 200 path and the non-200 failure, not an exception.
                mHandler.post { listener.onDone()}
            } catch (e: Exception) {
                e.printStackTrace()
                mHandler.post { listener.failure(e.message)}
            } finally {
                stream?.disconnect()
                isr?.close()
            }
        }
        // The catch covers only Exception, so this still reports Errors to the listener.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t, e ->
            mHandler.post {
                listener.failure(e.message)
            }
        }
        thread.start()
    }
    interface DownloadListener {
        fun onStart()
        fun failure(error: String?)
        fun onProcess(process: Int)
        fun onDone()
    }
    class Builder {
        private lateinit var url: String
        private lateinit var fileName: String
        private lateinit var dir: String
        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }
        fun setFileName(name: String): Builder {
            this.fileName = name
            return this
        }
        fun setDir(dir: String): Builder {
            this.dir = dir
            return this
        }
        fun build(): UpdateUtil {
            return  UpdateUtil(url, fileName, dir)
        }


    }
}
