/*
 * Runs the DownJoy user and payment plugins in a Robolectric-launched Puffin against a local HTTP
 * server and checks the tagged messages they log. launch resets the wrapper's static flags and
 * Downjoy's account and payment state before each test. await waits out the replies that arrive on
 * server threads and the callbacks posted to the main looper.
 */
package com.elravik.framework;

import static com.welsalio.puffin.PuffinTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.downjoy.Downjoy;
import com.sun.net.httpserver.HttpServer;
import com.welsalio.puffin.Puffin;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's servers are a loopback server here, answering what each test sets. */
@RunWith(RobolectricTestRunner.class)
public class DownJoyPluginsTest {

    private Puffin puffin;
    private HttpServer server;
    /**
     * Holds the reply for each request path, with an empty body when a path has none. The maps are
     * concurrent and status is volatile because the server's handler thread reads what the test
     * thread writes.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    /**
     * Holds only the last body received per path.
     */
    private final Map<String, String> requests = new ConcurrentHashMap<String, String>();
    private volatile int status = 200;

    @Before
    public void launch() throws Exception {
        puffin = Robolectric.buildActivity(Puffin.class).setup().get();
        // Must come before any plugin is constructed, or init would be skipped as already done by
        // an earlier test.
        forgetInit();
        DownJoyWrapper.mLogined = false;
        // No signed-in account and unpaid payments until a test changes them.
        Downjoy.signIn(null, null);
        Downjoy.setPaying(false);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Recorded before the reply is sent, so requests is already current when the result is
            // logged.
            requests.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = answers.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both server entries point at the loopback server, and a non-empty DJAppId lets SDK init
        // succeed by default.
        Wrapper.getDeveloperInfo().put("oauthLoginServer", base + "/login");
        Wrapper.getDeveloperInfo().put("orderServer", base + "/order");
        Wrapper.getDeveloperInfo().put("DJAppId", "YOUR_DJ_APP_ID");
    }

    /** DownJoyWrapper inits once a process: each test starts before it. */
    private static void forgetInit() throws ReflectiveOperationException {
        Field inited = DownJoyWrapper.class.getDeclaredField("isInited");
        inited.setAccessible(true);
        inited.set(null, false);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Runs the main thread until tag has logged count messages, and gives the last. */
    private static String await(String tag, int count) throws InterruptedException {
        // Up to 200 rounds of 20 ms, about four seconds; idling the looper runs the callbacks the
        // plugins posted there.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
            if (items.size() >= count) {
                // Also fails when more than count messages have arrived, so an unexpected extra
                // report is caught.
                assertEquals(count, items.size());
                return items.get(count - 1).msg;
            }
            Thread.sleep(20);
        }
        throw new AssertionError(tag + " logged fewer than " + count);
    }

    /**
     * Price 6.0 with the given count; tests remove or vary one entry.
     */
    private static Hashtable<String, String> product(String count) {
        Hashtable<String, String> product = new Hashtable<String, String>();
        product.put("Product_Id", "gem60");
        product.put("Product_Name", "gems");
        product.put("Product_Price", "6.0");
        product.put("Product_Count", count);
        product.put("Role_Id", "r1");
        product.put("Role_Name", "puffin");
        product.put("Server_Id", "s1");
        product.put("EXT", "scene");
        return product;
    }

