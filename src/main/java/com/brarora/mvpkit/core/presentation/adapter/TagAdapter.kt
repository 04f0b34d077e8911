/*
 * Shows a fixed list of tags, one inflated TextView per tag, redrawing nothing after construction.
 */
package com.brarora.mvpkit.core.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brarora.mvpkit.R

class TagAdapter(private val tags: List<String>) : RecyclerView.Adapter<TagAdapter.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The item_tag layout's root must be a TextView, or the cast throws at inflation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tag, parent, false) as TextView)

    override fun getItemCount() = tags.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text.text = tags[position]
    }
}
