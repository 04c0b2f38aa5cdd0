/*
 * Immutable holder of eight strings; as a data class, it gets equality, hashing and copy.
 */
package com.vellenix.tv

data class FootballGame(
    val campeonato: String,
    val timeCasa: String,
    val timeFora: String,
    val imagemCasa: String,
    val imagemFora: String,
    val horaJogo: String,
    val dataJogo: String,
    val linkJogo: String
)
