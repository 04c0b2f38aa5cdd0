/*
 * Flags a name and category as adult when their combined lowercased text contains any listed word
 * anywhere; null inputs count as empty.
 */
package com.vellenix.tv

import java.util.Locale

fun isAdultContent(nome: String?, categoria: String?): Boolean {
    val texto = (nome.orEmpty() + " " + categoria.orEmpty()).lowercase(Locale.getDefault())

    val proibidas = listOf(
        "adult",
        "xxx",
        "porn",
        "sex",
        "brazzers",
        "playboy",
        "hustler",
        "venus",
        "redlight",
        "private",
        "dorcel",
        "sexy",
        "hot"
    )

    return proibidas.any { texto.contains(it) }
}
