/*
 * Adds no members. NodeActionCompat passes it for the set-progress action.
 */
package app.compat;

public abstract class SetProgressActionType extends com.bumptech.glide.e_2 {
}
