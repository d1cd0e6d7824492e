/*
 * Lists the protocols a configuration can name; the connector factory builds a connector for http
 * alone.
 */
package com.mimelor.exke.connector;

public enum EProtocol {
    http,
    tcp,
    utp,
}
