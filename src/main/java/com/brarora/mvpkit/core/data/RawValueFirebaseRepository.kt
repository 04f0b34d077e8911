/*
 * Exposes one Firebase Realtime Database node as RxJava streams of a generic domain type. Each
 * read attaches a ValueEventListener to the root reference or to one child and converts the raw
 * snapshot value through a Jackson mapper into domainClass before handing it to the emitter.
 * Continuous reads keep their listener until the subscription is disposed, while single reads and
 * existence checks remove it after the first answer. Writes wrap setValue in a Completable.
 */
package com.brarora.mvpkit.core.data

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.NoSuchElementException

open class RawValueFirebaseRepository<Domain>(databaseRoot: String) {

    protected var database: DatabaseReference

    init {
        database = FirebaseDatabase.getInstance().getReference(databaseRoot)
    }

    companion object {
        /**
         * Builds a per-user path, for example userData("u1", "notes") gives "userData/u1/notes",
         * which can be passed as databaseRoot.
         */
        fun userData(userUuid: String, destination: String) : String {
            return "userData/$userUuid/$destination"
        }
    }

    /**
     * Stored fields that have no matching property in domainClass are ignored instead of making
     * convertValue throw.
     */
    protected val jsonMapper: ObjectMapper = ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    /**
     * The class that get and getOnce read values into. Domain is erased at run time, so a subclass
     * that knows it names it here; otherwise values come back as plain maps, lists and primitives.
     */
    protected open val domainClass: Class<*> = Any::class.java

    /**
     * Streams every change of the whole node, and emits nothing while the node does not exist.
     */
    fun get() : Observable<Domain> {
        return Observable.create {emitter ->
            handleGet(database, emitter)
        }
    }
    fun get(uuid: String) : Observable<Domain> {
        return Observable.create {emitter ->
            val reference = database.child(uuid)
            handleGet(reference, emitter)
        }
    }

    /**
     * The listener removes itself on its first callback, so only the state at subscription time is
     * reported.
     */
    fun exists(uuid: String) : Single<Boolean> {
        return Single.create { emitter ->
            database.child(uuid).addValueEventListener(object : ValueEventListener {

                override fun onDataChange(snapshot: DataSnapshot) {
                    emitter.onSuccess(snapshot.exists())
                    database.child(uuid).removeEventListener(this)
                }

                override fun onCancelled(error: DatabaseError) {
                    emitter.onError(error.toException())
                    database.child(uuid).removeEventListener(this)
                }
            })
         }
    }

    /**
     * Emits the current existence state first, then again on every change, until the subscription
     * is disposed, which removes the listener.
     */
    fun existsContinuous(uuid: String) : Observable<Boolean> {
        return Observable.create { emitter ->
            database.child(uuid).addValueEventListener(object : ValueEventListener {

                override fun onDataChange(snapshot: DataSnapshot) {
                    emitter.onNext(snapshot.exists())
                }

                override fun onCancelled(error: DatabaseError) {
                    emitter.onError(error.toException())
                }
            }).also { listener -> emitter.setCancellable { database.child(uuid).removeEventListener(listener) } }
        }

    }
    fun getOnce() : Single<Domain> {
        return Single.create { emitter ->
            handleGetOnce(database, emitter)
        }
    }
    fun getOnce(uuid: String) : Single<Domain> {
        return Single.create { emitter ->
            val reference = database.child(uuid)
            handleGetOnce(reference, emitter)
        }
    }

    /**
     * Completion means setValue was called; the write task it returns is not awaited.
     */
    fun insert(uuid: String, item: Domain) : Completable {
        return Completable.fromAction { database.child(uuid).setValue(item) }
    }

    /**
     * For uuid "x" and items [a, b], this writes x/0 = a and x/1 = b, and leaves any existing
     * children from x/2 onward unchanged.
     */
    fun insertAll(uuid: String, items: List<Domain>) : Completable {
        return Completable.fromAction {
            // Each item gets its own child, keyed by its index, so the node reads back as the list
            for ((index, item) in items.withIndex())
                database.child(uuid).child(index.toString()).setValue(item)
        }
    }

    /**
     * Returns the added listener. setCancellable ties its removal to disposal, and onCancelled
     * also removes it after reporting the error.
     */
    private fun handleGet(reference: DatabaseReference, emitter: ObservableEmitter<Domain>)
            : ValueEventListener {
        return reference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    // With the default domainClass of Any, the snapshot's maps and lists pass
                    // through unchanged. A null result is skipped because RxJava does not accept
                    // null items.
                    val value = jsonMapper.convertValue<Domain>(snapshot.value, jsonMapper.constructType(domainClass))
                    if (value != null)
                        emitter.onNext(value)
                }
            }

            override fun onCancelled(error: DatabaseError) {
                emitter.onError(error.toException())
                reference.removeEventListener(this)
            }
        }).also { listener -> emitter.setCancellable { reference.removeEventListener(listener) } }
    }

    /**
     * Fails with NoSuchElementException when the node is missing. If the conversion yields null,
     * the listener stays attached and the Single waits for a later change.
     */
    private fun handleGetOnce(reference: DatabaseReference, emitter: SingleEmitter<Domain>)
            : ValueEventListener {
        return reference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val value = jsonMapper.convertValue<Domain>(snapshot.value, jsonMapper.constructType(domainClass))
                    if (value != null) {
                        emitter.onSuccess(value)
                        reference.removeEventListener(this)
                    }
                } else {
                    emitter.onError(NoSuchElementException())
                    reference.removeEventListener(this)
                }
            }

            override fun onCancelled(error: DatabaseError) {
                emitter.onError(error.toException())
                reference.removeEventListener(this)
            }
        })
    }


}
