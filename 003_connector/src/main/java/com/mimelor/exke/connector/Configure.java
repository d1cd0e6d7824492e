package com.mimelor.exke.connector;

/**
 * Settings of a connector. The URLs are joined with the action paths by string concatenation, so
 * they end with "/". encode is the charset of the form values (UTF-8 for example).
 */
public class Configure {
    private EProtocol protocol = EProtocol.http;
    private String baseUrl;
    private String serviceUrl;
    private String account;
    private String password;
    private String encode;

    public EProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(EProtocol protocol) {
        this.protocol = protocol;
    }

    /**
     * URL of the knowledge-engine server, for example http://localhost:8080/ExKEGov/.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * URL of the resource service, for example http://localhost:8090/resource/.
     */
    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }
}
