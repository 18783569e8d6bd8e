/*
 * Holds one term's id, English, Chinese and English definition text.
 */
package com.zennoria.midero.entity

class Term {
    var id: Int = 0
    var english: String? = null
    var chinese: String? = null
    var english_defines: String? = null
}
