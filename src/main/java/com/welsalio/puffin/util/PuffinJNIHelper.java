/*
 * Gives Java code one entry point to native game code: callers take the instance from
 * rtnPuffinJNIHelper and call its native methods to pass lifecycle signals and typed credentials.
 */
package com.welsalio.puffin.util;

/**
 * The Java side of the game's native code (libcocos2dcpp, loaded by Puffin): one shared instance.
 */
public class PuffinJNIHelper {

    /**
     * Created on the first rtnPuffinJNIHelper call and reused after that.
     */
    private static PuffinJNIHelper PuffinJNIHelperInstance = null;

    public static PuffinJNIHelper rtnPuffinJNIHelper() {
        if (PuffinJNIHelperInstance == null) {
            PuffinJNIHelperInstance = new PuffinJNIHelper();
        }
        return PuffinJNIHelperInstance;
    }

    public native void nativeInitPlugins();

    public native void nativePause();

    public native void nativeShowToolBar();

    public native void nativeHideToolBar();

    public native void nativeDestroy();

    public native void send_login_msg_to_cocos(String email, String password);

    public native void send_create_account_msg_to_cocos(String email, String password);
}
