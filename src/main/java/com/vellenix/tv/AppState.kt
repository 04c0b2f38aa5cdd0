package com.vellenix.tv

/** The app's in-memory state shared between screens: the last main screen a header tab opened. */
object AppState {
    @JvmField
    var ultimaTela: String = "home"
}
