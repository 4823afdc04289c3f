/*
 * Walks one login, one purchase and one logout through the DownJoy plugins with a signed-in
 * account, leaving the developer info as it stands after launch. Nothing is asserted: each step
 * gets a fixed wait, and the outcome is read from the printed log.
 */
package com.welsalio.puffin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.downjoy.Downjoy;
import com.elravik.framework.IAPOnlineDownJoy;
import com.elravik.framework.UserDownJoy;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example: Android launches Puffin, then the plugin framework's part runs the DownJoy
 * plugins (start stubs/server/GameServer.java first). The log shows what the game received.
 * Run: mvn -q test -Dtest=PuffinStart
 */
@RunWith(RobolectricTestRunner.class)
public class PuffinStart {

    @Test
    public void start() throws Exception {
        // Every Robolectric log line goes to standard output, which is where the results are read.
        ShadowLog.stream = System.out;
        ActivityController<Puffin> controller = Robolectric.buildActivity(Puffin.class).setup();
        Puffin puffin = controller.get();

        UserDownJoy user = new UserDownJoy(puffin);
        IAPOnlineDownJoy iap = new IAPOnlineDownJoy(puffin);
        // Signed in before login so there is an SDK account for the server to verify.
        Downjoy.signIn("10001", "start-token");
        user.login();
        settle();
        Hashtable<String, String> product = new Hashtable<String, String>();
        product.put("Product_Id", "gem60");
        product.put("Product_Name", "60 gems");
        product.put("Product_Price", "6.0");
        product.put("Product_Count", "1");
        product.put("Role_Id", "1");
        product.put("Role_Name", "puffin");
        product.put("Server_Id", "1");
        iap.payForProduct(product);
        settle();
        user.logout();
        settle();

        // Ends with a pause so the pause-time calls are printed too.
        controller.pause();
    }

    /** Runs the main thread's work while the servers answer. */
    private static void settle() throws InterruptedException {
        // Forty rounds of 50 ms, about two seconds; a reply slower than that lands after the next
        // step has started.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
