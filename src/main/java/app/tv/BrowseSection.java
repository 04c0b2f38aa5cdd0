/*
 * Three-valued enum naming the categories, contents and search sections.
 */
package app.tv;

public enum BrowseSection {
    CATEGORIES,
    CONTENTS,
    SEARCH
}
