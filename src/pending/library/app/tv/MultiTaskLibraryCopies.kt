package app.tv

import app.matching.MatchResult
import app.text.StringUtils

/**
 * Library code that R8 merged into MultiTask as its one-argument form: kotlin's collection
 * toString element lambda (kind 5) and a regex replacement lambda (the rest). Nothing calls
 * MultiTask with one argument, so this waits here, out of the build.
 */
internal class MultiTaskLibraryCopies(val kind: Int, val payload: Any?) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            5 -> { // text for one element of a collection's toString
                val element = p1
                // The identity check keeps a collection that contains itself from recursing. A
                // null element becomes "null".
                return if (element === payload) "(this Collection)" else element.toString()
            }
            else -> {
                // Every kind other than 5 treats payload as the replacement text for the match.
                val match = p1 as MatchResult
                return StringUtils.replaceMatch(payload as String, match)
            }
        }
    }
}
