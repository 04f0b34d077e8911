/*
 * A base for screens. Subclasses pass a layout id, override only the hooks they need, and hand Rx
 * subscriptions to disposeOnDestroy.
 */
package com.brarora.characteraichat.androidapp.presentation.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Shows the layout, then calls setup, setupViews, attachListeners and attachObservers in that
 * order.
 */
abstract class CharacterAIActivity(@LayoutRes private val layout: Int) : AppCompatActivity() {

    private val destroyDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        // setup runs before the view and listener hooks, so they can rely on what it prepared.
        setup()
        setupViews()
        attachListeners()
        attachObservers()
    }

    open fun setup() {}

    open fun setupViews() {}

    open fun attachListeners() {}

    open fun attachObservers() {}

    fun disposeOnDestroy(disposable: Disposable) {
        destroyDisposables.add(disposable)
    }

    /**
     * Clearing disposes every registered subscription but leaves the container usable, unlike
     * dispose. It runs before the superclass teardown.
     */
    override fun onDestroy() {
        destroyDisposables.clear()
        super.onDestroy()
    }
}
