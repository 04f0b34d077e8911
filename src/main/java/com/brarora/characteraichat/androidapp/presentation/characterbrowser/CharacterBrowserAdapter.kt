/*
 * items holds everything given to setData, and shown holds the subset passing the current filter.
 * Every change rebuilds shown and redraws the whole list. Binding branches on the item's type,
 * loads its picture with Glide and wires the matching click callback.
 */
package com.brarora.characteraichat.androidapp.presentation.characterbrowser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.model.CharacterBrowserItem
import com.brarora.characteraichat.androidapp.domain.model.NativeAd
import com.brarora.mvpkit.core.util.remoteconfig.RemoteConfigManager
import com.brarora.mvpkit.core.util.tools.setVisibleIf
import com.bumptech.glide.Glide

/**
 * Characters and ads as cards: fixed-width ones for a category's row, or ones that fill the
 * search grid. A filter keeps the items whose name or a tag holds the query.
 */
class CharacterBrowserAdapter(
    private val onCharacterClick: (AICharacter) -> Unit,
    private val onAdClick: (NativeAd) -> Unit,
    private val fixedWidth: Boolean
) : RecyclerView.Adapter<CharacterBrowserAdapter.ViewHolder>() {

    private val items = ArrayList<CharacterBrowserItem>()
    private val shown = ArrayList<CharacterBrowserItem>()
    /**
     * Stored trimmed so setData can reapply it. An empty filter matches every item, because every
     * string contains the empty string.
     */
    private var filter = ""

    /**
     * Counts the filtered items, not all of them.
     */
    val dataSize: Int get() = shown.size

    fun setData(newItems: List<CharacterBrowserItem>) {
        items.clear()
        items.addAll(newItems)
        // Reapplying the last filter keeps a search active across data reloads.
        setFilter(filter)
    }

    fun setFilter(query: String) {
        filter = query.trim()
        shown.clear()
        // Matching ignores case and checks the name and each tag. For example, the query "  ca "
        // becomes "ca" and matches a character named "Cat" or one tagged "Cartoon".
        shown.addAll(items.filter { item ->
            item.itemName.contains(filter, ignoreCase = true) || item.tags.any { it.contains(filter, ignoreCase = true) }
        })
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.characterImage)
        val name: TextView = itemView.findViewById(R.id.characterName)
        val premium: View = itemView.findViewById(R.id.premiumBadge)
        val ad: View = itemView.findViewById(R.id.ad)
    }

    /**
     * fixedWidth picks the card layout for the whole adapter, so each instance inflates only one
     * kind of card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(if (fixedWidth) R.layout.item_character_fixed else R.layout.item_character, parent, false)
    )

    override fun getItemCount() = shown.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = shown[position]
        holder.name.text = item.itemName
        // Holders are recycled between characters and ads, so each branch sets both badges and the
        // click listener again. Items of any other type bind only their name.
        when (item) {
            is AICharacter -> {
                Glide.with(holder.itemView).load(item.imageUrl).centerCrop().into(holder.image)
                // The badge needs both the character's flag and the remote config switch
                // usePremiumCharacters.
                holder.premium.setVisibleIf(item.isPremium && RemoteConfigManager.getDefault().getBoolean("usePremiumCharacters"))
                holder.ad.setVisibleIf(false)
                holder.itemView.setOnClickListener { onCharacterClick(item) }
            }
            is NativeAd -> {
                Glide.with(holder.itemView).load(item.image).centerCrop().into(holder.image)
                holder.premium.setVisibleIf(false)
                holder.ad.setVisibleIf(true)
                holder.itemView.setOnClickListener { onAdClick(item) }
            }
        }
    }
}
