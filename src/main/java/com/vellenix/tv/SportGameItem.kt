/*
 * Immutable record of one game, with its two teams, competition images and the channels attached
 * to it.
 */
package com.vellenix.tv

data class SportGameItem(
    val competicao: String,
    val horario: String,
    val dataJogo: String,
    val status: String,
    val time1: String,
    val time2: String,
    val imgTime1Url: String,
    val imgTime2Url: String,
    val imgCompeticaoUrl: String,
    val canais: List<SportChannel>
)
