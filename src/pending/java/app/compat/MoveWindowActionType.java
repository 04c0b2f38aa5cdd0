/*
 * Adds no members. NodeActionCompat passes it for the move-window action.
 */
package app.compat;

public abstract class MoveWindowActionType extends com.bumptech.glide.e_2 {
}
