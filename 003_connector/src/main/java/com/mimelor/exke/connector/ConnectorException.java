package com.mimelor.exke.connector;

/**
 * A connector call failed: the login was refused, or the server could not be reached.
 */
public class ConnectorException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConnectorException(String message) {
        super(message);
    }
}
