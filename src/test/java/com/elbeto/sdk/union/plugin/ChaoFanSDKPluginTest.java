package com.elbeto.sdk.union.plugin;

import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.stub.LoginVerifyServer;
import com.selrivik.pksuper.protocol.response.PkUserInfo;
import com.selrivik.pksuper.protocol.sdk.PKGameSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Checks ChaoFanSDKPlugin against the PKGameSDK singleton, which records each call the plug-in
 * makes as a string and answers with codes set beforehand. setUp starts the login-verify stub and
 * sets the channel's init, login and pay answers. It then builds a plug-in whose listeners record
 * into events, and notes how many calls exist so that each test reads only its own. Login is
 * asynchronous, so tests go through the login helper, which waits on a fresh latch. Every other
 * step is checked right after it returns.
 */
@RunWith(RobolectricTestRunner.class)
public class ChaoFanSDKPluginTest {
    private final PKGameSDK sdk = PKGameSDK.getInstance();
    /**
     * Listeners may run on a background thread during login, so a copy-on-write list makes their
     * writes visible to the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    /**
     * Replaced on each login call because a CountDownLatch cannot be reset; volatile because the
     * listener reads it from another thread.
     */
    private volatile CountDownLatch loginDone;
    private ChaoFanSDKPlugin plugin;
    private Activity activity;
    /**
     * Every test in the run shares the singleton's call list, so this index cuts off the earlier
     * calls; newCalls returns only those after it.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        LoginVerifyServer.start();
        // The tests treat init code 1 as a working channel, login code 1000 as success, pay code
        // 2001 as an unpaid order and pay code 2000 as paid.
        sdk.setInitCode(1);
        sdk.setLoginAnswer(1000, new PkUserInfo("m42", "t42"));
        sdk.setPayCode(2001);
        // Built with the application rather than an activity; the activity built afterwards
        // becomes current through the plug-in's tracker.
        plugin = new ChaoFanSDKPlugin(RuntimeEnvironment.getApplication());
        plugin.setOnLoginListener(new OnLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                events.add("login " + userInfo.getUserId());
                loginDone.countDown();
            }

            @Override
            public void onLoginFailed(String msg) {
                events.add("login failed " + msg);
                loginDone.countDown();
            }
        });
        plugin.setOnPayListener(new OnPayListener() {
            @Override
            public void onPaySuccess() {
                events.add("paid");
            }

            @Override
            public void onPayFailed(String msg) {
                events.add("pay failed " + msg);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Taken after the activity is built, so its creation does not show in newCalls.
        mark = sdk.getCalls().size();
    }

    private List<String> newCalls() {
        return sdk.getCalls().subList(mark, sdk.getCalls().size());
    }

    private void login() throws InterruptedException {
        loginDone = new CountDownLatch(1);
        plugin.login(activity);
        // Fails the test if neither listener method runs within ten seconds.
        assertTrue(loginDone.await(10, SECONDS));
    }

    private void pay(String serverPayData, String roleId) {
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData(serverPayData);
        payInfo.setRoleId(roleId);
        plugin.pay(activity, payInfo);
    }

    private String lastCall() {
        // The most recently recorded call, for checks that care only about the last request sent.
        return sdk.getCalls().get(sdk.getCalls().size() - 1);
    }

    @Test
    public void appLifecycleReachesChannel() {
        // Robolectric made the application before the test ran, so its attach and create calls are
        // the two recorded just before mark.
        assertEquals(asList("onAppAttachBaseContext", "onAppOnCreate"), sdk.getCalls().subList(mark - 2, mark));
        Application app = RuntimeEnvironment.getApplication();
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();
        assertEquals(asList("onAppOnConfigurationChanged", "onAppOnTerminate"), newCalls());
    }

    @Test
    public void onStartRunsOnCreateOnceWhenHostNeverDid() {
        // The host never called onCreate here, so the first onStart is expected to record onCreate
        // before itself and the second only onStart, while onBackPressed records nothing.
        plugin.onStart(activity);
        plugin.onStart(activity);
        plugin.onBackPressed(activity);
        assertEquals(asList("onCreate", "onStart", "onStart"), newCalls());
    }

    @Test
    public void loginReachesGameWithVerifiedMemberAndRepeatIsIgnored() throws Exception {
        login();
        // Made after a login has already succeeded, so it is expected to reach neither the channel
        // nor the listener.
        plugin.login(activity);
        assertEquals(asList("login m42"), events);
        assertEquals(asList("init", "login m42"), newCalls());
    }

    @Test
    public void failedChannelLoginAndRefusedTokenReachGameAsFailuresAndNextLoginIsTried() throws Exception {
        // Three logins in a row: a channel code other than 1000 fails with the channel's message,
        // an empty token fails before any verify, and the third succeeds, showing that a failure
        // does not block the next try.
        sdk.setLoginAnswer(1001, new PkUserInfo("m42", "t42"));
        login();
        sdk.setLoginAnswer(1000, new PkUserInfo("m42", ""));
        login();
        sdk.setLoginAnswer(1000, new PkUserInfo("m42", "t42"));
        login();
        assertEquals(asList("login failed 登录失败", "login failed mem_id or user_token is empty", "login m42"), events);
    }

    @Test
    public void failedInitIsRetriedByNextLogin() throws Exception {
        // With init code 0 the login fails before the channel's login is called, and the next
        // login calls init again.
        sdk.setInitCode(0);
        login();
        sdk.setInitCode(1);
        login();
        assertEquals(asList("login failed 渠道SDK初始化失败", "login m42"), events);
        assertEquals(asList("init", "init", "login m42"), newCalls());
    }

    @Test
    public void logoutTellsListenerOrRestartsApp() throws Exception {
        login();
        plugin.setOnSdkLogoutListener(msg -> events.add("logout"));
        plugin.logout(activity);
        login();
        assertEquals(asList("login m42", "logout", "login m42"), events);

        // With no logout listener the plug-in restarts the game: the activity is finishing and the
        // next start names the activity's class.
        plugin.setOnSdkLogoutListener(null);
        plugin.logout(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelLogoutActsOnCode3000Only() throws Exception {
        login();
        plugin.setOnSdkLogoutListener(msg -> events.add("logout"));
        // Only code 3000 counts as a logout, so this call adds nothing, while the
        // accountMenuLogout that follows reaches the listener once.
        sdk.getCallBack().onLogout(3001);
        sdk.accountMenuLogout();
        assertEquals(asList("login m42", "logout"), events);
    }

    @Test
    public void payTakesPayInfoThenCachedRoleThenDefaultAndAnswersUnpaidOrPaid() throws Exception {
        login();
        RoleInfo role = new RoleInfo();
        role.setServerId("s9");
        role.setRoleId("r9");
        role.setRoleLevel("1a");
        // The cached role supplies zone_id s9, while the PayInfo's role id r1 wins over r9. The
        // level 1a is expected as 1 and money 6 as amount 6.0, with attach o1 also used as
        // cp_order_sn.
        plugin.onReportRoleInfo(role);
        pay("{\"money\":\"6\",\"attach\":\"o1\"}", "r1");
        assertEquals("pay PKPayInfo{amount=6.0, role_id=r1, role_name=2, role_level=1, zone_id=s9, zone_name=2,"
                + " product_id=1, product_name=游戏充值, attach=o1, cp_order_sn=o1}", lastCall());
        sdk.setPayCode(2000);
        // With pay code 2000 the same order pays, and a null role id is accepted.
        pay("{\"money\":\"6\",\"attach\":\"o1\"}", null);
        assertEquals(asList("login m42", "pay failed 支付失败", "paid"), events);
    }

    @Test
    public void emptyOrBadServerPayDataIsPayFailure() throws Exception {
        login();
        // Empty data, JSON without money and text that is not JSON each fail inside the plug-in,
        // so the channel records no pay call, only the earlier init and login.
        pay("", null);
        pay("{\"attach\":\"o1\"}", null);
        pay("not json", null);
        assertEquals(4, events.size());
        assertEquals("pay failed server pay data is null", events.get(1));
        assertTrue(events.get(2).startsWith("pay failed "));
        assertTrue(events.get(3).startsWith("pay failed "));
        assertEquals(asList("init", "login m42"), newCalls());
    }

    @Test
    public void roleReportSendsDefaultsForEmptyFields() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        // Null or empty fields are replaced: the level becomes 0, the names and server fields
        // become empty text, and balance, vip and party_name get fixed values.
        role.setRoleLevel("");
        plugin.onReportRoleInfo(role);
        assertEquals("submitRoleInfo PKReportRoleInfo{role_id=r1, role_name=, role_level=0, zone_id=, zone_name=,"
                + " balance=0, vip=1, party_name=party_name, attach=}", lastCall());
    }

    @Test
    public void exitReachesListener() {
        // The listener runs before exit returns, so events can be checked at once.
        plugin.exit(activity, new RoleInfo(), () -> events.add("exit"));
        assertEquals(asList("exit"), events);
    }
}
