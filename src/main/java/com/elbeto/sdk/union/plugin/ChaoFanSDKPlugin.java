/*
 * Connects a game-facing plugin base class to the PKGameSDK singleton. Activity lifecycle calls
 * are passed straight through, while login, payment, role reporting and logout are turned into
 * that SDK's request objects and callbacks. The channel SDK is initialized lazily on the first
 * login, and the single IPKGameCallBack registered then carries login, pay and logout results back
 * through the base class notify methods. Login runs as a chain: init, then the SDK login, then a
 * server token check on a worker thread. Role data reported by the game is cached, so a role
 * report made before pay lets blank pay fields be filled.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrivik.pksuper.protocol.request.PKPayInfo;
import com.selrivik.pksuper.protocol.request.PKReportRoleInfo;
import com.selrivik.pksuper.protocol.response.PkUserInfo;
import com.selrivik.pksuper.protocol.sdk.IPKGameCallBack;
import com.selrivik.pksuper.protocol.sdk.PKGameSDK;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;

import java.util.Hashtable;

import org.json.JSONObject;

public class ChaoFanSDKPlugin extends AbsSDKPlugin {
    /**
     * Moves from UN_INIT to INIT_ING when init starts, then to INIT_SUCCESS or INIT_FAIL from the
     * init callback; INIT_FAIL and UN_INIT both let the next login start init again.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;
    /**
     * Only the most recent listener is kept, so a login made while init is pending replaces the
     * earlier one, and only the last caller is answered when init finishes.
     */
    private OnEventChainListener mOnLoginEventChainListener;
    /**
     * Set true when the SDK reports a successful login code, and set false on logout and on every
     * login failure; it is written both from the SDK callback and from the token-check thread.
     */
    private boolean isLogin = false;
    /**
     * 此处的参数就是传递进来的Context对象;
     *
     * @param context the context
     */
    public ChaoFanSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application app) {
        // Only logs; the channel SDK is initialized on demand from login, not here.
        debug("onApplicationCreate");
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }
    /**
     * 其他生命周期方法<b><br/>注意: 是{@link Activity}的生命周期函数,而非{@link Application}的;</b>
     *
     * @param act the activity
     */
    @Override
    public void onCreate(Activity act) {
        debug("onCreate");
        // The flag is set before forwarding, so onStart can tell whether this plugin's onCreate
        // has already run.
        onCreateInvoke=true;
        PKGameSDK.getInstance().onCreate(act);
    }
    /**
     * Once set it stays true, so onStart calls onCreate itself only if no onCreate has reached
     * this plugin before.
     */
    private boolean onCreateInvoke;

    /**
     * 其他生命周期方法<b><br/>注意: 是{@link Activity}的生命周期函数,而非{@link Application}的;</b>
     */
    @Override
    public void onStart(Activity act) {
        // Ensures the SDK sees onCreate before its first onStart, even when the host forwards only
        // onStart.
        if(!onCreateInvoke){
            onCreate(act);
        }
        debug("onStart");
        PKGameSDK.getInstance().onStart(act);
    }

    /**
     * 其他生命周期方法<b><br/>注意: 是{@link Activity}的生命周期函数,而非{@link Application}的;</b>
     */
    @Override
    public void onRestart(Activity act) {
        debug("onRestart");
        PKGameSDK.getInstance().onRestart(act);
    }

    /**
     * 其他生命周期方法<b><br/>注意: 是{@link Activity}的生命周期函数,而非{@link Application}的;</b>
     */
    @Override
    public void onPause(Activity act) {
        debug("onPause");
        PKGameSDK.getInstance().onPause(act);
    }

    /**
     * 其他生命周期方法<b><br/>注意: 是{@link Activity}的生命周期函数,而非{@link Application}的;</b>
     */
    @Override
    public void onResume(Activity act) {
        debug("onResume");
        PKGameSDK.getInstance().onResume(act);
    }

    /**
     * 其他生命周期方法<b><br/>注意: 是{@link Activity}的生命周期函数,而非{@link Application}的;</b>
     */
    @Override
    public void onStop(Activity act) {
        debug("onStop");
        PKGameSDK.getInstance().onStop(act);
    }

    /**
     * 其他生命周期方法<b><br/>注意: 是{@link Activity}的生命周期函数,而非{@link Application}的;</b>
     */
    @Override
    public void onDestroy(Activity act) {
        debug("onDestroy");
        PKGameSDK.getInstance().onDestroy(act);
    }

    /**
     * 其他生命周期方法<b><br/>注意: 是{@link Activity}的生命周期函数,而非{@link Application}的;</b>
     */
    @Override
    public void onNewIntent(Activity act, Intent intent) {
        debug("onNewIntent");
        PKGameSDK.getInstance().onNewIntent(act, intent);
    }

    /**
     * 其他生命周期方法<b><br/>注意: 是{@link Activity}的生命周期函数,而非{@link Application}的;</b>
     */
    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
        PKGameSDK.getInstance().onActivityResult(act,requestCode,resultCode,data);
    }


    /**
     * 返回键处理，此处只输出日志。
     *
     * @param act the activity
     */
    @Override
    public void onBackPressed(Activity act) {
        // Unlike the Activity lifecycle calls above, back presses are not passed to PKGameSDK.
        debug("onBackPressed");
    }

    /**
     * 其他生命周期方法<b><br/>注意: 是{@link Activity}的生命周期函数,而非{@link Application}的;</b>
     */
    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions,
                                           int[] grantResults) {
        debug("onRequestPermissionsResult");
        PKGameSDK.getInstance().onRequestPermissionsResult(act,requestCode,permissions,grantResults);
    }

    /**
     * 在此实现登录逻辑; 渠道SDK未初始化时先进行初始化。
     *
     * @param act 该Activity可以从{@link AbsSDKPlugin#getCurrentActivity()}方法中获取
     */
    @Override
    public void login(final Activity act) {
        debug("login");
        // If init has already succeeded, the listener runs at once; otherwise it runs from
        // onInitState. A true flag starts the SDK login, whose result arrives in LoginState. A
        // false flag reports the init failure message as a login failure.
        initChannelSDK(act, new OnEventChainListener() {
            @Override
            public void onExecute(boolean flag, String msg) {
                if (flag) {
                    // The duplicate check applies only after init has succeeded; when the flag is
                    // already set, the call returns without notifying the caller at all.
                    if (isLogin) {
                        debug("SDK已经登录成功，请勿重复登录");
                        return;
                    }
                    //开始登录
                    PKGameSDK.getInstance().login();
                } else {
                    notifyLoginFailed(msg);
                }
            }
        });
    }

    /**
     * 退出用户帐号。
     */
    @Override
    public void logout(final Activity act) {
        debug("logout");
        // Only the local flag is cleared; no logout call is made on PKGameSDK here.
        isLogin=false;
        // With no logout listener registered, the fallback is restartApp on the current Activity
        // instead of a notification.
        if (getOnSdkLogoutListener()!=null){
            debug("HuoSdkManager->通知游戏登出");
            getOnSdkLogoutListener().onLogout(null);
        }else{
            debug("HuoSdkManager->getOnSdkLogoutListener() is null");
            restartApp(getCurrentActivity());
        }
    }

    /**
     * <h1><i>执行支付</i></h1>
     * 区服、角色信息为空时使用缓存的角色信息代替。
     *
     * @param act
     * @param payInfo 支付信息
     */
    @Override
    public void pay(Activity act, PayInfo payInfo) {
        debug("pay");
        // The server data is JSON carrying the money and attach values; a null or empty string
        // fails the payment before any parsing.
        String realServerData=payInfo.getServerPayData();
        if (TextUtils.isEmpty(realServerData)) {
            notifyPayFailed("server pay data is null");
            return;
        }
        try {
            JSONObject data=new JSONObject(realServerData);
            // optString gives an empty string for a missing key, so a missing money value reaches
            // Float.parseFloat(""), throws NumberFormatException, and is reported through the
            // catch block as a failed payment.
            String money=data.optString("money");
            String attach=data.optString("attach");
            // Each role and server field below uses the same precedence: the PayInfo value if it
            // is non-empty, else the cached value from the last role report if that is non-empty,
            // else the literal default set here. For example, an empty PayInfo server id with a
            // cached "s9" gives "s9"; with an empty cache as well, it stays "2".
            String roleId="2";
            // Product id and name have no cached fallback, only these literal defaults.
            String productId=(TextUtils.isEmpty(payInfo.getProductId()))?"1":payInfo.getProductId();
            String productName=(TextUtils.isEmpty(payInfo.getProductName()))?"游戏充值":payInfo.getProductName();
            String serverId="2";
            String serverName="2";
            String roleName="2";
            String roleLevel="0";
            if ((TextUtils.isEmpty(payInfo.getServerId()))&&(!TextUtils.isEmpty(mCacheServerId))){
                debug("CP支付传的区服id为空，用缓存的区服id代替");
                serverId=mCacheServerId;
            }else if(!TextUtils.isEmpty(payInfo.getServerId())){
                serverId=payInfo.getServerId();
            }
            if ((TextUtils.isEmpty(payInfo.getServerName()))&&(!TextUtils.isEmpty(mCacheServerName))){
                debug("CP支付传的区服名为空，用缓存的区服名代替");
                serverName=mCacheServerName;
            }else if(!TextUtils.isEmpty(payInfo.getServerName())){
                serverName=payInfo.getServerName();
            }
            if ((TextUtils.isEmpty(payInfo.getRoleId()))&&(!TextUtils.isEmpty(mCacheRoleId))){
                debug("CP支付传的角色id为空，用缓存的角色id代替");
                roleId=mCacheRoleId;
            }else if(!TextUtils.isEmpty(payInfo.getRoleId())){
                roleId=payInfo.getRoleId();
            }
            if ((TextUtils.isEmpty(payInfo.getRoleName()))&&(!TextUtils.isEmpty(mCacheRoleName))){
                debug("CP支付传的角色名为空，用缓存的角色名代替");
                roleName=mCacheRoleName;
            }else if(!TextUtils.isEmpty(payInfo.getRoleName())){
                roleName=payInfo.getRoleName();
            }
            if ((TextUtils.isEmpty(payInfo.getRoleLevel()))&&(!TextUtils.isEmpty(mCacheRoleLevel))){
                debug("CP支付传的角色等级为空，用缓存的角色等级代替");
                roleLevel=mCacheRoleLevel;
            }else if(!TextUtils.isEmpty(payInfo.getRoleLevel())){
                roleLevel=payInfo.getRoleLevel();
            }
            PKPayInfo mPayInfo = new PKPayInfo();
            mPayInfo.setAmount(Float.parseFloat(money));
            mPayInfo.setRole_id(roleId);
            mPayInfo.setAttach(attach);
            mPayInfo.setRole_name(roleName);
            mPayInfo.setProduct_id(productId);
            mPayInfo.setProduct_name(productName);
            mPayInfo.setZone_id(serverId);
            mPayInfo.setZone_name(serverName);
            // roleLevel is never empty here, because it starts as "0" and is only replaced by
            // non-empty values. A level containing any non-digit, such as "-3" or "12a", is sent
            // as 1. An all-digit value too large for int throws in parseInt and ends in the catch
            // block.
            mPayInfo.setRole_level((isPureNumber(roleLevel)?Integer.parseInt(roleLevel):1));
            // The same attach string serves as both the pass-through attach field and the CP order
            // number.
            mPayInfo.setCp_order_sn(attach);
            PKGameSDK.getInstance().pay(act, mPayInfo);
        } catch (Exception e) {
            e.printStackTrace();
            debug("pay->catch->"+e.getMessage());
            notifyPayFailed((!TextUtils.isEmpty(e.getMessage())?e.getMessage():"支付失败。"));
        }
    }
    /**
     * Returns true for an empty string, because the loop never runs, and throws on null;
     * Character.isDigit also accepts non-ASCII Unicode digits.
     */
    public static boolean isPureNumber(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    /**
     * These are filled only by onReportRoleInfo and read only by pay; each holds whatever the last
     * report carried, including null or empty.
     */
    private String mCacheServerId;
    private String mCacheServerName;
    private String mCacheRoleId;
    private String mCacheRoleName;
    private String mCacheRoleLevel;
    /**
     * <h1><i>上报角色信息</i></h1>
     * 缓存角色信息后上报给渠道SDK。
     *
     * @param gameRoleInfo 游戏角色信息
     */
    @Override
    public void onReportRoleInfo(RoleInfo gameRoleInfo) {
        // A null report leaves the previous cache untouched. Otherwise all five fields are
        // overwritten, so an empty field in a new report makes pay fall back to its literal
        // default for that field.
        if (gameRoleInfo!=null){
            debug("HuoSdkManager.onReportRoleInfo->"+gameRoleInfo.getType());
            mCacheServerId=gameRoleInfo.getServerId();
            mCacheServerName=gameRoleInfo.getServerName();
            mCacheRoleId=gameRoleInfo.getRoleId();
            mCacheRoleName=gameRoleInfo.getRoleName();
            mCacheRoleLevel=gameRoleInfo.getRoleLevel();
            debug("缓存角色信息->cacheServerId="+mCacheServerId+",cacheServerName="+mCacheServerName+",cacheRoleId="+mCacheRoleId+",cacheRoleName="+mCacheRoleName+",cacheRoleLevel="+mCacheRoleLevel);
        }
        // The report is passed on even when null; reportRoleInfo returns early in that case.
        reportRoleInfo(gameRoleInfo);
    }
    /**
     * <h1>退出逻辑</h1>
     *
     * @param act      上下文对象
     * @param roleInfo 角色信息
     * @param listener 回调接口
     */
    @Override
    public void exit(Activity act,RoleInfo roleInfo, OnExitListener listener) {
        debug("退出");
        // Exit is left entirely to the base class; PKGameSDK gets no exit call here.
        super.exit(act, roleInfo, listener);
    }

    /**
     * Each call runs the verification on a new Thread, so tokenVerify does not block the SDK
     * callback, and the login result is notified off the calling thread.
     */
    private void tokenCheck(final String mem_id, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Hashtable rejects null values, so a null mem_id or token throws here and
                    // ends as a login failure in the catch block.
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("mem_id", mem_id);
                    params.put("user_token", token);
                    TokenVerifyResponse tcr = tokenVerify(getCurrentActivity(), mem_id, params);
                    // A null response and any exception are both reported as a login failure with
                    // the same message.
                    // Every failure clears the login flag, so the next login is tried.
                    if (tcr != null) {
                        if (tcr.isSuccess()) {
                            // The current user is stored before the success notification, so it is
                            // already in place when listeners are told.
                            UserInfo mUserInfo = createUsdkUserInfo(tcr);
                            setCurrentUser(mUserInfo);
                            notifyLoginSuccess(mUserInfo);
                        } else {
                            isLogin = false;
                            notifyLoginFailed(tcr.getRespMsg());
                        }
                    } else {
                        isLogin = false;
                        notifyLoginFailed("登录失败。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isLogin = false;
                    notifyLoginFailed("登录失败。");
                }

            }
        }).start();
    }

    private void reportRoleInfo(RoleInfo gameRole) {
        if (gameRole == null) {
            return;
        }
        // Null or empty server and role fields are sent as empty strings, and a missing level is
        // sent as "0".
        String serverId = (!TextUtils.isEmpty(gameRole.getServerId()))?gameRole.getServerId():"";
        String serverName = (!TextUtils.isEmpty(gameRole.getServerName()))?gameRole.getServerName():"";
        String roleId = (!TextUtils.isEmpty(gameRole.getRoleId()))?gameRole.getRoleId():"";
        String roleName = (!TextUtils.isEmpty(gameRole.getRoleName()))?gameRole.getRoleName():"";
        String roleLevel = (!TextUtils.isEmpty(gameRole.getRoleLevel()))?gameRole.getRoleLevel():"0";
        String roleVip = (!TextUtils.isEmpty(gameRole.getRolePower()))?gameRole.getRolePower():"0";

        PKReportRoleInfo mRoleInfo = new PKReportRoleInfo();
        mRoleInfo.setRole_id(roleId);
        mRoleInfo.setRole_name(roleName);
        mRoleInfo.setRole_level(roleLevel);
        mRoleInfo.setZone_id(serverId);
        mRoleInfo.setZone_name(serverName);
        // Balance, vip, party name and attach are fixed values, not taken from the RoleInfo.
        mRoleInfo.setBalance("0");
        mRoleInfo.setVip("1");
        mRoleInfo.setParty_name("party_name");
        mRoleInfo.setAttach("");
        // Uses getCurrentActivity because role reports arrive without an Activity argument.
        PKGameSDK.getInstance().submitRoleInfo(getCurrentActivity(),mRoleInfo);
    }

    private void initChannelSDK(Activity activity, OnEventChainListener listener) {
        // The listener is stored before the state check, so an init that is already in progress
        // reports to it when its callback fires.
        mOnLoginEventChainListener = listener;
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            if (listener != null) {
                listener.onExecute(true, "渠道SDK已初始化成功。");
            }
        } else if (mSDKInitState == SDKInitState.INIT_ING) {
            // No second init is started while one is pending; the stored listener is answered from
            // onInitState instead.
            debug("渠道SDK正在初始化，请稍候");
        } else {
            // Both UN_INIT and INIT_FAIL lead here, so a failed init is retried on the next login.
            initChannelSDK(activity);
        }
    }

    private void initChannelSDK(Activity activity) {
        // Set before calling init, so a login arriving before the callback does not start another
        // init.
        mSDKInitState = SDKInitState.INIT_ING;
        // This one callback object receives every later SDK result (login, pay and logout), not
        // only the init result, so the handlers below stay active after init.
        PKGameSDK.getInstance().init(activity, new IPKGameCallBack() {
            @Override
            public void onInitState(int code, String msg) {
                debug("PKGameSDK.getInstance().init-> onInitState code : " + code + "   msg : " + msg);
                // Only code 1 counts as success; any other code marks INIT_FAIL and passes a false
                // flag to the waiting listener.
                if (code == 1) {
                    mSDKInitState = SDKInitState.INIT_SUCCESS;
                    if (mOnLoginEventChainListener != null) {
                        mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功。");
                    }
                } else {
                    mSDKInitState = SDKInitState.INIT_FAIL;
                    if (mOnLoginEventChainListener != null) {
                        mOnLoginEventChainListener.onExecute(false, "渠道SDK初始化失败");
                    }
                }
            }

            @Override
            public void LoginState(int code, PkUserInfo loginInfo) {
                String mem_id = loginInfo.getPublish_user_id();
                String token = loginInfo.getCp_user_token();
                debug("PKGameSDK.getInstance().init-> LoginState code : " + code+"   loginInfo : "+loginInfo.toString());
                // On code 1000 the flag is raised before the token check, so a repeated login is
                // refused while verification is pending; tokenCheck lowers it again if
                // verification fails. Every other code fails the login.
                if (code == 1000) {
                    debug("loginSuccess->mem_id:" + mem_id);
                    isLogin = true;
                    tokenCheck(mem_id, token);
                } else {
                    isLogin = false;
                    notifyLoginFailed("登录失败");
                }
            }

            @Override
            public void onPayState(int code) {
                debug("PKGameSDK.getInstance().init-> onPayState code : " + code);
                // Only code 2000 is reported as paid; every other code becomes a failure with a
                // fixed message.
                if (code == 2000) {
                    notifyPaySuccess();
                } else {
                    notifyPayFailed("支付失败");
                }
            }

            @Override
            public void onLogout(int code) {
                // Code 3000 runs the same steps as logout(); any other code is only logged and
                // leaves the login flag unchanged.
                if (code == 3000) {
                    isLogin=false;
                    debug("onLogout->登出成功");
                    if (getOnSdkLogoutListener()!=null){
                        debug("HuoSdkManager->通知游戏登出");
                        getOnSdkLogoutListener().onLogout(null);
                    }else{
                        debug("HuoSdkManager->getOnSdkLogoutListener() is null");
                        restartApp(getCurrentActivity());
                    }
                }else{
                    debug("onLogout->登出失败");
                }
            }

        });
    }


    /**
     * States of the lazy channel init: INIT_ING blocks a second init, and INIT_FAIL lets the next
     * login retry.
     */
    public enum SDKInitState {
        UN_INIT,            //未初始化
        INIT_ING,           //正在初始化
        INIT_SUCCESS,       //初始化成功
        INIT_FAIL           //初始化失败
    }
}
