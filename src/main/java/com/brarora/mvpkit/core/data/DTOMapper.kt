/*
 * Converts one way each between a stored DTO and its domain model.
 */
package com.brarora.mvpkit.core.data

interface DTOMapper<D : DTO, Domain> {
    fun toDomain(dto: D): Domain
    fun toDTO(domain: Domain): D
}
