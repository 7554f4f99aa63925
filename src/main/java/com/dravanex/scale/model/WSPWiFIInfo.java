/*
 * Bundle of the network name, password, server address, fotaUrl and encryptKey handed to a WSP
 * scale for its Wi-Fi setup.
 */
package com.dravanex.scale.model;

/**
 * What a WSP scale needs to join a Wi-Fi network and reach its server.
 */
public class WSPWiFIInfo {
    private String ssid;
    private String password;
    private String serverUrl;
    private String fotaUrl;
    private String encryptKey;

    /**
     * Stores each argument as given, nulls included; with no setters the values stay fixed after
     * construction.
     */
    public WSPWiFIInfo(String ssid, String password, String serverUrl, String fotaUrl, String encryptKey) {
        this.ssid = ssid;
        this.password = password;
        this.serverUrl = serverUrl;
        this.fotaUrl = fotaUrl;
        this.encryptKey = encryptKey;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getFotaUrl() {
        return fotaUrl;
    }

    public String getEncryptKey() {
        return encryptKey;
    }
}
