/*
 * Immutable record that Gson fills from JSON; each SerializedName annotation binds a JSON key,
 * such as dateEvent, to the differently named Kotlin property.
 */
package com.vellenix.tv

import com.google.gson.annotations.SerializedName

data class Game(
    @SerializedName("strHomeTeam")      val homeTeam: String,
    @SerializedName("strAwayTeam")      val awayTeam: String,
    @SerializedName("strHomeTeamBadge") val homeTeamBadge: String,
    @SerializedName("strAwayTeamBadge") val awayTeamBadge: String,
    @SerializedName("strTime")          val time: String,
    @SerializedName("dateEvent")        val date: String
)
