/*
 * Five browse sections, whose ordinal() follows declaration order from HOME at 0 to KIDS at 4.
 */
package app.tv;

public enum Section {
    HOME,
    CHANNELS,
    MOVIES,
    SERIES,
    KIDS;

    private Section() {
    }
}
