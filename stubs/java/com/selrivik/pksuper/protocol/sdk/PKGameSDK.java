// Stand-in for the channel's sign-in and billing SDK, which no registry serves: the members the
// plug-in and PKGameApplication call. It answers as the channel would, logs and keeps every call
// it gets, and bills nothing: a pay is answered unpaid unless a test's own call sets another code.
package com.selrivik.pksuper.protocol.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.selrivik.pksuper.protocol.request.PKPayInfo;
import com.selrivik.pksuper.protocol.request.PKReportRoleInfo;
import com.selrivik.pksuper.protocol.response.PkUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PKGameSDK {
    private static final PKGameSDK INSTANCE = new PKGameSDK();
    private final List<String> mCalls = new ArrayList<String>();
    private IPKGameCallBack mCallBack;
    private int mInitCode = 1;
    private int mLoginCode = 1000;
    private PkUserInfo mLoginUser;
    private int mUserCount;
    private int mPayCode = 2001;

    public static PKGameSDK getInstance() {
        return INSTANCE;
    }

    private void keep(String call) {
        Log.d("PKGameSDK", call);
        mCalls.add(call);
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        keep("onAppAttachBaseContext");
    }

    public void onAppOnCreate(Application app) {
        keep("onAppOnCreate");
    }

    public void onAppOnConfigurationChanged(Application app, Configuration newConfig) {
        keep("onAppOnConfigurationChanged");
    }

    public void onAppOnTerminate(Application app) {
        keep("onAppOnTerminate");
    }

    public void onCreate(Activity act) {
        keep("onCreate");
    }

    public void onStart(Activity act) {
        keep("onStart");
    }

    public void onRestart(Activity act) {
        keep("onRestart");
    }

    public void onPause(Activity act) {
        keep("onPause");
    }

    public void onResume(Activity act) {
        keep("onResume");
    }

    public void onStop(Activity act) {
        keep("onStop");
    }

    public void onDestroy(Activity act) {
        keep("onDestroy");
    }

    public void onNewIntent(Activity act, Intent intent) {
        keep("onNewIntent");
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        keep("onActivityResult");
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        keep("onRequestPermissionsResult");
    }

    public void init(Activity act, IPKGameCallBack callBack) {
        keep("init");
        mCallBack = callBack;
        callBack.onInitState(mInitCode, mInitCode == 1 ? "init success" : "init fail");
    }

    public void login() {
        PkUserInfo user = mLoginUser != null ? mLoginUser
                : new PkUserInfo("pk" + (++mUserCount), UUID.randomUUID().toString());
        keep("login " + user.getPublish_user_id());
        mCallBack.LoginState(mLoginCode, user);
    }

    public void pay(Activity act, PKPayInfo payInfo) {
        keep("pay " + payInfo);
        mCallBack.onPayState(mPayCode);
    }

    public void submitRoleInfo(Activity act, PKReportRoleInfo roleInfo) {
        keep("submitRoleInfo " + roleInfo);
    }

    /**
     * The user logs out in the channel's own account menu.
     */
    public void accountMenuLogout() {
        keep("accountMenuLogout");
        mCallBack.onLogout(3000);
    }

    // For tests and the example: what the channel got, and the answers it gives.
    public List<String> getCalls() {
        return mCalls;
    }

    public IPKGameCallBack getCallBack() {
        return mCallBack;
    }

    public void setInitCode(int code) {
        mInitCode = code;
    }

    /**
     * A null user lets the channel make a new one at each login.
     */
    public void setLoginAnswer(int code, PkUserInfo user) {
        mLoginCode = code;
        mLoginUser = user;
    }

    public void setPayCode(int code) {
        mPayCode = code;
    }
}
