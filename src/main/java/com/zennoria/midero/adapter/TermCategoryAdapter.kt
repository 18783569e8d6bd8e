/*
 * Shows a two-type list. Type 0 rows are MainCategory headers with the category name and its
 * subcategory count. Type 1 rows are MainCategory.SubCategory books with a cover image chosen by
 * bookPhotoType, the book and term names, the total count, and the learned percentage as a
 * progress bar and label. Each item's type must match its class, because binding casts by view
 * type.
 */
package com.zennoria.midero.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zennoria.midero.R
import com.zennoria.midero.entity.MainCategory

class TermCategoryAdapter(data: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * These type ids must equal the itemType each entity reports, or rows get the wrong layout.
     */
    init {
        addItemType(0, R.layout.b9)
        addItemType(1, R.layout.b7)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: MultiItemEntity?) {

        when (helper?.itemViewType) {
            0 -> {
                // A type-0 row holding anything other than a MainCategory throws
                // ClassCastException here.
                val category = item as MainCategory
                helper.setText(R.id.ig, category.category)
                // A null subCategory list shows "0".
                helper.setText(R.id.i7, "${category.subCategory?.size ?: 0}")
            }
            1 -> {
                val category = item as MainCategory.SubCategory
                val imageView = helper.getView<ImageView>(R.id.cq)
                // Photo types 1 to 5 each pick a drawable, and any other value falls back to the
                // type 1 image.
                when (category.bookPhotoType) {
                    1 -> {
                        setImage(imageView, R.drawable.ao)
                    }
                    2 -> {
                        setImage(imageView, R.drawable.an)
                    }
                    3 -> {
                        setImage(imageView, R.drawable.al)
                    }
                    4 -> {
                        setImage(imageView, R.drawable.aj)
                    }
                    5 -> {
                        setImage(imageView, R.drawable.ak)
                    }
                    else -> {
                        setImage(imageView, R.drawable.ao)
                    }
                }

                helper.setText(R.id.hl, category.bookName)
                helper.setText(R.id.hw, category.name)
                helper.setText(R.id.hx, "${category.totalCount}")
                var total = category.totalCount

                // A total of 0 is replaced by 100 only to avoid division by zero. The label above
                // still shows the real count of 0.
                if (total == 0) {
                    total = 100
                }

                // This uses integer math, so 7 learned out of 30 gives 700 / 30 = 23 %. A
                // learnCount above total yields more than 100.
                val progress = category.learnCount * 100 / total

                helper.setProgress(R.id.er, progress)
                helper.setText(R.id.i0, "${progress} %")
            }
        }

    }

    /**
     * Glide is bound to the view itself, so the load follows that view's lifecycle.
     */
    fun setImage(v: ImageView, res: Int) {
        Glide.with(v).load(res).into(v)
    }

}
