/*
 * Adds no members. NodeActionCompat passes it for ids 1024 and 2048.
 */
package app.compat;

public abstract class HtmlElementActionType extends com.bumptech.glide.e_2 {
}
