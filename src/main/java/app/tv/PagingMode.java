/*
 * Names three paging modes for a list; the constants carry no data or behaviour of their own.
 */
package app.tv;

public enum PagingMode {
    TODOS_PAGED,
    SEARCH_PAGED,
    MEMORY
}
