package app.tv;

/**
 * One row of the sports screen's mixed list (MixedListAdapter): a section header, a message, a
 * standings row or a game. Sealed, so the adapter's type switch covers every kind.
 */
public abstract sealed class ListEntry permits HeaderItem, MessageItem, StandingItem, ListItem {
}
