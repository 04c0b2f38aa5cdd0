package app.tv;

/**
 * An item with an id, which DispatchFunction.ID_MAPPER (kind 6) maps to that id.
 */
public final class IdentifiedItem {
    public String id;
}