    @Test
    public void sdkInitFollowsTheDeveloperInfo() throws Exception {
        // Without DJAppId both plugins report init failure, and login and payment on the failed
        // SDK report that same failure again.
        Wrapper.getDeveloperInfo().remove("DJAppId");
        UserDownJoy user = new UserDownJoy(puffin);
        IAPOnlineDownJoy iap = new IAPOnlineDownJoy(puffin);
        assertEquals("UserDownJoy 1 SDK init failed", await("UserWrapper", 1));
        assertEquals("IAPOnlineDownJoy 6 SDK init failed", await("IAPWrapper", 1));
        user.login();
        iap.payForProduct(product("1"));
        assertEquals("UserDownJoy 1 SDK init failed", await("UserWrapper", 2));
        assertEquals("IAPOnlineDownJoy 6 SDK init failed", await("IAPWrapper", 2));

        Wrapper.getDeveloperInfo().put("DJAppId", "");
        new UserDownJoy(puffin);
        assertEquals("UserDownJoy 1 SDK init failed", await("UserWrapper", 3));

        // Each new construction retries an init that has not succeeded, so restoring a non-empty
        // id makes the next reports successes; an empty id failed just like a missing one.
        Wrapper.getDeveloperInfo().put("DJAppId", "YOUR_DJ_APP_ID");
        new UserDownJoy(puffin);
        new IAPOnlineDownJoy(puffin);
        assertEquals("UserDownJoy 0 SDK init success", await("UserWrapper", 4));
        assertEquals("IAPOnlineDownJoy 5 SDK init success", await("IAPWrapper", 3));

        // A name's index is the code expected for it; the unrecognised ELSEWHERE, at index 3, is
        // expected to give 3.
        String[] names = {"LOCATION_LEFT_TOP", "LOCATION_LEFT_CENTER_VERTICAL", "LOCATION_LEFT_BOTTOM",
                "ELSEWHERE", "LOCATION_RIGHT_CENTER_VERTICAL", "LOCATION_RIGHT_BOTTOM",
                "LOCATION_CENTER_HORIZONTAL_TOP", "LOCATION_CENTER_HORIZONTAL_BOTTOM"};
        for (int code = 0; code < names.length; code++) {
            // Init runs once per process, so each location needs the flag reset before it reaches
            // setInitLocation.
            forgetInit();
            Wrapper.getDeveloperInfo().put("DJIconLocation", names[code]);
            new UserDownJoy(puffin);
            await("UserWrapper", 5 + code);
            List<String> sdk = logs("Downjoy");
            assertEquals("setInitLocation " + code, sdk.get(sdk.size() - 1));
        }
    }

    @Test
    public void loginVerifiesTheSdkAccountWithTheServer() throws Exception {
        UserDownJoy user = new UserDownJoy(puffin);
        await("UserWrapper", 1);
        user.login();
        // With no SDK account, login ends with code 5 and the SDK's 101 cancel result.
        assertEquals("UserDownJoy 5 errorCode: 101:login cancelled", await("UserWrapper", 2));

        Downjoy.signIn("42", "tok");
        // Signed in and answered ok, login reports code 2 with empty text, because the reply
        // carries no ext.
        answers.put("/login", "{\"status\":\"ok\"}");
        user.login();
        assertEquals("UserDownJoy 2 ", await("UserWrapper", 3));
        String sent = requests.get("/login");
        // The form body must carry the channel, the SDK account id and token, and both uapi
        // credentials, but not server_url.
        for (String field : new String[] {"channel=downjoy", "mid=42", "token=tok",
                "uapi_key=YOUR_UAPI_KEY", "uapi_secret=YOUR_UAPI_SECRET"}) {
            assertTrue(sent, sent.contains(field));
        }
        assertFalse(sent.contains("server_url"));
        assertTrue(user.isLogined());
        assertEquals("42", user.getUserID());
        user.login();
        assertEquals("UserDownJoy 4 Already logined!", await("UserWrapper", 4));

        // The flag is reset directly so the next login goes to the server again; an ext field in
        // the reply becomes the message.
        DownJoyWrapper.mLogined = false;
        answers.put("/login", "{\"status\":\"ok\",\"ext\":\"vip\"}");
        user.login();
        assertEquals("UserDownJoy 2 vip", await("UserWrapper", 5));

        // A non-ok status and a non-JSON body both give code 5 with errorCode 0 and leave the user
        // logged out. Only the first case is checked for the exact text fail, as the sixth
        // message.
        String[] failing = {"{\"status\":\"banned\"}", "not json"};
        for (int i = 0; i < failing.length; i++) {
            DownJoyWrapper.mLogined = false;
            answers.put("/login", failing[i]);
            user.login();
            String result = await("UserWrapper", 6 + i);
            assertTrue(result, result.startsWith("UserDownJoy 5 errorCode: 0:"));
            assertFalse(user.isLogined());
        }
        assertEquals("UserDownJoy 5 errorCode: 0:fail", logs("UserWrapper").get(5));

        // A refused connection is expected to be reported as 0:timeout.
        server.stop(0);
        user.login();
        assertEquals("UserDownJoy 5 errorCode: 0:timeout", await("UserWrapper", 8));
    }

    @Test
    public void logoutClearsTheLogin() throws Exception {
        UserDownJoy user = new UserDownJoy(puffin);
        // Set directly so logout has a login to clear; its report follows init's as the second
        // message.
        DownJoyWrapper.mLogined = true;
        user.logout();
        assertEquals("UserDownJoy 7 logout ok", await("UserWrapper", 2));
        assertFalse(user.isLogined());
    }

