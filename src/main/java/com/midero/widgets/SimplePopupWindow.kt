/*
 * Wraps a ListPopupWindow so it can be configured once through a Builder and then fed list data.
 * The Builder collects an anchor, width, optional background and adapter, and build() passes them
 * to the private constructor, which applies them to the popup. setData and setDefaultData attach
 * the stored adapter and append items to it. The item-aware click listener reads items back from
 * that same adapter.
 */
package com.midero.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.ListPopupWindow
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.PopupWindow
import android.widget.TextView

class SimplePopupWindow private constructor(builder: Builder) {

    private val mPopup: ListPopupWindow
    /**
     * Shared by setData, setDefaultData and the item-aware click listener, so all of them see the
     * same rows.
     */
    private var mAdapter: PopupAdapter<Any>? = null

    init {
        mPopup = ListPopupWindow(builder.context).apply {
            // getAnchor reads a lateinit field, so build() throws
            // UninitializedPropertyAccessException unless setAnchor was called first.
            setAnchorView(builder.getAnchor())
            width = builder.getWidth()
            builder.getBackground()?.let { setBackgroundDrawable(it) }
        }
        // The Builder's adapter is also lateinit, so setting it or calling useDefaultAdapter
        // before build() is required.
        mAdapter = builder.adapter
    }

    fun show() = mPopup.show()
    fun postShow() = mPopup.postShow()
    fun dismiss() = mPopup.dismiss()

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        mPopup.setOnItemClickListener(listener)
    }

    // Forwards clicks together with the adapter item at the clicked position
    fun setOnItemClickListener(listener: OnItemClickListener) {
        // The item is fetched when the click happens, so rows appended after registering the
        // listener are still resolved; it is null only when mAdapter is null.
        mPopup.setOnItemClickListener { _, view, position, _ ->
            listener.onItemClick(view, position, mAdapter?.getItem(position))
        }
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener) {
        mPopup.setOnDismissListener(listener)
    }

    fun setData(data: List<Any>) {
       if (mAdapter == null) {
           DefaultAdapter<Any>()
       }
        mPopup.setAdapter(mAdapter)
        // addData appends rather than replaces, so two calls with two items each leave four rows.
        mAdapter?.addData(data)
    }

    fun setDefaultData(data: List<String>) {
        if (mAdapter == null) {
            DefaultAdapter<Any>()
        }
        mPopup.setAdapter(mAdapter)
        mAdapter?.addData(data)
    }

    class Builder(val context: Context) {
        lateinit var adapter: PopupAdapter<Any>
        private lateinit var mAnchor: View
        /**
         * Passed unchanged as the ListPopupWindow width, which is in pixels.
         */
        private var mWidth: Int = 100
        private var mBackground: Drawable? = null

        fun getAnchor(): View = mAnchor

        fun setAnchor(anchor: View): Builder {
            this.mAnchor = anchor
            return this
        }

        fun getWidth(): Int = mWidth

        fun setWidth(width: Int): Builder {
            this.mWidth = width
            return this
        }

        fun getBackground(): Drawable? = mBackground

        fun setBackground(bg: Drawable): Builder {
            this.mBackground = bg
            return this
        }

        fun useDefaultAdapter(): Builder {
            this.adapter = DefaultAdapter()
            return this
        }

        fun build(): SimplePopupWindow {
            return SimplePopupWindow(this)
        }
    }

    abstract class PopupAdapter<T : Any?> : BaseAdapter() {
        abstract fun addData(data: List<T>)
        abstract fun getData(): List<T>
    }

    class DefaultAdapter<T : Any?> : PopupAdapter<T>() {
        private val mData = ArrayList<T>()

        override fun addData(data: List<T>) {
            mData.addAll(data)
        }

        override fun getData(): List<T> = mData

        override fun getCount(): Int = mData.size

        override fun getItem(position: Int): T = mData[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled view is reused as is; only a freshly created TextView gets centered
            // gravity.
            val view = convertView ?: TextView(parent?.context).apply {
                gravity = Gravity.CENTER
            }

            // A recycled view that is not a TextView is returned without its text updated.
            if (view is TextView) {
                view.text = mData[position].toString()
            }
            return view
        }
    }

    // Click callback that also receives the clicked item
    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int, item: Any?)
    }
}
