package com.brarora.mvpkit.core.data

import com.brarora.mvpkit.core.domain.model.Item
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.lang.reflect.ParameterizedType

/**
 * Stores domain items as DTOs, each under its item's uuid below the root node.
 */
open class FirebaseRepository<D : DTO, Domain : Item>(
    databaseRoot: String,
    private val mapper: DTOMapper<D, Domain>
) : RawValueFirebaseRepository<D>(databaseRoot) {

    // The DTO class is the first type argument the mapper was declared with
    @Suppress("UNCHECKED_CAST")
    private val dtoClass = mapper.javaClass.genericInterfaces
        .filterIsInstance<ParameterizedType>()
        .first { it.rawType == DTOMapper::class.java }
        .actualTypeArguments[0] as Class<D>

    override val domainClass: Class<*> get() = dtoClass

    fun setDatabaseRoot(databaseRoot: String) {
        database = FirebaseDatabase.getInstance().getReference(databaseRoot)
    }

    /**
     * Emits every child of the root now and again on each change below it; an absent root is an
     * empty list.
     */
    fun getAll(): Observable<List<Domain>> {
        return Observable.create { emitter ->
            val reference = database
            val listener = reference.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    emitter.onNext(toDomainList(snapshot))
                }

                override fun onCancelled(error: DatabaseError) {
                    emitter.onError(error.toException())
                }
            })
            emitter.setCancellable { reference.removeEventListener(listener) }
        }
    }

    fun getAllOnce(): Single<List<Domain>> = getAll().firstOrError()

    fun insert(item: Domain): Completable {
        return Completable.fromAction { database.child(item.uuid).setValue(mapper.toDTO(item)) }
    }

    private fun toDomainList(snapshot: DataSnapshot): List<Domain> {
        return snapshot.children.map { mapper.toDomain(jsonMapper.convertValue(it.value, dtoClass)) }
    }
}
