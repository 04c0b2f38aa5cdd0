/*
 * Adds no members. NodeActionCompat passes it for the scroll-to-position action.
 */
package app.compat;

public abstract class ScrollToPositionActionType extends com.bumptech.glide.e_2 {
}
