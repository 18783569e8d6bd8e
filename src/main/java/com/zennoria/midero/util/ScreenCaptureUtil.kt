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
        val decorview = window.decorView
        decorview.isDrawingCacheEnabled = true
        decorview.buildDrawingCache()
        return Bitmap.createBitmap(decorview.drawingCache, 0, 0, decorview.measuredWidth, decorview.measuredHeight).apply {
            decorview.isDrawingCacheEnabled = false
            decorview.destroyDrawingCache()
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
        val statusBarHeights = rect.top
        val wm = activity.windowManager
        val width = wm.defaultDisplay.width
        val height = wm.defaultDisplay.height
        view.isDrawingCacheEnabled = true
        val bmp = Bitmap.createBitmap(view.drawingCache, 0, statusBarHeights, width, height - statusBarHeights)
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
