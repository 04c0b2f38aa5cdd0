/*
 * Holds one live channel entry: its name, logo, stream URL, guide field and category.
 */
package com.vellenix.tv

data class LiveItem(val nome: String, val logo: String, val url: String, val epg: String, val categoria: String = "")
