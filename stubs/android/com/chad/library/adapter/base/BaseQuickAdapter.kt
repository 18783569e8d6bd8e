// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves:
// own code, with only the members this app calls.
package com.chad.library.adapter.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.entity.AbstractExpandableItem

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int, data: MutableList<T>? = null) :
    RecyclerView.Adapter<K>() {

    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    protected lateinit var mContext: Context
    var data: MutableList<T> = data ?: ArrayList()
        private set
    private var onItemClickListener: OnItemClickListener? = null

    protected abstract fun convert(helper: K?, item: T?)

    protected open fun getLayoutId(viewType: Int): Int = layoutResId

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /** The item at position, or null outside the data. */
    fun getItem(position: Int): T? = data.getOrNull(position)

    fun setNewData(data: List<T>?) {
        // This copies the list, whereas the library keeps the passed list itself as its data.
        this.data = ArrayList(data ?: emptyList())
        notifyDataSetChanged()
    }

    fun addData(newData: Collection<T>) {
        data.addAll(newData)
        notifyItemRangeInserted(data.size - newData.size, newData.size)
    }

    /** Puts the sub items of every expandable item right after it. */
    fun expandAll() {
        for (i in data.indices.reversed()) {
            val item = data[i]
            if (item is AbstractExpandableItem<*> && !item.isExpanded) {
                item.isExpanded = true
                @Suppress("UNCHECKED_CAST")
                data.addAll(i + 1, (item.subItems ?: emptyList()) as List<T>)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        mContext = parent.context
        val view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false)
        @Suppress("UNCHECKED_CAST")
        val holder = BaseViewHolder(view) as K
        view.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, v, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        convert(holder, getItem(position))
    }
}
