/*
 * Holds a store's display name, the address opened on tap, and icon resource.
 */
package com.zennoria.midero.entity

class OnlineStore {
    var name: String? = null
    var address: String? = null
    var icon: Int = 0
}
