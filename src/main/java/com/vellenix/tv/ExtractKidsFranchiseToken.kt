/*
 * Lowercases a token in the default locale, then titlecases its first character.
 */
package com.vellenix.tv

import java.util.Locale

internal val extractKidsFranchiseToken: (String) -> CharSequence = { token ->
    token.lowercase(Locale.getDefault()).replaceFirstChar {
        it.titlecase(Locale.getDefault())
    }
}
