/*
 * Loads the term category list and turns it into what the view shows: a map from category name to
 * list position, one selectable flag per category that has items, and the category list with each
 * item's photo type and line-broken name filled in. The request goes through TermRequest with an
 * anonymous listener. On success, complete sends the built data to the view in a fixed order. On
 * failure, it maps the code to a toast or a forced login, and every path ends by hiding the
 * progress indicator.
 */
package com.zennoria.midero.mvp.main

import com.zennoria.midero.entity.CategoryFlag
import com.zennoria.midero.util.AppStateUtil
import com.zennoria.midero.util.LogUtil
import com.midero.request.ResponseListener
import com.midero.request.TermRequest
import com.zennoria.midero.request.result.TermCategoryListResult

import java.util.HashMap

class MainPresenter(val view: MainContract.View) : MainContract.Presenter {

    /**
     * Registers itself on the view during construction, so the view can call back into this
     * presenter.
     */
    init {
        view.presenter = this
    }

    override fun obtainTermBookList() {
        view.showProcess(true)

        val viewListener = object : ResponseListener<TermCategoryListResult> {
            override fun complete(status: Int, result: TermCategoryListResult?) {
                val list = result?.data
                // Keyed by category name, valued by the flat list position of that category's
                // header; a repeated name keeps only the last position.
                val indexes = HashMap<String,Int>(6)
                val flagList = arrayListOf<CategoryFlag>()
                if (AppStateUtil.reqSuccess(result?.code) && list != null) {
                    var index = 0
                    var photoType = 0
                    val length = list.size
                    for (i in 0 until length) {
                        val category = list[i]
                        // A category with a null sub-list still takes a header slot here, but gets
                        // no flag, no subItems and no photo type, and does not advance photoType.
                        indexes[category.category!!] = index++
                        val subCategory = category.subCategory
                        if (subCategory != null) {
                            // Every category takes a header slot, plus one per item. With
                            // sub-lists of 3, none and 2, the categories sit at 0, 4 and 5.
                            index += subCategory.size
                            category.subItems = subCategory

                            // photo types cycle through 1..5 across categories
                            ++photoType
                            if (photoType >= 6) photoType = 1
                            subCategory.forEach {
                                it.bookPhotoType = photoType
                                // Each space becomes a line break and empty pieces from repeated
                                // spaces are skipped, so "New Words" becomes "New\nWords".
                                val splitName = it.name?.split(" ")
                                if (splitName != null) {
                                    val sb = StringBuilder("")
                                    val indexLength = splitName.size - 1
                                    for (j in 0..indexLength) {
                                        val str = splitName[j]
                                        if (str.isNotEmpty()) {
                                            sb.append(str)
                                            if (j != indexLength)
                                                sb.append("\n")
                                        }
                                    }
                                    it.bookName = sb.toString()
                                }
                            }

                            flagList.add(CategoryFlag().apply {
                                this.category = category.category
                                // Only the category at list position 0 is checked, so no flag
                                // starts checked when that first category has a null sub-list.
                                isCheck = i == 0
                            })
                        }
                    }
                    // Flags, positions and then the list are sent in this order, only after the
                    // whole list has been walked.
                    view.showCategoryFlag(flagList)
                    view.initItemPosition(indexes)
                    view.showTermBook(list)
                    view.showProcess(false)
                } else {
                    when {
                        // A token judged invalid by AppStateUtil sends the user to login, while
                        // code 401 only shows a toast.
                        AppStateUtil.isTokenInvalid(result?.code) -> showKickedOut()
                        "401" == result?.code -> view.showToast("登录信息失效，请重新登录")
                        else -> view.showToast("网络错误，请稍后重试")
                    }
                }
                view.showProcess(false)
            }

            override fun error(info: String?) {
                // Transport errors log the message, or a fixed fallback when it is null, then
                // clear the spinner and show the network toast.
                LogUtil.log(info ?: "未知错误!")
                view.showProcess(false)
                view.showToast("网络错误，请稍后重试")
            }
        }

        TermRequest().getTermCategoryList(viewListener)
    }

   /**
    * The toast is shown before the login screen is opened.
    */
   private fun showKickedOut() {
        view.showToast("检测到账号在其它位置登录")
        view.startLogin()
    }
}
