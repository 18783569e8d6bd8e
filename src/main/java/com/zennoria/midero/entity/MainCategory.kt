/*
 * Category rows and book rows share one BRVAH multi-item list. getItemType 0 marks a category row
 * and 1 a book row, and the adapter picks each row's layout by that value. AbstractExpandableItem
 * lets a category row expand to show its books.
 */
package com.zennoria.midero.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/** 术语书的一级分类（列表中的分类行），subCategory 为其下的术语书 */
class MainCategory : AbstractExpandableItem<MainCategory.SubCategory>(), MultiItemEntity {
    var category: String? = null
    var subCategory: List<SubCategory>? = null

    override fun getItemType(): Int = 0

    /** 术语书（列表中的书行） */
    class SubCategory : MultiItemEntity {
        var id: Int = 0
        var name: String? = null
        var totalCount: Int = 0
        var learnCount: Int = 0
        /** 由 MainPresenter 填写：封面类型 1..5 与按空格分行的书名 */
        var bookPhotoType: Int = 0
        var bookName: String? = null

        override fun getItemType(): Int = 1
    }
}
