package com.brarora.mvpkit.core.data

/**
 * Marks a class as the stored shape of a domain model.
 */
interface DTO
