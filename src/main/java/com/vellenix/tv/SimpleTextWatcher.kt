/*
 * Adapts TextWatcher to a single callback that receives the whole text after each edit.
 */
package com.vellenix.tv

import android.text.Editable
import android.text.TextWatcher

// Helper para TextWatcher simples
class SimpleTextWatcher(
    private val cb: (String) -> Unit
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * A null Editable reaches the callback as an empty string.
     */
    override fun afterTextChanged(s: Editable?) { cb(s?.toString() ?: "") }
}