    @Test
    public void payRequestsAnOrderThenOpensPayment() throws Exception {
        IAPOnlineDownJoy iap = new IAPOnlineDownJoy(puffin);
        await("IAPWrapper", 1);
        iap.payForProduct(product("1"));
        // Payment logs in first, so with no SDK account it fails with code 1 and the 101 cancel
        // result.
        assertEquals("IAPOnlineDownJoy 1 errorCode: 101:login cancelled", await("IAPWrapper", 2));

        Downjoy.signIn("42", "tok");
        answers.put("/login", "{\"status\":\"ok\"}");
        answers.put("/order", "{\"status\":\"ok\",\"data\":{\"order_id\":\"A1\"}}");
        // A product with no Role_Name is rejected with code 4 before any order request goes out.
        Hashtable<String, String> missing = product("1");
        missing.remove("Role_Name");
        iap.payForProduct(missing);
        assertEquals("IAPOnlineDownJoy 4 null", await("IAPWrapper", 3));
        assertNull(requests.get("/order"));

        // Count 0 still orders money=6.0, the same as count 1, while count 3 orders 18.0. With
        // payments unpaid, the result is code 1 with 102|unpaid and the order id from the reply.
        iap.payForProduct(product("0"));
        assertEquals("IAPOnlineDownJoy 1 102|unpaid\n orderNo:A1", await("IAPWrapper", 4));
        assertEquals("A1", iap.getOrderId());
        String sent = requests.get("/order");
        // Role_Id maps to game_user_id, Server_Id to game_server_id and EXT to private_data, and
        // user_id is the SDK account id.
        for (String field : new String[] {"money=6.0", "order_type=76", "user_id=42", "private_data=scene",
                "product_id=gem60", "game_user_id=r1", "game_server_id=s1", "uapi_key=YOUR_UAPI_KEY"}) {
            assertTrue(sent, sent.contains(field));
        }

        Downjoy.setPaying(true);
        iap.payForProduct(product("3"));
        assertEquals("IAPOnlineDownJoy 0 payment success! \n orderNo:A1", await("IAPWrapper", 5));
        assertTrue(requests.get("/order").contains("money=18.0"));

        // A non-ok order status and a non-JSON reply both give code 1, and HTTP 500 gives code 3,
        // each with a null message.
        String[] failing = {"{\"status\":\"closed\"}", "not json"};
        for (int i = 0; i < failing.length; i++) {
            answers.put("/order", failing[i]);
            iap.payForProduct(product("1"));
            assertEquals("IAPOnlineDownJoy 1 null", await("IAPWrapper", 6 + i));
        }
        status = 500;
        iap.payForProduct(product("1"));
        assertEquals("IAPOnlineDownJoy 3 null", await("IAPWrapper", 8));
    }

    @Test
    public void platformToolBarAndLifecycleReachTheSdk() throws Exception {
        UserDownJoy user = new UserDownJoy(puffin);
        await("UserWrapper", 1);
        // Before login, enterPlatform reaches the SDK but showToolBar does not: nothing is
        // expected between openMemberCenterDialog and the post-login icon call.
        user.enterPlatform();
        user.showToolBar(0);
        shadowOf(Looper.getMainLooper()).idle();
        DownJoyWrapper.mLogined = true;
        user.showToolBar(0);
        user.hideToolBar();
        shadowOf(Looper.getMainLooper()).idle();
        user.pause();
        user.resume();
        user.destroy();
        List<String> sdk = logs("Downjoy");
        // Starts at the first platform call to leave out init's SDK messages; showing the toolbar
        // after login also resumes the SDK with the activity.
        List<String> calls = sdk.subList(sdk.indexOf("openMemberCenterDialog"), sdk.size());
        assertEquals(List.of("openMemberCenterDialog", "showDownjoyIconAfterLogined true",
                "resume com.welsalio.puffin.Puffin", "hideFloatingButton", "pause",
                "resume com.welsalio.puffin.Puffin", "destroy"), calls);

        for (String name : new String[] {"logout", "enterPlatform", "destroy", "resume", "pause",
                "showToolBar", "hideToolBar"}) {
            assertTrue(name, user.isSupportFunction(name));
        }
        // Names must match exactly, so destory is unsupported, and login is not in the supported
        // set.
        assertFalse(user.isSupportFunction("destory"));
        assertFalse(user.isSupportFunction("login"));
    }
}
