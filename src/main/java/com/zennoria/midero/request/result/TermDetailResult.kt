/*
 * Reply carrying a single Term in data.
 */
package com.zennoria.midero.request.result

import com.zennoria.midero.entity.Term

class TermDetailResult : BaseResult() {
    var data: Term? = null
}
