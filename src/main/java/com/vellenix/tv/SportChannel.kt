package com.vellenix.tv

// ================================================================
// SPORTS DATA MODELS
// ================================================================

data class SportChannel(
    val nome: String,
    val imgUrl: String,
    val streamUrl: String = "",
    val epg: String = "",
    val liveItem: LiveItem? = null
)
