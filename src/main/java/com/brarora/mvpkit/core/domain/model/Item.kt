package com.brarora.mvpkit.core.domain.model

import com.brarora.mvpkit.core.util.tools.getKsuid

/**
 * Anything stored under its own key; items built without one get a new time-ordered id.
 */
abstract class Item(val uuid: String = getKsuid())
