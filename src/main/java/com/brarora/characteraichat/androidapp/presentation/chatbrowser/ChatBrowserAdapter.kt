/*
 * Shows each chat summary as one row in a RecyclerView, newest first. setData replaces the whole
 * list, sorts it by lastMessageTimestamp in descending order and triggers a full rebind. For each
 * position, onBindViewHolder passes the item, whether it is the last row, and the two click
 * callbacks from the constructor to ViewHolder.bind. bind fills the image, name, last message and
 * relative time, wires the taps, and sets the row's bottom margin.
 */
package com.brarora.characteraichat.androidapp.presentation.chatbrowser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.domain.model.ChatInfo
import com.brarora.mvpkit.core.util.tools.addSmallBounce
import com.brarora.mvpkit.core.util.tools.dpToPx
import com.brarora.mvpkit.core.util.tools.getTimeAgoTimeString

import java.io.File

import org.joda.time.DateTime

/**
 * Both callbacks get the ChatInfo of the tapped row: the first for the row itself, the second for
 * its delete button.
 */
class ChatBrowserAdapter(
    private val onChatClicked : (ChatInfo) -> Unit,
    private val onChatDeleteClicked: (ChatInfo) -> Unit
) : RecyclerView.Adapter<ChatBrowserAdapter.ViewHolder>() {

    /**
     * The adapter owns this list and changes it only in setData, so getItemCount and
     * onBindViewHolder always read the same snapshot.
     */
    private val data = ArrayList<ChatInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_chat, parent, false)
        )

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // isLast is computed by position. With three chats, lastIndex is 2, so only position 2
        // gets true.
        holder.bind(data[position], position == data.lastIndex, onChatClicked, onChatDeleteClicked)
    }

    fun setData(chats: List<ChatInfo>) {
        data.clear()
        // Most recent conversation first
        data.addAll(chats.sortedByDescending { it.lastMessageTimestamp })
        // The full list is swapped without diffing, so every row is rebound. This also moves the
        // last-row margin when the old last row is no longer last.
        notifyDataSetChanged()
    }

    /**
     * Looks up the child views once per inflated row and reuses them on every bind of a recycled
     * holder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val image = itemView.findViewById<ImageView>(com.brarora.characteraichat.R.id.characterImage)
        private val name = itemView.findViewById<TextView>(com.brarora.characteraichat.R.id.chatName)
        private val lastMessage = itemView.findViewById<TextView>(com.brarora.characteraichat.R.id.lastMessage)
        private val lastTime = itemView.findViewById<TextView>(com.brarora.characteraichat.R.id.lastTime)
        private val delete = itemView.findViewById<FrameLayout>(com.brarora.characteraichat.R.id.delete)
        private val root = itemView.findViewById<ConstraintLayout>(com.brarora.characteraichat.R.id.root)

        fun bind(
            chatInfo: ChatInfo,
            isLast: Boolean,
            onChatClicked: (ChatInfo) -> Unit,
            onChatDeleteClicked: (ChatInfo) -> Unit
        ) {
            // Custom characters keep their image as a local file path
            Glide.with(itemView.context)
                .load(if (chatInfo.character.isCustom) File(chatInfo.character.imageUrl) else chatInfo.character.imageUrl)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(image)
            name.text = chatInfo.character.name
            lastMessage.text = chatInfo.lastMessage
            // The Joda DateTime constructor reads the Long timestamp as epoch milliseconds.
            lastTime.text = DateTime(chatInfo.lastMessageTimestamp).getTimeAgoTimeString()

            // Listeners are set again on every bind because holders are recycled. Each lambda must
            // capture the chat now shown in the row, not an earlier one.
            root.setOnClickListener { onChatClicked(chatInfo) }
            delete.setOnClickListener { onChatDeleteClicked(chatInfo) }

            // The else branch clears the margin. Without it, a recycled row that was once last
            // would keep its 80dp bottom gap in the middle of the list.
            itemView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                if (isLast) {
                    setMargins(0f.dpToPx(), 0f.dpToPx(), 0f.dpToPx(), 80f.dpToPx())
                } else {
                    setMargins(0f.dpToPx(), 0f.dpToPx(), 0f.dpToPx(), 0f.dpToPx())
                }
            }

            addSmallBounce(delete)
        }

    }

}
