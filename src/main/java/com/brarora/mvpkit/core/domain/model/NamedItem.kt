/*
 * An Item keyed by the given id, with a name subclasses may override.
 */
package com.brarora.mvpkit.core.domain.model

abstract class NamedItem(id: String, open val name: String) : Item(id)
