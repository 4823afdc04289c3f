/*
 * User-account adapter that maps the framework's user actions onto DownJoyWrapper and the Downjoy
 * SDK. Constructing it stores the activity and the adapter statically, then initializes the shared
 * SDK on the main thread and reports the result through UserWrapper.onActionResult. login and
 * logout check initialization first and report their outcomes by action code, while login state,
 * user id and lifecycle calls are all read from or forwarded to DownJoyWrapper. It shares that
 * wrapper's SDK instance and login flag with the payment adapter.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDownJoy implements InterfaceUser {

    /**
     * Only the keys matter: isSupportFunction reports true for exactly these names, each the name
     * of one of this plugin's methods.
     */
    private static final String SUPPORTFUNCTION_STRING = "{ \"logout\":\"\",\"enterPlatform\":\"\",\"destroy\":\"\",\"resume\":\"\",\"pause\":\"\",\"showToolBar\":\"\",\"hideToolBar\":\"\"}";
    protected static String TAG = "UserDownJoy";
    private static boolean isDebug = false;
    /**
     * Static and set by the constructor; the context must be an Activity, and the latest adapter's
     * activity serves every call.
     */
    private static Activity mAct = null;
    private static InterfaceUser mAdapter = null;
    
    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public UserDownJoy(Context context) {
        mAct = (Activity) context;
        mAdapter = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }
    /**
     * Reports init success or failure with codes 0 and 1 once the main-thread task runs, after the
     * constructor returns.
     */
    final private void configDeveloperInfo(final Hashtable<String, String> curInfo){
    	PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
				DownJoyWrapper.initSDK(mAct, curInfo);
				if (DownJoyWrapper.SDKInited()) {
					UserWrapper.onActionResult(mAdapter, 0, "SDK init success");
				} else {
					UserWrapper.onActionResult(mAdapter, 1, "SDK init failed");
				}
            }
        });
    }
    @Override
    public void login() {

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!DownJoyWrapper.SDKInited()) {
                    UserWrapper.onActionResult(mAdapter, 1, "SDK init failed");
                } else if(!DownJoyWrapper.isLogined()){

					DownJoyWrapper.userLogin(mAct, new ILoginCallback() {

						@Override
						public void onSuccessed(int code, String msg) {
							// msg is the server's "ext" value from the login check, possibly
							// empty.
							UserWrapper.onActionResult(mAdapter, 2, msg);
						}

						@Override
						public void onFailed(int code, String msg) {
							UserWrapper.onActionResult(mAdapter, 5, "errorCode: " + code + ":" + msg);
						}
					});

                } else {
                    UserWrapper.onActionResult(mAdapter, 4, "Already logined!");
                }
            }
        });
    }

    /**
     * Only onLogoutSuccess is overridden, so a logout error produces no action result from this
     * adapter.
     */
    public void logout() {

        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (!DownJoyWrapper.SDKInited()) {
                    UserWrapper.onActionResult(mAdapter, 1, "SDK init failed");
                } else {
                	DownJoyWrapper.userLogout(mAct, new CallbackListener() {

						@Override
						public void onLogoutSuccess() {
                            UserWrapper.onActionResult(mAdapter, 7, "logout ok");							
						}
					});
                }
            }
        });
    }

    @Override
    public boolean isLogined() {
        return DownJoyWrapper.isLogined();
    }

    @Override
    public String getUserID() {
        return DownJoyWrapper.getUserId();
    }

    @Override
    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    @Override
    public String getPluginVersion() {
        return DownJoyWrapper.getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return DownJoyWrapper.getSDKVersion();
    }

    /**
     * Posted to the GL thread, unlike the other SDK calls; exceptions are printed and dialog
     * errors are ignored by the empty onError.
     */
    public void enterPlatform() {

        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                	Downjoy.getInstance().openMemberCenterDialog(mAct, new CallbackListener() {
						

						@Override
						public void onError(Error error) {
							
						}
					});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isSupportFunction(String functionName) {
        try {
            // The values are empty strings rather than JSON null, so isNull is false for each
            // listed key and true for any absent one: "logout" gives true, "login" gives false.
            // The string is parsed again on every call.
            JSONObject jobj = new JSONObject(SUPPORTFUNCTION_STRING);
            return jobj.isNull(functionName) == false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public String getPluginId() {
        return DownJoyWrapper.getPluginId();
    }

    public void resume() {
    	DownJoyWrapper.resume(mAct);
    }

    /**
     * Acts only when logged in: it turns on the icon that initSDK hid, then calls resume on the
     * instance; otherwise it just logs. The place argument is not read.
     */
    public void showToolBar(int place) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(DownJoyWrapper.isLogined()){
                    DownJoyWrapper.downJoyinstance.showDownjoyIconAfterLogined(true);
                    DownJoyWrapper.downJoyinstance.resume(mAct);
                }else {
                    Log.d("" + mAdapter, "please login before showToolBar");
                }
            }
        });
    }

    public void hideToolBar() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Needs the shared instance from initSDK, as there is no null check.
                DownJoyWrapper.downJoyinstance.hideFloatingButton();
            }
        });
    }

    public void pause() {
    	DownJoyWrapper.pause();
    }

    public void destroy() {
    	// Clears the shared instance, so the payment adapter loses it as well.
    	DownJoyWrapper.destroy();
    }

}
