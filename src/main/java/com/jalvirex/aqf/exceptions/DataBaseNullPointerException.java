/*
 * An unchecked exception, so callers need not declare it; it carries at most a message.
 */
package com.jalvirex.aqf.exceptions;

/**
 * Thrown when a database manager has no open database to work on.
 */
public class DataBaseNullPointerException extends RuntimeException {

    public DataBaseNullPointerException() {
        super();
    }

    public DataBaseNullPointerException(String message) {
        super(message);
    }
}
