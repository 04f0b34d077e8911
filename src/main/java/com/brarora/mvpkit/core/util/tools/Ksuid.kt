package com.brarora.mvpkit.core.util.tools

import com.github.ksuid.Ksuid

/**
 * A new unique id that sorts by creation time.
 */
fun getKsuid(): String = Ksuid.newKsuid().toString()
