package com.vellenix.tv

// Data class para representar um item da programação EPG.
data class EPGItem(val title: String, val startTime: Long, val endTime: Long, val description: String)
