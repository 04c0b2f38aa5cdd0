/*
 * Holds one schedule entry with channel fields, a title, start and end values and a status.
 */
package com.vellenix.tv

data class EPGAgendamento(
    val id: Long,
    val canalNome: String,
    val canalLogo: String,
    val canalUrl: String,
    val titulo: String,
    val inicio: Long,
    val fim: Long,
    val status: String
)
