/*
 * Reply holding only the common code and msg fields.
 */
package com.zennoria.midero.request.result

class ICBResult : BaseResult()
