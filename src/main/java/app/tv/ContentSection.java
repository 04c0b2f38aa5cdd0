/*
 * Two-value enum that tells the categories section apart from the channels section.
 */
package app.tv;

public enum ContentSection {
    CATEGORIES,
    CHANNELS
}
