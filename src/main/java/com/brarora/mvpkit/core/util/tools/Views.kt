package com.brarora.mvpkit.core.util.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

fun View.setVisibleIf(condition: Boolean, hidden: Int = View.GONE) {
    visibility = if (condition) View.VISIBLE else hidden
}

/**
 * Pressed views shrink a little and spring back when released; clicks still go through.
 */
fun addBounce(vararg views: View) = bounce(0.9f, views)

fun addSmallBounce(vararg views: View) = bounce(0.95f, views)

@SuppressLint("ClickableViewAccessibility")
private fun bounce(pressedScale: Float, views: Array<out View>) {
    views.forEach { view ->
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(pressedScale).scaleY(pressedScale).setDuration(100).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            false
        }
    }
}

private var lastDebouncedAction = 0L

/**
 * Runs the action unless another debounced action ran less than delayMillis ago, so a quick
 * second tap does nothing.
 */
fun debounce(delayMillis: Long = 500, action: () -> Unit) {
    val now = SystemClock.uptimeMillis()
    if (lastDebouncedAction != 0L && now - lastDebouncedAction in 0 until delayMillis) return
    lastDebouncedAction = now
    action()
}

fun Float.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun showKeyboard(fragment: Fragment) {
    fragment.view?.findFocus()?.let { focused ->
        (fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun hideKeyboard(activity: Activity) {
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
}

/**
 * Draws the view as it is laid out now into a new bitmap of its size.
 */
fun getBitmapFromView(view: View): Bitmap {
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    return bitmap
}
