/*
 * A button whose label can give way to a loading state, and which can play a success animation
 * before calling back. Text, tint and enabled state come from XML, and the tint is applied to both
 * the root frame and the resizing label. setLoading(true) disables the root, shrinks and fades the
 * label, and fades the root in; setLoading(false) brings the label back. success shrinks and fades
 * the root, then plays a Lottie animation and calls back after its duration. That timer is held in
 * a CompositeDisposable, which is cleared on detach.
 */
package com.brarora.mvpkit.core.presentation.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.airbnb.lottie.LottieAnimationView
import com.brarora.mvpkit.R
import com.brarora.mvpkit.core.presentation.base.BaseApplication
import com.brarora.mvpkit.core.util.tools.addSmallBounce
import com.github.florent37.viewanimator.ViewAnimator
import com.github.jivimberg.library.AutoResizeTextView
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class LoadingButtonView(
        context: Context,
        attrs: AttributeSet
) : FrameLayout(context, attrs) {

    /**
     * This keeps the last tint so setLoading can reapply it to the root. It starts as highlight
     * and is overwritten from the tint attribute in init.
     */
    private var color: Int = BaseApplication.getColor(R.color.highlight)
    /**
     * This holds the success timer. Clearing it in onDetachedFromWindow disposes the timer, so
     * onAnimationComplete does not run for a view that has left the window.
     */
    private val disposable = CompositeDisposable()

    init {
        inflate(context, R.layout.view_loading_button, this)

        val a = context.obtainStyledAttributes(attrs, R.styleable.LoadingButtonView)
        val buttonText = a.getString(R.styleable.LoadingButtonView_android_text) ?: ""

        val isButtonEnabled = a.getBoolean(R.styleable.LoadingButtonView_android_enabled, true)
        color = a.getColor(R.styleable.LoadingButtonView_android_tint, BaseApplication.getColor(R.color.highlight))
        setTint(color)

        // This routes through the overridden setEnabled, so a button disabled in XML starts at 0.2
        // alpha.
        isEnabled = isButtonEnabled

        findViewById<AutoResizeTextView>(R.id.tvText).text = buttonText

        a.recycle()

        addSmallBounce(findViewById<FrameLayout>(R.id.root), findViewById<AutoResizeTextView>(R.id.tvText))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable.clear()
    }

    /**
     * The root and the label get the same listener, so a tap on either one reaches it.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        findViewById<FrameLayout>(R.id.root).setOnClickListener(listener)
        findViewById<AutoResizeTextView>(R.id.tvText).setOnClickListener(listener)
    }

    override fun setEnabled(enabled: Boolean) {
        findViewById<FrameLayout>(R.id.root).let {
            it.isEnabled = enabled
            it.alpha = if (enabled) 1f else 0.2f
        }
    }

    override fun isEnabled(): Boolean {
        return findViewById<FrameLayout>(R.id.root).isEnabled
    }

    /**
     * This resolves the string resource through the view's context and delegates to the String
     * overload.
     */
    fun setText(@StringRes textRes: Int) = setText(context.getString(textRes))

    fun setText(text: String) {
        findViewById<AutoResizeTextView>(R.id.tvText).text = text
    }

    fun setLoading(isLoading: Boolean) {
        if (isLoading) setLoading()
        else setNotLoading()
    }

    /**
     * The root's current scale and alpha are the starting points, so a dimmed button animates from
     * 0.2 down to 0. The Lottie success view is only shown after this 300 ms animation stops.
     */
    fun success(onAnimationComplete: () -> Unit) {
        ViewAnimator.animate(findViewById<FrameLayout>(R.id.root))
                .duration(300)
                .scale(findViewById<FrameLayout>(R.id.root).scaleX, 0f)
                .alpha(findViewById<FrameLayout>(R.id.root).alpha, 0f)
                .onStop {
                    findViewById<LottieAnimationView>(R.id.success).let {
                        it.visibility = View.VISIBLE
                        it.playAnimation()
                        // Completable.timer without a scheduler emits on RxJava's computation
                        // scheduler, so onAnimationComplete is handed back to the main thread.
                        disposable.add(Completable
                                .timer(it.duration, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { onAnimationComplete() })
                    }
                }
                .start()
    }

    /**
     * This stores the color for later setLoading calls and tints both backgrounds. It can be
     * called any time after inflate.
     */
    fun setTint(color: Int) {
        this.color = color
        findViewById<FrameLayout>(R.id.root).backgroundTintList = ColorStateList.valueOf(this.color)
        findViewById<AutoResizeTextView>(R.id.tvText).backgroundTintList = ColorStateList.valueOf(this.color)
    }

    /**
     * Disabling the root stops its clicks while loading. Over the same 300 ms, the label shrinks
     * horizontally to zero width while fading out, and the root fades from 0 to 1.
     */
    private fun setLoading() {
        findViewById<FrameLayout>(R.id.root).isEnabled = false
        findViewById<FrameLayout>(R.id.root).backgroundTintList = ColorStateList.valueOf(color)

        ViewAnimator.animate(findViewById<AutoResizeTextView>(R.id.tvText))
                .duration(300)
                .scaleX(1f, 0f)
                .alpha(1f, 0f)
                .start()

        ViewAnimator.animate(findViewById<FrameLayout>(R.id.root))
                .duration(300)
                .alpha(0f, 1f)
                .start()
    }

    /**
     * The root is re-enabled first, so the isEnabled read on the next line returns true and the
     * alpha becomes 1. The label then grows back from zero width and fades in over 300 ms.
     */
    private fun setNotLoading() {
        findViewById<FrameLayout>(R.id.root).isEnabled = true
        findViewById<FrameLayout>(R.id.root).alpha = if (isEnabled) 1f else 0.2f

        ViewAnimator.animate(findViewById<AutoResizeTextView>(R.id.tvText))
                .duration(300)
                .alpha(0f, 1f)
                .scaleX(0f, 1f)
                .start()

        ViewAnimator.animate(findViewById<FrameLayout>(R.id.root))
                .duration(300)
                .alpha(1f, 0f)
                .start()
    }
}
