/*
 * data holds the pills and selected holds the chosen ones in tap order. A tap changes selected,
 * redraws that one pill and reports a copy of the selection.
 */
package com.brarora.mvpkit.core.presentation.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brarora.mvpkit.R
import com.brarora.mvpkit.core.presentation.base.BaseApplication

/**
 * Pills that toggle on tap, at most maxSelected at a time; a tap on another pill while that many
 * are on does nothing. Every change reports the selection, in the order the pills were turned on.
 */
class TogglePillAdapter<T>(
    private val onSelectionChanged: (List<T>) -> Unit,
    private val maxSelected: Int
) : RecyclerView.Adapter<TogglePillAdapter.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private val data = ArrayList<T>()
    /**
     * Membership uses equals, so two equal items in data are on or off together.
     */
    private val selected = ArrayList<T>()

    /**
     * A copy, so callers cannot change the selection through it.
     */
    val selection: List<T> get() = selected.toList()

    fun setData(items: List<T>) {
        data.clear()
        data.addAll(items)
        /**
         * Drops selected items that are missing from the new data and keeps the rest in order.
         * This change is not reported to onSelectionChanged.
         */
        selected.retainAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_toggle_pill, parent, false) as TextView)

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.text.text = item.toString()
        holder.text.backgroundTintList = ColorStateList.valueOf(
            BaseApplication.getColor(if (item in selected) R.color.highlight else R.color.background_dark)
        )
        holder.text.setOnClickListener {
            // Example with maxSelected 2 and A, B on: tapping A turns it off, leaving [B]. Tapping
            // C then gives [B, C]. Tapping D now returns early, with no redraw and no report.
            when {
                item in selected -> selected.remove(item)
                selected.size < maxSelected -> selected.add(item)
                else -> return@setOnClickListener
            }
            // Uses the holder's current position, since the position captured at bind time may be
            // stale.
            notifyItemChanged(holder.bindingAdapterPosition)
            onSelectionChanged(selection)
        }
    }
}
