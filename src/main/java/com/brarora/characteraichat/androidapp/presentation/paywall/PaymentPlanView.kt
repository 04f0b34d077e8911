/*
 * Hosts the plan list in a centered single-row flexbox RecyclerView and forwards the adapter's
 * picks to the replaceable onPlanSelected callback. setPlans feeds the adapter and shows the
 * loading spinner while the list is empty.
 */
package com.brarora.characteraichat.androidapp.presentation.paywall

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.brarora.characteraichat.androidapp.R
import com.brarora.mvpkit.core.util.tools.setVisibleIf
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class PaymentPlanView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * The lambda reads onPlanSelected at click time, so a callback assigned later still takes
     * effect.
     */
    private val paymentPlanAdapter = PaymentPlanAdapter { plan -> onPlanSelected.invoke(plan) }
    var onPlanSelected: (paymentPlan: PaymentPlan) -> Unit = {}

    init {
        inflate(context, R.layout.view_payment_plan, this)
        val rvPlans = findViewById<RecyclerView>(com.brarora.characteraichat.R.id.rvPlans)
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.CENTER
        layoutManager.flexWrap = FlexWrap.NOWRAP
        rvPlans.layoutManager = layoutManager
        rvPlans.adapter = paymentPlanAdapter
        // With no item animator, the full-range rebinds after each selection run without change
        // animations.
        rvPlans.itemAnimator = null
    }

    fun setPlans(plans: List<PaymentPlan>) {
        // Fires only for a flagged plan; if none is flagged, the adapter still selects the first
        // plan but no callback is sent.
        plans.firstOrNull { it.isSelectedByDefault }?.run { onPlanSelected.invoke(this) }
        paymentPlanAdapter.setData(plans)
        findViewById<ProgressBar>(com.brarora.characteraichat.R.id.loading).setVisibleIf(plans.isEmpty())
    }

    /**
     * Throws if setPlans has never received a non-empty list.
     */
    fun getSelectedPlan(): PaymentPlan = paymentPlanAdapter.selectedPlan
}
