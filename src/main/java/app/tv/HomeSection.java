/*
 * Seven constants whose ordinals run from EXPLORE at 0 to RENEW at 6.
 */
package app.tv;

public enum HomeSection {
    EXPLORE, CHANNELS, MOVIES, SERIES, KIDS, SPORTS, RENEW;

    private HomeSection() {
    }
}
