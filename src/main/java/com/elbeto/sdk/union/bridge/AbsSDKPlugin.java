/*
 * Gives channel plug-ins a shared base. Subclasses implement the lifecycle, login, logout, pay and
 * role-report hooks. They use the protected helpers to verify a channel token with the union
 * server, build the user, restart the game and pass results on. The game sets its listeners first,
 * and the notify methods call them directly. A tracker registered at construction keeps the
 * current activity up to date from the application's own callbacks. tokenVerify does blocking
 * network I/O, so a subclass runs it on a background thread and then reports through the login
 * notify methods.
 */
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnLogoutListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

/**
 * Base of a channel plug-in of the union SDK. The host forwards the game's calls and its
 * activity's lifecycle to the plug-in, which drives its channel SDK and reports back through the
 * notify methods to the listeners that the game handed in.
 */
public abstract class AbsSDKPlugin {
    /**
     * Log tag that debug uses for every message of the plug-in.
     */
    private static final String TAG = "USDK";
    /**
     * volatile so that reads on other threads see the tracker's latest write. It is null before
     * any activity is seen and after the current one is destroyed.
     */
    private volatile Activity mCurrentActivity;
    /**
     * Written only through setCurrentUser; volatile like the current activity.
     */
    private volatile UserInfo mCurrentUser;
    /**
     * The notify methods call this without a null check, so the game must set it before a login
     * result is reported.
     */
    private OnLoginListener mOnLoginListener;
    private OnPayListener mOnPayListener;
    /**
     * May be null; the tests expect a logout to call it when it is set and to restart the game
     * when it is null.
     */
    private OnLogoutListener mOnSdkLogoutListener;

    /**
     * An Activity passed in becomes the current activity at once, while any other context only
     * starts the tracking. getApplicationContext must return an Application, or the cast throws
     * ClassCastException.
     */
    public AbsSDKPlugin(Context context) {
        if (context instanceof Activity) {
            mCurrentActivity = (Activity) context;
        }
        // Plug-ins forward the lifecycle to their channel without calling super, so the base
        // follows the game's activities by itself.
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public abstract void onApplicationCreate(Application app);

    public abstract void onUSDKInit();

    public abstract void onCreate(Activity act);

    public abstract void onStart(Activity act);

    public abstract void onRestart(Activity act);

    public abstract void onPause(Activity act);

    public abstract void onResume(Activity act);

    public abstract void onStop(Activity act);

    public abstract void onDestroy(Activity act);

    public abstract void onNewIntent(Activity act, Intent intent);

    public abstract void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    public abstract void onBackPressed(Activity act);

    public abstract void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions,
                                                    int[] grantResults);

    public abstract void login(Activity act);

    public abstract void logout(Activity act);

    public abstract void pay(Activity act, PayInfo payInfo);

    public abstract void onReportRoleInfo(RoleInfo gameRoleInfo);

    /**
     * The channel has no exit dialog of its own, so the game is told at once to close.
     */
    public void exit(Activity act, RoleInfo roleInfo, OnExitListener listener) {
        // Calls the listener on the caller's thread before returning; a null listener throws
        // NullPointerException.
        listener.onExit();
    }

    public void setOnLoginListener(OnLoginListener listener) {
        mOnLoginListener = listener;
    }

    public void setOnPayListener(OnPayListener listener) {
        mOnPayListener = listener;
    }

    public void setOnSdkLogoutListener(OnLogoutListener listener) {
        mOnSdkLogoutListener = listener;
    }

    /**
     * Lets a subclass check at logout time whether the game is listening, since the game may
     * replace or clear the listener at any moment.
     */
    public OnLogoutListener getOnSdkLogoutListener() {
        return mOnSdkLogoutListener;
    }

