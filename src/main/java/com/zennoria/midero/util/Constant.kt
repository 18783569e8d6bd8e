/*
 * Holds app-wide constants: the letters A to Z, and the API and pay server base URLs.
 */
package com.zennoria.midero.util

object Constant {

    object Array {
        /** 按首字母查询术语的字母表 */
        val EN = ('A'..'Z').map { it.toString() }.toTypedArray()
    }

    /**
     * 服务器地址：系统属性 midero.api / midero.pay 可将其指向别处（运行与测试中指向本机的替身服务器）
     */
    object Url {
        /**
         * These are getters rather than stored values, so a system property set after startup
         * applies on the next read, as ServerTest relies on before each test.
         */
        val API: String get() = System.getProperty("midero.api") ?: "https://www.portal.example/"
        val PAY: String get() = System.getProperty("midero.pay") ?: "https://www.pay-service.example/"
    }
}
