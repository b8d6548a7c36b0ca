// Stand-in for the channel SDK's callback type (the real SDK is not served): the members the plug-in implements.
package com.selrivik.pksuper.protocol.sdk;

import com.selrivik.pksuper.protocol.response.PkUserInfo;

public interface IPKGameCallBack {
    void onInitState(int code, String msg);

    void LoginState(int code, PkUserInfo loginInfo);

    void onPayState(int code);

    void onLogout(int code);
}
