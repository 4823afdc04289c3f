/*
 * Runs the game as a Cocos2d-x activity: it loads the native libraries, starts the plugin
 * frameworks and native plugins, and forwards lifecycle events to native code and to analytics.
 * While resumed, it keeps the latest gyroscope readings in fields that callers read through the
 * getters. Static fields hold the single activity and the overlay views that the static factory
 * methods build. When a view's button is clicked, the view calls back into this activity, which
 * removes it from the decor view and clears its reference. Login and account creation swap into
 * each other. onCreate must run before any factory method, since each uses the activity set there.
 */
package com.welsalio.puffin;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elravik.framework.PluginWrapper;
import com.welsalio.puffin.util.PuffinJNIHelper;
import com.welsalio.puffin.view.AnnouncementView;
import com.welsalio.puffin.view.BorderBarView;
import com.welsalio.puffin.view.CreateAccountView;
import com.welsalio.puffin.view.LoginView;
import com.welsalio.puffin.view.VideoSurfaceView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.CCPluginWrapper;

public class Puffin extends Cocos2dxActivity implements
		AnnouncementView.onAnnouncementViewCancelClickListener,
		CreateAccountView.OnCreateAccountViewCancelClickListener,
		CreateAccountView.OnCreateAccountViewCreateAccountClickListener,
		LoginView.OnLoginViewCancelClickListener,
		LoginView.OnLoginViewCreateAccountClickListener,
		VideoSurfaceView.OnVideoSurfaceViewFinishListener {
	/**
	 * Set to this activity in onCreate and null before it.
	 */
	public static Context STATIC_REF = null;
	/**
	 * Set in onCreate and refreshed by rtnDecorView; the view callbacks remove their views from
	 * it.
	 */
	private static ViewGroup DecorViewInstance = null;
	/**
	 * Removed from the decor view and cleared when the video view reports that it has finished.
	 */
	private static VideoSurfaceView videoSurfaceViewInstance = null;
	private static Puffin actInstance = null;
	private static LoginView LoginViewInstance = null;
	private static CreateAccountView CreateAccountViewInstance = null;
	private static BorderBarView TopBorderBarViewInstance = null;
	private static BorderBarView BottomBorderBarViewInstance = null;
	private static AnnouncementView AnnouncementViewInstance = null;

	/**
	 * Only used when the device has a gyroscope; otherwise gyroscopeSensorEventListener stays
	 * null.
	 */
	private SensorManager mSensorManager;
	private SensorEventListener gyroscopeSensorEventListener;
	/**
	 * Always reset to 0.0 on each gyroscope event; only setW gives it another value.
	 */
	private double w;
	private double x;
	private double y;
	private double z;
	public boolean IsSentGyroscopeSensorParameter = false;

	/**
	 * Stops a second exit dialog while one is open; it is set when the dialog is built and cleared
	 * by any button or a cancel.
	 */
	private boolean alertInShow = false;
	// 点击的事件
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button finishes the activity; the negative button matches the
			// default case and just lets the dialog close.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:// "确定"按钮退出程序
				finish();
				break;
			default:
				break;
			}
			alertInShow = false;
		}
	};

	public static Context getContext() {
		return STATIC_REF;
	}

	/**
	 * Cleared by onStop when the process is no longer in the foreground; onResume then calls
	 * nativePause once and sets it again.
	 */
	private boolean isAppForeground = true;

	static {
		// crypto and ssl are loaded before cocos2dcpp, so both are in memory when the game library
		// loads.
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with the flag added in onCreate and onResume, so the screen may sleep while the
		// game is stopped.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (!isAppOnForeground())
		{
			isAppForeground = false;
		}
	}
	public void reBoot() {
		finish();
		Intent intent = getIntent();
		startActivity(intent);
	}
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The window resizes when the soft keyboard opens instead of being covered by it.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Initialize plugin system
		PluginWrapper.init(this);
		// Both plugin wrappers get the activity, and CCPluginWrapper gets the GL view, before
		// nativeInitPlugins sets up the native side.
		CCPluginWrapper.init(this);
		CCPluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
		PuffinJNIHelper.rtnPuffinJNIHelper().nativeInitPlugins();

		// Initialize context
		Puffin.STATIC_REF = this;
		// The static factory methods and callbacks rely on this reference.
		actInstance = this;
		DecorViewInstance = (ViewGroup) actInstance.getWindow()
				.getDecorView();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Without a gyroscope no listener is made, and onResume and onPause skip registration.
		if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
			gyroscopeSensorEventListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					// In Android's gyroscope events, values[0..2] are rotation rates about the
					// device's x, y and z axes.
					x = event.values[0];
					y = event.values[1];
					z = event.values[2];
					w = 0.0;
				}

				@Override
				public void onAccuracyChanged(Sensor arg0, int arg1) {
				}
			};
			mSensorManager.registerListener(gyroscopeSensorEventListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_FASTEST);
		}

	}

	public double getW() {
		return w;
	}

	public void setW(double w) {
		this.w = w;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for 5-6-5 RGB color, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Plugin SDKs started from this activity get their results here.
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		Log.v("Puffin","onResume");
		super.onResume();
		// Paired with MobclickAgent.onPause so analytics can track the time in front.
		MobclickAgent.onResume(this);
		// True only when onStop found the app in the background since the last resume.
		if (!isAppForeground)
		{
			PuffinJNIHelper.rtnPuffinJNIHelper().nativePause();
			isAppForeground = true;
		}
		PuffinJNIHelper.rtnPuffinJNIHelper().nativeShowToolBar();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registered again on every resume because onPause unregisters it; this stops gyroscope
		// updates while paused.
		if (gyroscopeSensorEventListener != null) {
			mSensorManager.registerListener(gyroscopeSensorEventListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_FASTEST);
		}
	}

	@Override
	public void onPause() {
		Log.v("Puffin","onPause");
		super.onPause();
		MobclickAgent.onPause(this);
		PuffinJNIHelper.rtnPuffinJNIHelper().nativeHideToolBar();
		if (gyroscopeSensorEventListener != null) {
			mSensorManager.unregisterListener(gyroscopeSensorEventListener);
		}
	}

	/**
	 * Shows the exit confirmation dialog. It is built inside runOnUiThread because dialogs must be
	 * made on the UI thread, and this method can be called from another thread.
	 */
	public void keyBackClicked() {
		Log.v("Puffin","keyBackCliecked");
		// 创建退出对话框
		// 设置对话框标题
		// 设置对话框消息
		// 添加选择按钮并注册监听
		// 显示对话框
		if (rtnActivity() != null && !alertInShow) {
			rtnActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					alertInShow = true;
					AlertDialog isExit = new AlertDialog.Builder(
							rtnActivity()).create();
					// Title and message of the exit dialog; its two buttons follow.
					isExit.setTitle("\u7cfb\u7edf\u63d0\u793a");
					isExit.setMessage("\u786e\u5b9a\u9000\u51fa\u5417?");
					// "确定"按钮退出程序
					isExit.setButton(AlertDialog.BUTTON_POSITIVE,
							"\u786e\u5b9a", listener);
					// "取消"按钮关闭对话框
					isExit.setButton(AlertDialog.BUTTON_NEGATIVE,
							"\u53d6\u6d88", listener);
					// The back key or a touch outside closes it without a click.
					isExit.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							alertInShow = false;
						}
					});
					isExit.show();
				}
			});
		}
	}

	/***
	 * 判断程序是否在前台运行
	 * 
	 * @return boolean
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		boolean appOnForeground = false;
		// Looks for a running process named after this package with IMPORTANCE_FOREGROUND; a null
		// process list counts as not in the foreground.
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return appOnForeground;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				appOnForeground = true;
				break;
			}
		}
		return appOnForeground;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Native code is torn down first; System.exit then ends the process.
		PuffinJNIHelper.rtnPuffinJNIHelper().nativeDestroy();
		System.exit(0);
	}

	/**
	 * Makes a new login view on each call, replacing the stored one, and registers this activity
	 * for both of its buttons. The caller must add the view to the decor view.
	 */
	public static LoginView initpuffinLoginView() {
		LoginViewInstance = new LoginView(actInstance);
		LoginViewInstance
				.setOnLoginViewCreateAccountClickListener(actInstance);
		LoginViewInstance.setOnLoginViewCancelClickListener(actInstance);

		return LoginViewInstance;
	}

	/**
	 * Like initpuffinLoginView, but for account creation, with this activity handling its create
	 * and cancel buttons.
	 */
	public static CreateAccountView initpuffinCreateAccountView() {
		CreateAccountViewInstance = new CreateAccountView(actInstance);
		CreateAccountViewInstance
				.setOnCreateAccountViewCreateAccountClickListener(actInstance);
		CreateAccountViewInstance
				.setOnCreateAccountViewCancelClickListener(actInstance);

		return CreateAccountViewInstance;
	}

	/**
	 * A full-size bar that places its content at the top.
	 */
	public static BorderBarView initpuffinTopBolderBarView() {
		TopBorderBarViewInstance = new BorderBarView(actInstance);
		TopBorderBarViewInstance
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TopBorderBarViewInstance
				.setGravity(android.view.Gravity.TOP);
		Log.i("chris", "top");
		return TopBorderBarViewInstance;
	}

	/**
	 * Same as the top bar, except that it places its content at the bottom through
	 * setVerticalGravity.
	 */
	public static BorderBarView initpuffinBottomBolderBarView() {
		BottomBorderBarViewInstance = new BorderBarView(actInstance);
		BottomBorderBarViewInstance.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		BottomBorderBarViewInstance.setVerticalGravity(android.view.Gravity.BOTTOM);
		Log.i("chris", "bottom");
		return BottomBorderBarViewInstance;
	}

	/**
	 * This activity handles the announcement's cancel button, which removes the view.
	 */
	public static AnnouncementView initpuffinAnnouncementView() {
		AnnouncementViewInstance = new AnnouncementView(actInstance);
		AnnouncementViewInstance
				.setOnAnnouncementViewCancelClickListener(actInstance);

		return AnnouncementViewInstance;
	}

	public static Puffin rtnActivity() {
		return actInstance;
	}

	/**
	 * Reads the decor view again on each call and updates the copy that the callbacks use.
	 */
	public static ViewGroup rtnDecorView() {
		DecorViewInstance = (ViewGroup) actInstance.getWindow()
				.getDecorView();
		return DecorViewInstance;
	}

	public static VideoSurfaceView rtnPuffinVideoSurfaceView() {
		return videoSurfaceViewInstance;
	}

	public static LoginView rtnPuffinLoginView() {

		return LoginViewInstance;
	}

	public static CreateAccountView rtnPuffinCreateAccountView() {

		return CreateAccountViewInstance;
	}

	@Override
	public void onVideoSurfaceViewFinish() {
		// Clears the reference so rtnPuffinVideoSurfaceView returns null once playback ends.
		DecorViewInstance.removeView(videoSurfaceViewInstance);
		videoSurfaceViewInstance = null;
	}

	@Override
	public void CreateAccountViewCreateAccountClickListener() {

		// A finished account creation only closes the view; nothing else is shown.
		DecorViewInstance.removeView(CreateAccountViewInstance);
		CreateAccountViewInstance = null;
	}

	@Override
	public void AnnouncementViewCancelClickListener() {
		DecorViewInstance.removeView(AnnouncementViewInstance);
		AnnouncementViewInstance = null;
	}

	@Override
	public void CreateAccountViewCancelClickListener() {
		// Cancelling account creation goes back to the login screen. The new view is added on the
		// UI thread.
		DecorViewInstance.removeView(CreateAccountViewInstance);
		CreateAccountViewInstance = null;
		if (actInstance != null) {
			actInstance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DecorViewInstance.addView(initpuffinLoginView());
				}

			});
		}
	}

	@Override
	public void LoginViewCancelClickListener() {

		// Cancelling login only closes the view.
		DecorViewInstance.removeView(LoginViewInstance);
		LoginViewInstance = null;

	}

	@Override
	public void LoginViewCreateAccountClickListener() {
		// Swaps login for account creation: the login view is removed at once, and the new view is
		// added on the UI thread.
		DecorViewInstance.removeView(LoginViewInstance);
		LoginViewInstance = null;
		if (actInstance != null) {
			actInstance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DecorViewInstance
							.addView(initpuffinCreateAccountView());
				}

			});
		}
	}
}
