/*
 * Reply whose data is one page of terms: the page number, its terms and the following page's
 * address.
 */
package com.zennoria.midero.request.result

import com.zennoria.midero.entity.Term

/** 分页的术语列表：next_page_url 为下一页的完整地址，末页为 null */
class TermListResult : BaseResult() {
    var data: Page? = null

    class Page {
        var current_page: Int = 0
        var data: ArrayList<Term>? = null
        var next_page_url: String? = null
    }
}
