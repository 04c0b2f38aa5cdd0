/*
 * One EPG entry for display, with its time held as text.
 */
package com.vellenix.tv

data class EpgItemUI(
    val channel: String,
    val time: String,
    val title: String,
    val desc: String
)
