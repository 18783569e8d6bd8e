// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): own code, called members only.
package com.chad.library.adapter.base.entity

/** An item whose sub items BaseQuickAdapter.expandAll lists right after it. */
abstract class AbstractExpandableItem<T> {
    /**
     * The library's class also implements IExpandable and leaves getLevel to subclasses; this one
     * has neither.
     */
    var isExpanded: Boolean = false
    var subItems: List<T>? = null
}