    /**
     * Returns null before any activity has been created, or once the current one has been
     * destroyed.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Only stores the user; no listener is told.
     */
    protected void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }

    // The notify methods call the game's listener on the calling thread.
    protected void notifyLoginSuccess(UserInfo userInfo) {
        mOnLoginListener.onLoginSuccess(userInfo);
    }

    protected void notifyLoginFailed(String msg) {
        mOnLoginListener.onLoginFailed(msg);
    }

    protected void notifyPaySuccess() {
        mOnPayListener.onPaySuccess();
    }

    protected void notifyPayFailed(String msg) {
        mOnPayListener.onPayFailed(msg);
    }

    protected void debug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Starts the game anew from its launcher activity (or from this activity's class where the
     * package names none) and finishes the old activity.
     */
    protected void restartApp(Activity act) {
        // Returns null when the package declares no launcher activity, hence the fallback to the
        // current activity's class.
        Intent intent = act.getPackageManager().getLaunchIntentForPackage(act.getPackageName());
        if (intent == null) {
            intent = new Intent(act, act.getClass());
        }
        // NEW_TASK with CLEAR_TASK drops the whole old task, so no earlier activity is left under
        // the new start; finish then ends this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        act.startActivity(intent);
        act.finish();
    }

    /**
     * Posts the params as a form to the union's login-verify service, whose address the
     * usdk.properties setting gives, and reads its JSON reply. Blocks: call it off the main thread.
     */
    protected TokenVerifyResponse tokenVerify(Activity act, String uid, Hashtable<String, Object> params)
            throws IOException, JSONException {
        debug("tokenVerify->uid:" + uid);
        Properties settings = new Properties();
        // The resource is read again on every call and must contain login.verify.url.
        settings.load(AbsSDKPlugin.class.getResourceAsStream("/usdk.properties"));
        StringBuilder form = new StringBuilder();
        // Hashtable order is unspecified, so the field order in the form may vary. Each key and
        // value is URL-encoded as UTF-8: mem_id "m 7&" becomes mem_id=m+7%26, and String.valueOf
        // turns numbers into their decimal text.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        // setDoOutput makes the request a POST once the body is written; reading the input stream
        // then sends it and waits for the reply.
        HttpURLConnection conn = (HttpURLConnection) new URL(settings.getProperty("login.verify.url")).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
        // The \A delimiter makes next return the whole body as one token; a body that is not a
        // JSON object throws JSONException to the caller.
        JSONObject reply = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        // A missing code reads as -1, so the reply counts as refused, and a missing msg or mem_id
        // reads as an empty string. For example, {"code":0,"mem_id":"m42"} gives success, member
        // m42 and an empty message.
        return new TokenVerifyResponse(reply.optInt("code", -1), reply.optString("msg"), reply.optString("mem_id"));
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        // The game's user id is the member id that the verify service returned.
        return new UserInfo(response.getMemId());
    }

    /**
     * The login-verify service's reply: code 0 accepts the member.
     */
    public static class TokenVerifyResponse {
        private final int code;
        private final String respMsg;
        private final String memId;

        public TokenVerifyResponse(int code, String respMsg, String memId) {
            this.code = code;
            this.respMsg = respMsg;
            this.memId = memId;
        }

        public boolean isSuccess() {
            // Any other code, including the -1 that tokenVerify uses when the reply has no code,
            // is a refusal.
            return code == 0;
        }

        public String getRespMsg() {
            return respMsg;
        }

        public String getMemId() {
            return memId;
        }
    }

    /**
     * One step of a chain of calls, such as channel init before login: told whether it succeeded.
     */
    public interface OnEventChainListener {
        void onExecute(boolean flag, String msg);
    }

    /**
     * Only create, resume and destroy matter: an activity that is created or resumed becomes
     * current.
     */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mCurrentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mCurrentActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears the field only when the destroyed activity is the current one, so an old
            // activity destroyed after a newer one resumed leaves the newer one in place.
            if (mCurrentActivity == activity) {
                mCurrentActivity = null;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
