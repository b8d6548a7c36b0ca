// The start: does the union host's part for the game, under Robolectric, which creates
// PKGameApplication from the manifest, and prints one line a step. Run: mvn -B -q -Pexample test
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Looper;

import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.plugin.ChaoFanSDKPlugin;
import com.elbeto.sdk.union.stub.LoginVerifyServer;
import com.selrivik.pksuper.protocol.PKGameHttpClient;
import com.selrivik.pksuper.protocol.PKGameHttpResponseHander;
import com.selrivik.pksuper.protocol.PKGameResponseResult;
import com.selrivik.pksuper.protocol.sdk.PKGameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs one game session through ChaoFanSDKPlugin in a single Robolectric run. It covers the app
 * lifecycle, plug-in setup and listeners, the activity lifecycle, a login against the local
 * login-verify stub, a role report, a pay, logouts from both sides, exit, and finally a plain
 * PKGameHttpClient post. Listener results land in a blocking queue. After each step, print shows
 * that result beside the calls the PKGameSDK singleton recorded since the step before. The order
 * matters: login must follow LoginVerifyServer.start, and pay and the logouts come after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class ChaoFanExample {
    /**
     * The channel SDK singleton; its getCalls list grows with every call the plug-in makes into
     * it, and print slices that list.
     */
    private final PKGameSDK sdk = PKGameSDK.getInstance();
    /**
     * The listeners fill this from whatever thread they run on, so a thread-safe queue is used,
     * which also lets poll wait for the asynchronous login.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
    /**
     * Size of the call list at the last print, so each print shows only the new calls; with 3
     * calls recorded and mark 1, the slice is calls 1 and 2, and mark becomes 3.
     */
    private int mark;

    private void print(String step, Object result) {
        List<String> calls = sdk.getCalls();
        System.out.println(step + ": " + result + " | the channel got " + calls.subList(mark, calls.size()));
        mark = calls.size();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric already created the application from the manifest; this call only adds a
        // configuration-change event to the channel's calls.
        app.onConfigurationChanged(new Configuration());
        print("app lifecycle", app.getClass().getSimpleName());

        ChaoFanSDKPlugin plugin = new ChaoFanSDKPlugin(app);
        plugin.setOnLoginListener(new OnLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                results.add("login success, user " + userInfo.getUserId());
            }

            @Override
            public void onLoginFailed(String msg) {
                results.add("login failed: " + msg);
            }
        });
        plugin.setOnPayListener(new OnPayListener() {
            @Override
            public void onPaySuccess() {
                results.add("pay success");
            }

            @Override
            public void onPayFailed(String msg) {
                results.add("pay failed: " + msg);
            }
        });
        plugin.setOnSdkLogoutListener(msg -> results.add("logout listener called"));
        // The listeners are set before any call that could answer through them, and the plug-in is
        // built only once the application exists, since its constructor registers a tracker there.
        plugin.onApplicationCreate(app);
        plugin.onUSDKInit();
        print("onApplicationCreate, onUSDKInit", "logged only");

        // setup drives the activity through create, start and resume, so the plug-in's tracker
        // already holds it as the current activity.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onCreate(act);
        plugin.onStart(act);
        plugin.onResume(act);
        print("activity lifecycle", "forwarded");

        // Login checks the channel's token with this stub, so the stub has to be running first.
        LoginVerifyServer.start();
        plugin.login(act);
        // Login answers from another thread, so this waits up to ten seconds for a listener call
        // instead of reading the queue at once.
        print("login", results.poll(10, SECONDS));

        RoleInfo role = new RoleInfo();
        role.setType("enterServer");
        role.setServerId("1");
        role.setServerName("S1");
        role.setRoleId("r100");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        plugin.onReportRoleInfo(role);
        print("role report", "sent");

        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData("{\"money\":\"6\",\"attach\":\"order-1\"}");
        plugin.pay(act, payInfo);
        // This poll does not wait; it prints null if the pay listener has not been called by now.
        print("pay", results.poll());

        plugin.logout(act);
        print("logout", results.poll());

        // Stands in for the channel's own account menu, so this logout starts on the channel side
        // rather than in the game.
        sdk.accountMenuLogout();
        print("channel logout", results.poll());

        // The base plug-in calls the exit listener before returning, so the poll right after finds
        // its entry.
        plugin.exit(act, role, () -> results.add("exit listener called"));
        print("exit", results.poll());

        Map<String, String> params = new HashMap<String, String>();
        params.put("mem_id", "pk1");
        params.put("user_token", "token-1");
        // start also returns the stub's URL, used here as the post target; the callbacks come back
        // on the main looper, not on this thread.
        new PKGameHttpClient().post(LoginVerifyServer.start(), params, new PKGameHttpResponseHander() {
            @Override
            public void onAsyncSendRequest(int i) {
                results.add("request " + i + " sent");
            }

            @Override
            public void onAsyncResponseSuccess(int i, PKGameResponseResult result) {
                results.add("request " + i + " answered " + result.getJson());
            }

            @Override
            public void onAsyncCancel(int i) {
                results.add("request " + i + " cancelled");
            }

            @Override
            public void onAsyncException(int i, Exception exc) {
                results.add("request " + i + " failed: " + exc);
            }
        });
        // Callbacks are posted to the main looper, which Robolectric runs only when idled, so this
        // sleeps and idles up to 500 times (about five seconds) until both the sent and the answer
        // entries are queued.
        for (int i = 0; i < 500 && results.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print("HTTP callbacks on the main thread", results);
    }
}
