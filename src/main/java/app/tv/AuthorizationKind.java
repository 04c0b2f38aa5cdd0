/*
 * Four plain constants, no fields or methods, forming a closed outcome set.
 */
package app.tv;

public enum AuthorizationKind {
    OK,
    BLOCKED,
    LOGIN_REQUIRED,
    TRANSIENT_ERROR;

}
