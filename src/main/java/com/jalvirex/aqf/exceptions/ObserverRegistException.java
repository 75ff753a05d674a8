/*
 * Unchecked, so no throws clause is needed; it carries at most a message text.
 */
package com.jalvirex.aqf.exceptions;

/**
 * Thrown when a database manager has an observer registered twice.
 */
public class ObserverRegistException extends RuntimeException {

    public ObserverRegistException() {
        super();
    }

    public ObserverRegistException(String message) {
        super(message);
    }
}
