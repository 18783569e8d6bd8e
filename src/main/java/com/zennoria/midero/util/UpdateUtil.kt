/*
 * Fetches a URL's response as text on a background thread and saves it to a file. It reports each
 * stage through a DownloadListener, always posted to the main thread. Builder gathers the URL,
 * file name and directory, then build passes them to the secondary constructor. executor then
 * opens a POST connection and reads the whole body into memory. As it reads, it posts start and
 * percentage progress, and writes the file once the stream ends. Failures from the response code,
 * from caught exceptions or from the thread itself go to failure.
 */
package com.zennoria.midero.util

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * The primary constructor is private, so callers must go through the three-argument constructor or
 * Builder.
 */
class UpdateUtil private constructor() {
    private lateinit var url: String
    private lateinit var fileName: String
    private lateinit var dir: String
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread, not the worker
     * thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private lateinit var listener: DownloadListener

    constructor(url: String, fileName: String, dir: String) : this() {
        this.url = url
        this.dir = dir
        this.fileName = fileName
    }



    /**
     * Each call starts a new thread and replaces the stored listener.
     */
    fun executor(listener: DownloadListener) {
        this.listener = listener
        val thread = Thread{
            var connection: HttpURLConnection? = null
            var isr: InputStreamReader? = null
            // The whole body is buffered here, so nothing is written to disk until the read loop
            // finishes.
            val content = StringBuffer()
            try {
                connection = URL(this.url).openConnection() as HttpURLConnection
                connection.doInput = true
                connection.readTimeout = 15000
                connection.connectTimeout = 15000
                connection.requestMethod = "POST"
                connection.disconnect()
                // For a non-200 code, failure is posted and then onDone is still posted below, so
                // a listener gets both.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    mHandler.post {
                        listener.onStart()
                    }
                    val buffer = CharArray(1024)
                    var len = 0
                    var readCount = 0L
                    // The length is a header, read once. contentLengthLong exists only from API 24.
                    val length = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        connection.contentLengthLong
                    } else {
                        connection.contentLength.toLong()
                    }
                    // Without a charset argument the reader decodes with the platform default
                    // charset.
                    isr =  InputStreamReader(connection.inputStream)
                    while (true) {
                        len = isr.read(buffer, 0, 256)
                        if (len == -1) {
                            break
                        } else {
                            content.append(buffer, 0, len)
                            readCount += len
                            // Multiplying before dividing keeps integer precision: 512 read of
                            // 2048 gives 25. An unknown length (-1, chunked) reports no progress.
                            val progress = if (length > 0) (readCount*100/length).toInt() else continue
                            // Each runnable captures its own progress value.
                            mHandler.post {
                                listener.onProcess(progress)
                            }
                        }
                    }
                    // writeText replaces any existing file and encodes the text as UTF-8.
                    File(dir, fileName).writeText(content.toString())
                } else {
                    mHandler.post { listener.failure(connection.responseCode.toString())}
                }
                // Skipped when an exception is thrown, so that path reports only failure.
                mHandler.post { listener.onDone()}
            } catch (e: Exception) {
                e.printStackTrace()
                mHandler.post { listener.failure(e.message)}
            } finally {
                connection?.disconnect()
                isr?.close()
            }
        }
        // Covers throwables the catch block does not take, such as Errors, which are not
        // Exceptions.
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
        /**
         * The value is a percentage, 0 to 100, and is sent only when the content length is known.
         */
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
        /**
         * All three setters must have run first; reading an unset lateinit field here throws
         * UninitializedPropertyAccessException.
         */
        fun build(): UpdateUtil {
            return  UpdateUtil(url, fileName, dir)
        }


    }
}
