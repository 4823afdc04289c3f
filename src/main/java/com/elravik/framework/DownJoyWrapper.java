/*
 * Holds one shared Downjoy SDK instance and the login state that the user and payment adapters
 * both read. initSDK builds the instance from developer settings and must succeed before login,
 * logout or the toolbar calls, which use it without a null check. userLogin opens the SDK login
 * dialog; on success the member id and token go to parseAuthorizationCode, which has the login
 * server verify them through UserWrapper and only then sets the logged-in flag and tells the
 * stored callback. All state is static, so every adapter sees the same user id and flag.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownJoyWrapper {
    /**
     * Set to true only after the instance exists and its icon location is applied; an empty app id
     * or an exception leaves it false, so a later initSDK call tries again.
     */
    private static boolean isInited = false;
    /**
     * Public because UserDownJoy reaches the instance directly for the toolbar; destroy sets it
     * back to null.
     */
    public static Downjoy downJoyinstance;
    /**
     * Set from the login dialog's result before server verification, so it can hold an id even
     * when verification later fails.
     */
    static String mUserId = null;
	static boolean mLogined = false;
	/**
	 * Stored by userLogin and read later by parseAuthorizationCode's response handler, so a second
	 * login started before the first finishes redirects the first one's result to the newer
	 * callback.
	 */
	static ILoginCallback mCallbackListener = null;
	static Context mContext = null;
    
    /**
     * Does nothing once initialization has succeeded, so repeated calls from both adapters create
     * the instance once.
     */
    public static void initSDK(Context context, Hashtable<String, String> curInfo) {

        if (!isInited) {
            try {

                String merchentId = curInfo.get("DJMerchentId");
                String appId = curInfo.get("DJAppId");
                String iconLocation = curInfo.get("DJIconLocation");
                
                Log.d("DownJoyWrapper",String.valueOf(iconLocation));
                if (appId == null || TextUtils.isEmpty(appId)) {
                    Log.d("DownJoyWrapper", "Value of 'APP_ID' should not be empty");
                    return;
                }
                downJoyinstance = Downjoy.getInstance(context,
                        merchentId,
                        appId,
                        curInfo.get("DJServerSeqNum"),
                        curInfo.get("DJAppKey"));
                // The icon stays hidden after login until UserDownJoy.showToolBar turns it on.
                downJoyinstance.showDownjoyIconAfterLogined(false);

                // map the configured icon location name to the SDK's location code
                if ("LOCATION_CENTER_HORIZONTAL_BOTTOM".equals(iconLocation)) {
                	downJoyinstance.setInitLocation(7);
                } else if ("LOCATION_CENTER_HORIZONTAL_TOP".equals(iconLocation)) {
                	downJoyinstance.setInitLocation(6);
                } else if ("LOCATION_LEFT_BOTTOM".equals(iconLocation)) {
                	downJoyinstance.setInitLocation(2);
                } else if ("LOCATION_LEFT_CENTER_VERTICAL".equals(iconLocation)) {
                	downJoyinstance.setInitLocation(1);
                } else if ("LOCATION_LEFT_TOP".equals(iconLocation)) {
                	downJoyinstance.setInitLocation(0);
                } else if ("LOCATION_RIGHT_BOTTOM".equals(iconLocation)) {
                	downJoyinstance.setInitLocation(5);
                } else if ("LOCATION_RIGHT_CENTER_VERTICAL".equals(iconLocation)) {
                	downJoyinstance.setInitLocation(4);
                } else {
                	// Any other name, including a missing DJIconLocation key (null), falls to
                	// location code 3.
                	downJoyinstance.setInitLocation(3);
                }

                isInited = true;
            } catch (Exception e) {
                isInited = false;
                e.printStackTrace();
            }
        }
    }
    
    public static boolean SDKInited() {
    	return isInited;
    }
    
    public static boolean isLandscape(Context ctx) {
        int iCurrentOrientation = ctx.getResources().getConfiguration().orientation;
        // Any orientation other than landscape (portrait, square or undefined) maps to portrait, so
        // only landscape returns true.
        iCurrentOrientation = iCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        return iCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getSDKVersion() {
        return "3.0.1";
    }

    public static String getPluginVersion() {
        return "2.0.5";
    }

    /**
     * Runs the dialog on the main thread; the listener and context are kept in static fields
     * because the dialog callbacks and the later server check read them from there.
     */
    public static void userLogin(final Context ctx ,final ILoginCallback listener){
   	 	mContext = ctx;
   	 	mCallbackListener = listener;
    	PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run() {
            	
            	// Needs a successful initSDK first, since the instance is dereferenced here.
            	downJoyinstance.openLoginDialog(mContext, new CallbackListener() {
					
					@Override
					public void onLoginSuccess(Bundle bundle) {
						mUserId = bundle.getString("dj_mid");
						String token = bundle.getString("dj_token");
						// Login counts as complete only after the server accepts this token;
						// mLogined stays unchanged until then.
						parseAuthorizationCode(token, mUserId);
					}
					
					@Override
					public void onLoginError(DownjoyError error) {
						mCallbackListener.onFailed(error.getMErrorCode(),error.getMErrorMessage());
						mLogined = false;
					}
					
					@Override
					public void onError(Error error) {
						// Plain errors carry no SDK code, so 0 is reported.
						mCallbackListener.onFailed(0,error.getMessage());
						mLogined = false;
					}
				});
            }
    	});
    }
    
    /**
     * Passes each SDK result through to the caller's listener; only a successful logout clears
     * mLogined, and mUserId keeps its last value.
     */
    public static void userLogout(final Context ctx ,final CallbackListener listener){
    	PluginWrapper.runOnMainThread(new Runnable(){
            @Override
            public void run() {
            	downJoyinstance.logout(ctx, new CallbackListener() {
					@Override
					public void onError(Error error) {
						listener.onError(error);
					}
					@Override
					public void onLogoutError(DownjoyError error) {
						listener.onLogoutError(error);
					}
					@Override
					public void onLogoutSuccess() {
						listener.onLogoutSuccess();
						mLogined = false;
					}
            	});
            }
		});
    }
    
    public static boolean isLogined() {
    	return mLogined;
    }
    
    public static String getPluginId() {
    	return "000003";
    }
    
    public static String getUserId() {
    	return mUserId;
    }
    
    
    /**
     * Sends the channel name, the dialog's member id and token, and the developer's API key and
     * secret to the login server named by oauthLoginServer; mContext and mCallbackListener must
     * already be set by userLogin.
     */
    public static void parseAuthorizationCode(String token,String mid) {       
    	Hashtable<String,String> codeInfo = new Hashtable<String,String>();
		codeInfo.put("channel", "downjoy");
		
		codeInfo.put("server_url", Wrapper.getDeveloperInfo().get("oauthLoginServer"));
		codeInfo.put("mid",mid);
		codeInfo.put("token", token);
		codeInfo.put("uapi_key", Wrapper.getDeveloperInfo().get("uApiKey"));
		codeInfo.put("uapi_secret", Wrapper.getDeveloperInfo().get("uApiSecret"));
		UserWrapper.getAccessToken(mContext, codeInfo, new SdkHttpListener() {
		   @Override
			public void onResponse(String value) {
		   		Log.d("onResponse", value);

		   		JSONObject jsonObj;
		   		try {
		   			jsonObj = new JSONObject(value);
		   			String status = jsonObj.getString("status");
                    // Only a "status" of "ok" logs the user in; any other status, unparsable JSON
                    // or a network error reports failure with code 0.
                    if (status != null && status.equals("ok")) {
                    	mLogined = true;
                        // The optional "ext" field is handed to the callback as its message, an
                        // empty string when absent.
                        String data = jsonObj.optString("ext");
                        if (data == null){
                            data = "";
                        }
                        mCallbackListener.onSuccessed(0,data);
                    } else {
                    	mCallbackListener.onFailed(0, "fail");
                    	mLogined = false;
                    }
				} catch (JSONException e) {
					mCallbackListener.onFailed(0, e.getMessage());
					mLogined = false;
				}		   		
			}

			@Override
			public void onError() {
				// Every transport error is reported with the message "timeout".
				mCallbackListener.onFailed(0, "timeout");
				mLogined = false;
			}
		});
    }
    
    /**
     * Each lifecycle call is skipped when no instance exists, before initSDK or after destroy.
     */
    public static void resume(Activity act){
    	if(downJoyinstance!=null){
    		downJoyinstance.resume(act);
    	}
    }
    public static void pause(){
    	if(downJoyinstance!=null){
    		downJoyinstance.pause();
    	}
    } 
    public static void destroy(){
    	if(downJoyinstance!=null){
    		downJoyinstance.destroy();
    		downJoyinstance = null;
    	}
    }
}
