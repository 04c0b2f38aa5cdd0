package app.tv;

/**
 * The game rows of the mixed list (GameEntry).
 */
public abstract sealed class ListItem extends ListEntry permits GameEntry {
}
