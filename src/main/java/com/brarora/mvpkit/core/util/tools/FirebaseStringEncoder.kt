package com.brarora.mvpkit.core.util.tools

/**
 * Makes any text usable as a database key: the characters keys can't hold ('.', '$', '#', '[',
 * ']', '/') and the escape '%' itself become %XX.
 */
class FirebaseStringEncoder {
    fun encodeString(text: String): String = text.map {
        if (it in FORBIDDEN) "%%%02X".format(it.code) else it.toString()
    }.joinToString("")

    private companion object {
        const val FORBIDDEN = "%.$#[]/"
    }
}
