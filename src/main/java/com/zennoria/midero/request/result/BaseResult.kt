/*
 * Fields every reply carries; AppStateUtil compares code as a string.
 */
package com.zennoria.midero.request.result

/** 服务器返回的公共部分：code 为字符串，如 "200"、"205"、"401" */
open class BaseResult {
    var code: String? = null
    var msg: String? = null
}
