package com.brarora.characteraichat.androidapp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The value stored at path in the database stand-in now.
 */
fun read(path: String): Any? {
    val reference = FirebaseDatabase.getInstance().getReference(path)
    var value: Any? = null
    val listener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
        override fun onCancelled(error: DatabaseError) = Unit
    }
    reference.removeEventListener(reference.addValueEventListener(listener))
    return value
}

fun write(path: String, value: Any?) = FirebaseDatabase.getInstance().getReference(path).setValue(value)

/**
 * Runs the main looper, where background work delivers, until the condition holds.
 */
fun waitFor(condition: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

/**
 * Taps a view whose action is debounced, with the last debounced tap forgotten: Robolectric's clock
 * starts again with every test, while the debounce's memory lasts the whole run.
 */
fun tap(view: View) {
    Class.forName("com.brarora.mvpkit.core.util.tools.ViewsKt").getDeclaredField("lastDebouncedAction")
        .apply { isAccessible = true }.setLong(null, 0L)
    view.performClick()
}

/**
 * The shown text view below root whose text is exactly text, or null.
 */
fun findText(root: View, text: String): TextView? = when {
    root.visibility != View.VISIBLE -> null
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findText(root.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/**
 * Starts activities and closes them after the test, so that none keeps listening to the database.
 */
class Screens {
    private val started = ArrayList<ActivityController<*>>()

    fun <T : Activity> start(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { started.add(it) }.setup().get()

    /**
     * The activity again after a configuration change, with its view models kept.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> recreate(activity: T): T = started.first { it.get() === activity }.recreate().get() as T

    fun closeAll() = started.reversed().forEach { it.pause().stop().destroy() }
}
