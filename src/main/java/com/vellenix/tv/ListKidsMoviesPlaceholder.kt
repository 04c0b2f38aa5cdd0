/*
 * Returns "?" as the text for any string argument.
 */
package com.vellenix.tv

val listKidsMoviesPlaceholder: (String) -> CharSequence = {
    "?"
}
