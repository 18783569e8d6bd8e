/*
 * Reply carrying the term book categories, each with its books.
 */
package com.zennoria.midero.request.result

import com.zennoria.midero.entity.MainCategory

class TermCategoryListResult : BaseResult() {
    var data: List<MainCategory>? = null
}
