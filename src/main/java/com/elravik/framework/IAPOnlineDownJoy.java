/*
 * Payment adapter that sells a product through the Downjoy SDK. Constructing it stores the
 * activity and the adapter in static fields, initializes the shared SDK on the main thread and
 * reports the outcome through IAPWrapper.onPayResult. payForProduct checks initialization, logs
 * the user in through DownJoyWrapper when needed, then getOrderId asks the server for an order
 * through IAPWrapper.getPayOrderId and, on an "ok" reply, addPayment opens the SDK payment dialog.
 * Every outcome is reported through payResult.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineDownJoy implements InterfaceIAP{
	
	private static final String LOG_TAG = "IAPOnlineDownJoy";
    /**
     * Static, so the most recently constructed adapter's activity is used for all payments; the
     * constructor's context must be an Activity or the cast throws.
     */
    static Activity mContext = null;
    private static IAPOnlineDownJoy mAdapter = null;
    private static boolean bDebug = false;
    /**
     * Last order id returned by the server; null until one order request succeeds and never
     * cleared afterwards.
     */
    private static String mOrderId = null;
    
    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    /**
     * Only debug messages depend on bDebug; LogE always logs.
     */
    protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    public IAPOnlineDownJoy(Context context){
        mContext = (Activity)context;
        mAdapter = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }
    /**
     * Init runs on the main thread, so the init result reaches IAPWrapper after the constructor
     * has already returned.
     */
    final private void configDeveloperInfo(final Hashtable<String, String> curInfo){
    	PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
				DownJoyWrapper.initSDK(mContext, curInfo);
				if (DownJoyWrapper.SDKInited()) {
					IAPWrapper.onPayResult(mAdapter, 5, "SDK init success");
				} else {
					IAPWrapper.onPayResult(mAdapter, 6, "SDK init failed");
				}
            }
        });
    }
    @Override
    public void payForProduct(final Hashtable<String,String> curInfo) {
        LogD("payForProduct invoked " + curInfo.toString());
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
				if (!DownJoyWrapper.SDKInited()) {
					payResult(6, "SDK init failed");
					return;
				}
				if (DownJoyWrapper.isLogined()) {
					getOrderId(curInfo);
				} else {
					DownJoyWrapper.userLogin(mContext, new ILoginCallback() {

						@Override
						public void onSuccessed(int code, String msg) {
							getOrderId(curInfo);
						}

						@Override
						public void onFailed(int code, String msg) {
							payResult(1,"errorCode: " + code + ":" + msg);
						}
					});
				}
            }
        });
    }

    @Override
    public void setDebugMode(boolean debug) {
        bDebug = debug;
    }
    @Override
    public String getSDKVersion() {
        return DownJoyWrapper.getSDKVersion();
    }

    /**
     * Single exit for every payment outcome, always tagged with the adapter built last.
     */
    static void payResult(int ret, String msg) {
        IAPWrapper.onPayResult(mAdapter, ret, msg);
        LogD("IAPOnlineUC result : " + ret + " msg : " + msg);
    }


    @Override
    public String getPluginVersion() {
        return DownJoyWrapper.getPluginVersion();
    }
    /**
     * All seven product, role and server keys are required; if any is missing, code 4 is reported
     * and no request is sent. EXT is optional and goes out as private_data.
     */
    private static void getOrderId(Hashtable<String, String> hashtable) {
		String productId = hashtable.get("Product_Id");
		final String productName = hashtable.get("Product_Name");
		String productPrice = hashtable.get("Product_Price");
		String productCount = hashtable.get("Product_Count");

		String roleId = hashtable.get("Role_Id");
		String roleName = hashtable.get("Role_Name");
		String serverId = hashtable.get("Server_Id");
		if (productId == null || productName == null || productPrice == null
				|| productCount == null || roleId == null || roleName == null
				|| serverId == null) {
			payResult(4, null);
			return;
		}
		String sceneTag = hashtable.get("EXT");
		// Price times count, with counts below 1 treated as 1: price "6.0" and count "3" give
		// 18.0, count "0" gives 6.0. A non-numeric price or count throws NumberFormatException,
		// which is not caught here.
		final float money = Float.parseFloat(productPrice)
				* (Integer.parseInt(productCount) >= 1 ? Integer
						.parseInt(productCount) : 1);
		Hashtable<String, String> param = new Hashtable<String, String>();
		param.put("uapi_key", Wrapper.getDeveloperInfo().get("uApiKey"));
		param.put("uapi_secret", Wrapper.getDeveloperInfo().get("uApiSecret"));
		param.put("order_type", "76");
		param.put("money", String.valueOf(money));
		param.put("game_user_id", roleId);
		param.put("game_server_id", serverId);
		param.put("product_id", productId);
		// The user id comes from the shared login state, which payForProduct ensured before
		// reaching this point.
		param.put("user_id", DownJoyWrapper.getUserId());
		param.put("product_name", productName);
		if (sceneTag != null) {
			param.put("private_data", sceneTag);
		}

		IAPWrapper.getPayOrderId(mContext, param, new SdkHttpListener() {
			@Override
			public void onResponse(String value) {
				LogD(value);

				JSONObject json;
				try {
					json = new JSONObject(value);

					String status = json.getString("status");
					// An "ok" reply must carry data.order_id; a missing field lands in the
					// JSONException branch and is reported as code 1.
					if (status != null && status.equals("ok")) {
						JSONObject data = json.getJSONObject("data");
						mOrderId = data.getString("order_id");
						addPayment(mOrderId, money, productName);
					} else {
						payResult(1, null);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					payResult(1, null);
				}
			}

			@Override
			public void onError() {
				// Transport failures are reported with code 3, distinct from the code 1 used for
				// rejected or unreadable replies.
				payResult(3, null);
			}
		});
	}

	/**
	 * Opens the payment dialog on the main thread with the server's order id, so the SDK payment
	 * and the server order share that id.
	 */
	private static void addPayment(final String orderId, final float money,
			final String productName) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				 Downjoy.getInstance().openPaymentDialog(mContext, money,

						productName,
						orderId,
						new CallbackListener() {

							@Override
							public void onPaymentSuccess(String orderNo) {
								payResult(0, 
										"payment success! " + "\n orderNo:" + orderNo);
							}

							@Override
							public void onPaymentError(DownjoyError error, String orderNo) {

	
								// The reported message joins code, message and order: code 1001,
								// message "cancel" and order "A1" give "1001|cancel\n orderNo:A1".
								int errorCode = error.getMErrorCode();
								String errorMsg = error.getMErrorMessage();
								payResult(1, 
										new StringBuilder("" + errorCode).
										append("|").append(errorMsg).
										append("\n orderNo:").append(orderNo).toString());
							}

							@Override
							public void onError(Error error) {

								payResult(1, error.getMessage());
							}
						});
			}
		});
	}
    @Override
	public String getPluginId() {
		return DownJoyWrapper.getPluginId();
	}
    @Override
	public String getOrderId() {
		return mOrderId;
	}	

}
