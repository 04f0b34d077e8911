package com.brarora.mvpkit.core.data

import com.google.firebase.database.FirebaseDatabase

/**
 * Writes single values by path; writing null removes the node.
 */
class SimpleWriteFirebaseRepository(
    private val database: FirebaseDatabase = FirebaseDatabase.getInstance()
) {
    fun write(path: String, value: Any?) {
        database.getReference(path).setValue(value)
    }
}
