/*
 * Launches Puffin under Robolectric before each test and checks what it sets up and reacts to:
 * window flags and the static references it publishes, gyroscope readings, lifecycle calls, the
 * exit dialog, reBoot and the forwarding of activity results. Effects are read mostly from
 * messages logged under fixed tags, through logs, which the other test classes also use. The
 * controller is kept so tests can drive pause, stop, restart and resume themselves.
 */
package com.welsalio.puffin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.WindowManager;

import com.elravik.framework.PluginWrapper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.CCPluginWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class PuffinTest {

    private ActivityController<Puffin> controller;
    private Puffin puffin;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(Puffin.class).setup();
        puffin = controller.get();
    }

    /** What tag has logged so far. */
    public static List<String> logs(String tag) {
        // Only the message text is kept, in the order it was logged.
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchSetsUpWindowPluginsAndStatics() {
        WindowManager.LayoutParams attrs = puffin.getWindow().getAttributes();
        // The screen stays on and the layout resizes for the soft keyboard; only the adjust bits
        // of softInputMode are compared.
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                attrs.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        // Launch publishes the activity to both plugin wrappers and to Puffin's statics, and
        // native plugin init has run by the end of setup.
        assertSame(puffin, PluginWrapper.getContext());
        assertSame(puffin, CCPluginWrapper.sActivity);
        assertSame(Cocos2dxGLSurfaceView.getInstance(), CCPluginWrapper.sGLSurfaceView);
        assertTrue(logs("cocos2dcpp").contains("nativeInitPlugins"));
        assertSame(puffin, Puffin.STATIC_REF);
        assertSame(puffin, Puffin.getContext());
        assertSame(puffin, Puffin.rtnActivity());
        assertSame(puffin.getWindow().getDecorView(), Puffin.rtnDecorView());
    }

    @Test
    public void gyroscopeEventsReachTheGetters() {
        ShadowSensorManager sensors = shadowOf((SensorManager) puffin.getSystemService(Context.SENSOR_SERVICE));
        // With no gyroscope present at launch, no listener is registered and the readings stay 0.
        assertTrue(sensors.getListeners().isEmpty());
        assertEquals(0.0, puffin.getX(), 0.0);

        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // A second activity, launched after the sensor exists, is the one that registers.
        ActivityController<Puffin> gyroscopeController = Robolectric.buildActivity(Puffin.class).setup();
        Puffin withGyroscope = gyroscopeController.get();
        // W starts at 9.0 so the reading can be seen to reset it: a three-value event sets X, Y
        // and Z, and sets W to 0.0.
        withGyroscope.setW(9.0);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
                .setValues(new float[] {0.5f, -1.5f, 2.0f}).build());
        assertEquals(0.5, withGyroscope.getX(), 0.0);
        assertEquals(-1.5, withGyroscope.getY(), 0.0);
        assertEquals(2.0, withGyroscope.getZ(), 0.0);
        assertEquals(0.0, withGyroscope.getW(), 0.0);

        // The sensor runs only while the game is in front.
        gyroscopeController.pause();
        assertTrue(sensors.getListeners().isEmpty());
        gyroscopeController.resume();
        // Exactly one listener after resume, so resuming does not register it twice.
        assertEquals(1, sensors.getListeners().size());
    }

    @Test
    public void lifecycleReachesAnalyticsAndTheGame() {
        // setup has already resumed once, so the first MobclickAgent message is the resume.
        assertEquals("onResume com.welsalio.puffin.Puffin", logs("MobclickAgent").get(0));
        assertTrue(logs("cocos2dcpp").contains("nativeShowToolBar"));
        controller.pause();
        assertTrue(logs("MobclickAgent").contains("onPause com.welsalio.puffin.Puffin"));
        // Pausing also hides the native toolbar.
        assertTrue(logs("cocos2dcpp").contains("nativeHideToolBar"));

        // Stopped while another app is in the foreground: the next resume pauses the game once.
        ActivityManager am = (ActivityManager) puffin.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The current process list is saved so it can be restored for the second round.
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>(am.getRunningAppProcesses());
        shadowOf(am).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        controller.stop().restart().resume();
        assertEquals(1, logs("cocos2dcpp").stream().filter("nativePause"::equals).count());

        // With the process list restored, a full pause, stop and resume adds no second
        // nativePause, so the count stays 1.
        shadowOf(am).setProcesses(processes);
        controller.pause().stop().restart().resume();
        assertEquals(1, logs("cocos2dcpp").stream().filter("nativePause"::equals).count());
    }

    @Test
    public void exitDialogAsksOnceAndFinishesOnConfirm() {
        puffin.keyBackClicked();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("系统提示", shadowOf(dialog).getTitle());
        assertEquals("确定退出吗?", shadowOf(dialog).getMessage());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // A second press while the dialog is open shows no new dialog.
        puffin.keyBackClicked();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Negative dismisses the dialog without finishing, and the next press builds a new dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(puffin.isFinishing());

        // Closed by the back key, without a click, it can be asked again.
        puffin.keyBackClicked();
        AlertDialog cancelled = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, cancelled);
        cancelled.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        puffin.keyBackClicked();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(cancelled, again);
        // The positive button finishes the activity.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(puffin.isFinishing());
    }

    @Test
    public void reBootFinishesAndStartsItsIntentAgain() {
        // reBoot finishes this activity and starts its intent again; filterEquals compares action,
        // data, type, class and categories, but not extras.
        puffin.reBoot();
        assertTrue(puffin.isFinishing());
        Intent started = shadowOf(puffin).getNextStartedActivity();
        assertTrue(started.filterEquals(puffin.getIntent()));
    }

    @Test
    public void activityResultsGoToThePluginWrapper() {
        // The codes and the null data are passed through unchanged.
        puffin.onActivityResult(7, 8, null);
        assertEquals("onActivityResult 7 8 null", logs("PluginWrapper").get(0));
    }
}
