// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): own code, called members only.
package com.chad.library.adapter.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Checkable
import android.widget.ProgressBar
import android.widget.TextView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun <T : View> getView(viewId: Int): T = itemView.findViewById(viewId)

    fun setText(viewId: Int, text: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = text
        return this
    }

    fun setTextColor(viewId: Int, color: Int): BaseViewHolder {
        getView<TextView>(viewId).setTextColor(color)
        return this
    }

    fun setBackgroundRes(viewId: Int, backgroundRes: Int): BaseViewHolder {
        getView<View>(viewId).setBackgroundResource(backgroundRes)
        return this
    }

    /** VISIBLE or INVISIBLE */
    fun setVisible(viewId: Int, visible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        return this
    }

    fun setChecked(viewId: Int, checked: Boolean): BaseViewHolder {
        getView<View>(viewId).let { if (it is Checkable) it.isChecked = checked }
        return this
    }

    fun setProgress(viewId: Int, progress: Int): BaseViewHolder {
        getView<ProgressBar>(viewId).progress = progress
        return this
    }

    /** Makes the child clickable, as a row's own click target. */
    fun addOnClickListener(viewId: Int): BaseViewHolder {
        // Only makes the child clickable; the library also wires its clicks to the adapter's
        // OnItemChildClickListener.
        getView<View>(viewId).isClickable = true
        return this
    }
}
