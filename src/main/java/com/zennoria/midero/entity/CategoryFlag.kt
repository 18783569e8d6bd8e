/*
 * Holds one category label's text and whether it is checked.
 */
package com.zennoria.midero.entity

/** 主页顶部的分类标签 */
class CategoryFlag {
    var category: String? = null
    var isCheck: Boolean = false
}
