/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry): one
 * in-memory JSON tree per process, with the members this project calls. Writes convert values
 * the way the real client does (maps, lists, primitives, enums, objects by their getters, named
 * by @PropertyName), ServerValue.increment adds to the stored number, and value listeners get the
 * current value at once and again whenever the data at their node changes. A JSON file named by
 * the system property firebase.database.seed fills the tree when it is first used.
 */
package com.google.firebase.database

import com.fasterxml.jackson.databind.ObjectMapper
import java.io.File
import java.lang.reflect.Modifier

class FirebaseDatabase private constructor() {

    private val root = LinkedHashMap<String, Any?>()
    private val listeners = ArrayList<Pair<List<String>, ValueEventListener>>()

    fun getReference(): DatabaseReference = DatabaseReference(this, emptyList())

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, splitPath(path))

    internal fun addListener(path: List<String>, listener: ValueEventListener) {
        val value = synchronized(this) {
            listeners.add(path to listener)
            read(path)
        }
        listener.onDataChange(DataSnapshot(DatabaseReference(this, path), value))
    }

    internal fun removeListener(path: List<String>, listener: ValueEventListener) = synchronized(this) {
        listeners.removeAll { it.first == path && it.second === listener }
    }

    /**
     * Sets the node at path and tells every listener whose data changed by it.
     */
    internal fun write(path: List<String>, value: Any?) {
        val changed = synchronized(this) {
            val watched = listeners.filter { (at, _) -> isPrefix(at, path) || isPrefix(path, at) }
            val before = watched.map { read(it.first) }
            put(path, toTree(value, readRaw(path)))
            watched.mapIndexed { i, (at, listener) -> Triple(at, listener, read(at)) }
                .filterIndexed { i, (_, _, now) -> now != before[i] }
        }
        changed.forEach { (at, listener, now) ->
            listener.onDataChange(DataSnapshot(DatabaseReference(this, at), now))
        }
    }

    private fun isPrefix(prefix: List<String>, path: List<String>) =
        prefix.size <= path.size && path.subList(0, prefix.size) == prefix

    private fun readRaw(path: List<String>): Any? =
        path.fold(root as Any?) { node, key -> (node as? Map<*, *>)?.get(key) }

    /**
     * A copy of the node, with maps keyed 0 to n-1 given back as lists, as the real client does.
     */
    private fun read(path: List<String>): Any? = copyOut(readRaw(path))

    private fun copyOut(node: Any?): Any? {
        if (node !is Map<*, *>) return node
        val copy = node.entries.associate { (key, value) -> key as String to copyOut(value) }
        return if (copy.keys == List(copy.size) { it.toString() }.toSet()) List(copy.size) { copy[it.toString()] }
        else copy
    }

    @Suppress("UNCHECKED_CAST")
    private fun put(path: List<String>, value: Any?) {
        if (path.isEmpty()) {
            root.clear()
            (value as? Map<String, Any?>)?.let(root::putAll)
            return
        }
        // Parents are created on the way down; a node left empty by a removal goes too
        val parents = ArrayList<MutableMap<String, Any?>>()
        var node: MutableMap<String, Any?> = root
        for (key in path.dropLast(1)) {
            parents.add(node)
            node = node[key] as? MutableMap<String, Any?> ?: LinkedHashMap<String, Any?>().also { node[key] = it }
        }
        if (value == null) node.remove(path.last()) else node[path.last()] = value
        for (i in parents.indices.reversed()) {
            if (node.isEmpty()) parents[i].remove(path[i]) else break
            node = parents[i]
        }
    }

    /**
     * Converts a written value into tree form; existing is what the node holds now, for increments.
     */
    private fun toTree(value: Any?, existing: Any?): Any? = when (value) {
        null -> null
        is String, is Boolean -> value
        is Float, is Double -> (value as Number).toDouble()
        is Number -> value.toLong()
        is Enum<*> -> value.name
        is Map<*, *> -> increment(value, existing) ?: treeOf(value.entries.map { it.key.toString() to it.value }, existing)
        is Iterable<*> -> treeOf(value.mapIndexed { i, item -> i.toString() to item }, existing)
        is Array<*> -> treeOf(value.mapIndexed { i, item -> i.toString() to item }, existing)
        else -> treeOf(properties(value), existing)
    }

    private fun treeOf(entries: List<Pair<String, Any?>>, existing: Any?): Map<String, Any?>? {
        val tree = LinkedHashMap<String, Any?>()
        for ((key, item) in entries) toTree(item, (existing as? Map<*, *>)?.get(key))?.let { tree[key] = it }
        return tree.ifEmpty { null }
    }

    private fun increment(value: Map<*, *>, existing: Any?): Number? {
        val delta = (value[".sv"] as? Map<*, *>)?.get("increment") as? Number ?: return null
        val current = existing as? Number ?: 0L
        return if (current is Long && (delta is Long || delta is Int)) current + delta.toLong()
        else current.toDouble() + delta.toDouble()
    }

    /**
     * An object's bean properties, named by @PropertyName where its getter has one.
     */
    private fun properties(value: Any): List<Pair<String, Any?>> = value.javaClass.methods
        .filter { it.parameterCount == 0 && !Modifier.isStatic(it.modifiers) && it.declaringClass != Any::class.java }
        .mapNotNull { method ->
            val bean = when {
                method.name.startsWith("get") && method.name.length > 3 -> method.name.substring(3)
                method.name.startsWith("is") && method.name.length > 2 &&
                    (method.returnType == Boolean::class.javaPrimitiveType || method.returnType == Boolean::class.javaObjectType) ->
                    method.name.substring(2)
                else -> return@mapNotNull null
            }
            val name = method.getAnnotation(PropertyName::class.java)?.value ?: bean.replaceFirstChar { it.lowercase() }
            name to method.invoke(value)
        }

    companion object {
        private val shared by lazy {
            FirebaseDatabase().apply {
                System.getProperty("firebase.database.seed")?.let { seed ->
                    write(emptyList(), ObjectMapper().readValue(File(seed), Map::class.java))
                }
            }
        }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = shared

        internal fun splitPath(path: String) = path.split("/").filter { it.isNotEmpty() }
    }
}

class DatabaseReference internal constructor(
    private val database: FirebaseDatabase,
    private val path: List<String>
) {
    val key: String? get() = path.lastOrNull()

    val ref: DatabaseReference get() = this

    fun child(pathString: String) = DatabaseReference(database, path + FirebaseDatabase.splitPath(pathString))

    fun setValue(value: Any?) = database.write(path, value)

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.addListener(path, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.removeListener(path, listener)
    }
}

class DataSnapshot internal constructor(private val reference: DatabaseReference, val value: Any?) {

    val key: String? get() = reference.key

    fun exists() = value != null

    /**
     * Children in key order: keys that are numbers first, by value, then the others.
     */
    val children: Iterable<DataSnapshot>
        get() = when (value) {
            is Map<*, *> -> value.entries
                .sortedWith(compareBy<Map.Entry<*, *>>({ (it.key as String).toLongOrNull() == null }, { (it.key as String).toLongOrNull() }, { it.key as String }))
                .map { DataSnapshot(reference.child(it.key as String), it.value) }
            is List<*> -> value.mapIndexedNotNull { i, item -> item?.let { DataSnapshot(reference.child(i.toString()), it) } }
            else -> emptyList()
        }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError(val message: String) {
    fun toException() = DatabaseException(message)
}

class DatabaseException(message: String) : RuntimeException(message)

object ServerValue {
    fun increment(delta: Long): Any = mapOf(".sv" to mapOf("increment" to delta))
}

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PropertyName(val value: String)
