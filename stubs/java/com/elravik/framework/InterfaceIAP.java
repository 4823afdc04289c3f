/*
 * Replacement for the plugin framework's pay-plugin interface (the framework can't be had):
 * the members that the pay plugins implement.
 */
package com.elravik.framework;

import java.util.Hashtable;

public interface InterfaceIAP {

    void payForProduct(Hashtable<String, String> productInfo);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();

    String getOrderId();
}
