/*
 * A base for fragment screens with the same kind of hooks as the activity base. It adds two
 * subscription containers, one tied to onStop and one to onDestroy.
 */
package com.brarora.characteraichat.androidapp.presentation.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Shows the layout; once its view exists, calls setup, setupViews, attachObservers and
 * attachListeners in that order.
 */
abstract class CharacterAIFragment(@LayoutRes private val layout: Int) : Fragment() {

    /**
     * Cleared on every onStop. The hooks run from onViewCreated, not onStart, so subscriptions
     * added here stay gone after the fragment is started again.
     */
    private val stopDisposables = CompositeDisposable()
    /**
     * Cleared in onDestroy, which comes after onDestroyView has already run.
     */
    private val destroyDisposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup()
        setupViews()
        attachObservers()
        attachListeners()
    }

    open fun setup() {}

    open fun setupViews() {}

    open fun attachObservers() {}

    open fun attachListeners() {}

    /**
     * Written as an extension, so a subscription can end its chain with .disposeOnStop().
     */
    fun Disposable.disposeOnStop() {
        stopDisposables.add(this)
    }

    fun Disposable.disposeOnDestroy() {
        destroyDisposables.add(this)
    }

    override fun onStop() {
        stopDisposables.clear()
        super.onStop()
    }

    override fun onDestroy() {
        destroyDisposables.clear()
        super.onDestroy()
    }
}
