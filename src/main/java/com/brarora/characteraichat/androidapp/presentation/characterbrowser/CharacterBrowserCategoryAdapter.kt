/*
 * Builds the browse screen's vertical list. Position 0 is the buttons row, and every later
 * position is a category whose horizontal row uses its own CharacterBrowserAdapter. setData
 * derives all categories at once from a flat item list and redraws everything.
 */
package com.brarora.characteraichat.androidapp.presentation.characterbrowser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarora.characteraichat.androidapp.R
import com.brarora.characteraichat.androidapp.domain.model.AICharacter
import com.brarora.characteraichat.androidapp.domain.model.CharacterBrowserItem
import com.brarora.characteraichat.androidapp.domain.model.NativeAd
import com.brarora.characteraichat.androidapp.presentation.shareapp.ShareForPremiumButtonView

/**
 * The create-character and share-for-premium buttons first, then a row for each tag holding the
 * items that carry it, highest score first; tags come in the order their best item ranks.
 */
class CharacterBrowserCategoryAdapter(
    private val onCharacterClick: (AICharacter) -> Unit,
    private val onAdClick: (NativeAd) -> Unit,
    private val onCreateCharacter: () -> Unit,
    private val onShareForPremiumClicked: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val categories = ArrayList<Pair<String, List<CharacterBrowserItem>>>()

    fun setData(items: List<CharacterBrowserItem>) {
        categories.clear()
        // Sorting before grouping orders both the rows and their items, since groupBy keeps
        // first-appearance order. Example: A (score 9, tags funny and anime), B (5, anime) and C
        // (7, a blank tag and funny) sort to A, C, B. That gives the rows funny [A, C] and then
        // anime [A, B]. Blank tags are dropped, and an item with two tags appears in both rows.
        items.sortedByDescending { it.score }
            .flatMap { item -> item.tags.filter { it.isNotBlank() }.map { tag -> tag to item } }
            .groupBy({ it.first }, { it.second })
            .forEach { (tag, tagged) -> categories.add(tag to tagged) }
        notifyDataSetChanged()
    }

    /**
     * One extra row for the buttons at position 0, so an empty item list still shows them.
     */
    override fun getItemCount() = categories.size + 1

    /**
     * Layout ids double as view types, which lets onCreateViewHolder inflate viewType directly.
     */
    override fun getItemViewType(position: Int) =
        if (position == 0) R.layout.item_character_browser_buttons else R.layout.item_character_browser_category

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return if (viewType == R.layout.item_character_browser_buttons) ButtonsViewHolder(view) else CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ButtonsViewHolder -> {
                holder.createCharacter.setOnClickListener { onCreateCharacter() }
                holder.shareForPremium.onShareClick = onShareForPremiumClicked
            }
            is CategoryViewHolder -> {
                // Shifted by one because position 0 holds the buttons.
                val (tag, items) = categories[position - 1]
                holder.category.text = tag
                holder.adapter.setData(items)
            }
        }
    }

    class ButtonsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val createCharacter: View = itemView.findViewById(R.id.createCharacter)
        val shareForPremium: ShareForPremiumButtonView = itemView.findViewById(R.id.shareForPremium)
    }

    /**
     * Inner so it can pass on the outer click callbacks. Each holder owns one fixed-width adapter,
     * which is refilled on every bind because holders are recycled across categories.
     */
    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val category: TextView = itemView.findViewById(R.id.category)
        val adapter = CharacterBrowserAdapter(onCharacterClick, onAdClick, true)

        init {
            itemView.findViewById<RecyclerView>(R.id.rvCharacters).apply {
                layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = this@CategoryViewHolder.adapter
            }
        }
    }
}
