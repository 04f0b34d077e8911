/*
 * Shows payment plans as cards in a RecyclerView and tracks which card is selected. setData
 * replaces the list and picks a starting selection. Each bind draws a selected or unselected
 * border and routes clicks to onPlanSelected. That handler reports the plan, records it as
 * selected and rebinds every card, so only the new choice keeps the highlighted border.
 */
package com.brarora.characteraichat.androidapp.presentation.paywall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.brarora.characteraichat.androidapp.R
import com.brarora.mvpkit.core.util.tools.addSmallBounce
import com.brarora.mvpkit.core.util.tools.debounce
import com.brarora.mvpkit.core.util.tools.setVisibleIf

import me.grantland.widget.AutofitTextView

class PaymentPlanAdapter(
    private val onPlanPicked: (PaymentPlan) -> Unit,
) :
    RecyclerView.Adapter<PaymentPlanAdapter.ViewHolder>() {

    /**
     * Unset until setData receives a non-empty list, and reading it earlier throws; a later empty
     * list leaves the previous plan in place.
     */
    lateinit var selectedPlan: PaymentPlan
        private set
    private val data = arrayListOf<PaymentPlan>()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val weeklySpend = itemView.findViewById<AutofitTextView>(com.brarora.characteraichat.R.id.weeklySpend)
        private val price = itemView.findViewById<AutofitTextView>(com.brarora.characteraichat.R.id.price)
        private val savings = itemView.findViewById<TextView>(com.brarora.characteraichat.R.id.discount)
        private val topDuration = itemView.findViewById<TextView>(com.brarora.characteraichat.R.id.durationTitle)
        private val bottomDuration = itemView.findViewById<TextView>(com.brarora.characteraichat.R.id.durationSubtitle)
        private val root = itemView.findViewById<LinearLayout>(com.brarora.characteraichat.R.id.root)
        // Absent optional labels get their text cleared with orEmpty, so a recycled card never
        // shows another plan's values.
        fun bind(paymentPlan: PaymentPlan, isSelected: Boolean, selectPlan: (PaymentPlan) -> Unit) {
            // Hidden labels keep their space so all plan cards stay aligned
            weeklySpend.setVisibleIf(paymentPlan.weeklySpend != null, View.INVISIBLE)
            weeklySpend.text = paymentPlan.weeklySpend.orEmpty()
            topDuration.text = paymentPlan.textTop
            bottomDuration.text = paymentPlan.textBottom
            savings.setVisibleIf(paymentPlan.savingsText != null, View.INVISIBLE)
            savings.text = paymentPlan.savingsText.orEmpty()
            price.text = paymentPlan.priceText
            root.background = if (isSelected) {
                AppCompatResources.getDrawable(
                    itemView.context,
                    R.drawable.paywall_selected_plan_border
                )
            } else {
                AppCompatResources.getDrawable(
                    itemView.context,
                    R.drawable.payment_plan_unselected
                )
            }
            // The listener is replaced on every bind, so it captures the plan currently shown.
            itemView.setOnClickListener { selectPlan.invoke(paymentPlan) }
            addSmallBounce(itemView)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_premium_subscription_plan, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val paymentPlan = data[position]
        // Equality is the data class field comparison, so two plans with identical fields would
        // both draw as selected.
        holder.bind(paymentPlan, data[position] == selectedPlan, this::onPlanSelected)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(newData: List<PaymentPlan>) {
        // The old size is captured before clearing so the removal notice covers the previous
        // items.
        val dataSize = data.size
        data.clear()
        data.addAll(newData)
        (data.firstOrNull { it.isSelectedByDefault } ?: data.firstOrNull())?.let { selectedPlan = it }
        notifyItemRangeRemoved(0, dataSize)
        notifyItemRangeInserted(0, data.size)
    }

    private fun onPlanSelected(paymentPlan: PaymentPlan) = debounce(delayMillis = 200) {
        onPlanPicked.invoke(paymentPlan)
        // The callback runs before selectedPlan changes, so reading it inside onPlanPicked still
        // gives the previous plan.
        selectedPlan = paymentPlan
        // Rebinds all cards so the old selection loses its border.
        notifyItemRangeChanged(0, data.size)
    }
}
