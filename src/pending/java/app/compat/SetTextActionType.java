/*
 * Adds no members. NodeActionCompat passes it for id 2097152.
 */
package app.compat;

public abstract class SetTextActionType extends com.bumptech.glide.e_2 {
}
