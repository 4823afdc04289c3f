/*
 * Two result hooks, each passing a numeric code and a message.
 */
package com.elravik.framework;

/**
 * What DownJoyWrapper.userLogin reports to the plugin that asked for the login.
 */
public interface ILoginCallback {

    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
