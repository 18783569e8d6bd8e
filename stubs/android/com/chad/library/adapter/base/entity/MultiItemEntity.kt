// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): own code, called members only.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    fun getItemType(): Int
}
