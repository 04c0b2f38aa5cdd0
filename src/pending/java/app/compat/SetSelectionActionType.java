/*
 * Adds no members. NodeActionCompat passes it for id 131072.
 */
package app.compat;

public abstract class SetSelectionActionType extends com.bumptech.glide.e_2 {
}
