/*
 * Adds no members. NodeActionCompat passes it for ids 256 and 512.
 */
package app.compat;

public abstract class MovementGranularityActionType extends com.bumptech.glide.e_2 {
}
