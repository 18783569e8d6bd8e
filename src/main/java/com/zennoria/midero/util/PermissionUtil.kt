/*
 * Wraps Android runtime-permission work: isNeedRequestPermission gates on API 23,
 * checkSelfPermission asks the PackageManager whether this app's own package holds a permission,
 * and the request and rationale calls delegate to ActivityCompat.
 */
package com.zennoria.midero.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat

/**
 * 用于权限相关操作的工具
 */
object PermissionUtil {

    /**
     * 检测系统版本是否不低于 Android6.0，该版本及以上才有权限申请功能
     */
    fun isNeedRequestPermission() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /** 检查应用是否已获得指定权限 */
    fun checkSelfPermission(context: Context, permission: String) =
        context.packageManager.checkPermission(permission, context.packageName) == PackageManager.PERMISSION_GRANTED

    /** 申请权限 */
    fun requestPermission(activity: Activity, permission: Array<String>, code: Int){
        // The request is asynchronous; code identifies this request when the result is delivered
        // back to the activity.
        ActivityCompat.requestPermissions(activity, permission, code)
    }

    /** 是否需要向用户展示申请该权限的理由 */
    fun showRequestPermissionRationale(activity: Activity, permission: String): Boolean =
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
}
