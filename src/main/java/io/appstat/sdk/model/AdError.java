/*
 * Holds one error text, set once when the object is built and read back unchanged through its
 * getter.
 */
package io.appstat.sdk.model;

/**
 * An error code such as "NO_FILL" or "ERROR_VAST_PARSE", passed to the callbacks.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
