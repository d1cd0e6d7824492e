/*
 * Defines the lifecycle that concrete connectors implement (connect, report connection state, shut
 * down), plus a factory that picks the connector class from the configured protocol.
 */
package com.mimelor.exke.connector;

public abstract class BaseConnector {
    /**
     * Set once in the constructor and left for subclasses to read.
     */
    protected final Configure configure;

    // Only HTTP is supported; other protocols yield null.
    public static BaseConnector createConnector(Configure configure) {
        BaseConnector connector = null;
        if (configure.getProtocol() == EProtocol.http) {
            connector = new HttpConnector(configure);
        }
        return connector;
    }

    public BaseConnector(Configure configure) {
        this.configure = configure;
    }

    public abstract void connect() throws ConnectorException ;
    public abstract Boolean isConnected();
    public abstract void shutdown() throws ConnectorException ;
}
