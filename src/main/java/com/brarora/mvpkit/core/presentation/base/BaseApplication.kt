package com.brarora.mvpkit.core.presentation.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Keeps the application so that code without a context of its own can reach resources and start
 * screens.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: BaseApplication

        fun getAppContext(): Context = instance.applicationContext

        /**
         * Started from the application context, so the intent always gets a new task.
         */
        fun startActivity(intent: Intent) {
            instance.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        fun startActivity(activityClass: Class<out Activity>) {
            startActivity(Intent(instance, activityClass))
        }

        fun getColor(@ColorRes color: Int): Int = ContextCompat.getColor(instance, color)

        fun getString(@StringRes string: Int): String = instance.getString(string)

        fun getDrawable(@DrawableRes drawable: Int): Drawable? = ContextCompat.getDrawable(instance, drawable)
    }
}
