/*
 * Keeps its own copy of the given messages and redraws the whole list on each update.
 */
package com.brarora.characteraichat.androidapp.presentation.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.domain.model.Message
import com.brarora.characteraichat.androidapp.domain.model.MessageSender

/**
 * The user's messages and the character's, each in its own bubble layout.
 */
class MessageAdapter : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

    private val data = ArrayList<Message>()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.text)
    }

    fun setData(messages: List<Message>) {
        data.clear()
        data.addAll(messages)
        notifyDataSetChanged()
    }

    /**
     * The sender's ordinal is the view type, so USER is 0 and BOT is 1. A recycled holder
     * therefore only ever shows messages from the same sender.
     */
    override fun getItemViewType(position: Int) = data[position].sender.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every view type other than USER's ordinal gets the bot layout.
        val layout = if (viewType == MessageSender.USER.ordinal) R.layout.item_message_user else R.layout.item_message_bot
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the content is shown; time and summary are not bound.
        holder.text.text = data[position].content
    }
}
