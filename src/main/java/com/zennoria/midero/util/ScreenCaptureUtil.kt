/*
 * Turns an activity's window or a fragment's view into a Bitmap by reading the view's drawing
 * cache. The activity variants copy pixels out of the DecorView cache into a new Bitmap, while
 * captureFragment returns the cache bitmap itself, or null when the fragment has no view.
 */
package com.zennoria.midero.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.support.v4.app.Fragment

/**
 * 屏幕截屏工具（将全部的可视内容制作成图片）
 */
object ScreenCaptureUtil {
    /**
     * 保存当前屏幕截图
     */
    fun captureActivity(activity: Activity): Bitmap{
        // 通过 DecorView 的绘制缓存获取截图
        val window = activity.window
        val decorView = window.decorView
        decorView.isDrawingCacheEnabled = true
        decorView.buildDrawingCache()
        // Copying into a new Bitmap before destroyDrawingCache keeps the result usable after the
        // cache is released; its size is the DecorView's measured size.
        return Bitmap.createBitmap(decorView.drawingCache, 0, 0, decorView.measuredWidth, decorView.measuredHeight).apply {
            decorView.isDrawingCacheEnabled = false
            decorView.destroyDrawingCache()
        }
    }

    /**
     * 保存当前屏幕截图, 不含状态栏
     */
    fun captureActivityNoStatus(activity: Activity): Bitmap{
        val view = activity.window.decorView
        view.buildDrawingCache()
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        // The visible frame's top edge counts as the status bar height, so rows above it are
        // cropped off; width and height come from the default display.
        val statusBarHeight = rect.top
        val wm = activity.windowManager
        val width = wm.defaultDisplay.width
        val height = wm.defaultDisplay.height
        view.isDrawingCacheEnabled = true
        val bmp = Bitmap.createBitmap(view.drawingCache, 0, statusBarHeight, width, height - statusBarHeight)
        view.destroyDrawingCache()
        return bmp
    }

    /**
     * 对一个 Fragment 的页面进行截图
     */
    fun captureFragment(fragment: Fragment): Bitmap?{
        val view = fragment.view
        view?.buildDrawingCache(false)
        return view?.drawingCache
    }
}
