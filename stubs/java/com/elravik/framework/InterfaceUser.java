/*
 * Replacement for the plugin framework's user-plugin interface (the framework can't be had):
 * the members that the user plugins implement.
 */
package com.elravik.framework;

public interface InterfaceUser {

    void login();

    boolean isLogined();

    String getUserID();

    void setDebugMode(boolean debug);

    String getPluginVersion();

    String getSDKVersion();

    boolean isSupportFunction(String functionName);

    String getPluginId();
}
