/*
 * Applies one pair of schedulers to Single, Observable and Completable streams, with one overload
 * per stream type.
 */
package com.brarora.mvpkit.core.util.tools

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Work runs on the io scheduler and its results arrive on the main thread.
 */
object RxUtils {
    /**
     * subscribeOn sets where the upstream work starts, and observeOn then moves every later
     * emission, error and completion onto the Android main thread, so subscribers may touch views.
     */
    fun <T> defaultSchedulers(single: Single<T>): Single<T> =
        single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun <T> defaultSchedulers(observable: Observable<T>): Observable<T> =
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun defaultSchedulers(completable: Completable): Completable =
        completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
