/*
 * Stand-in for ViewAnimator (com.github.florent37:viewanimator, not served by any registry): the
 * calls this project makes, handed on to Android's property animators.
 */
package com.github.florent37.viewanimator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class ViewAnimator private constructor(private val view: View) {

    private val animators = ArrayList<Animator>()
    private var duration = 300L
    private var onStop: (() -> Unit)? = null

    fun duration(millis: Long) = apply { duration = millis }

    fun scale(vararg values: Float) = scaleX(*values).scaleY(*values)

    fun scaleX(vararg values: Float) = property("scaleX", values)

    fun scaleY(vararg values: Float) = property("scaleY", values)

    fun alpha(vararg values: Float) = property("alpha", values)

    fun onStop(action: () -> Unit) = apply { onStop = action }

    fun start(): ViewAnimator = apply {
        AnimatorSet().apply {
            playTogether(animators)
            duration = this@ViewAnimator.duration
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onStop?.invoke()
                }
            })
            start()
        }
    }

    private fun property(name: String, values: FloatArray) = apply {
        animators.add(ObjectAnimator.ofFloat(view, name, *values))
    }

    companion object {
        @JvmStatic
        fun animate(view: View) = ViewAnimator(view)
    }
}
