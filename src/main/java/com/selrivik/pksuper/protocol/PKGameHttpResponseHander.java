/*
 * Runs HTTP request lifecycle callbacks on the Android main thread, whatever thread reports them.
 * Each handler owns one proxy, which getHttpResponseInterface hands to the networking side as a
 * PKGameHttpResponseInterface. The proxy's onSendRequest, onResponseSuccess, onCancel and
 * onException each pack the callback ID and any payload into a Message for a main-looper Handler.
 * handleMessage then unpacks that message and calls the matching abstract onAsync method of the
 * outer handler, so subclasses can touch UI directly.
 */
package com.selrivik.pksuper.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class PKGameHttpResponseHander {
    /**
     * Created with the handler and never replaced, so every call to getHttpResponseInterface
     * returns this same proxy.
     */
    private final AsyncQLGameHttpResponseHandlerProxy handlerProxy = new AsyncQLGameHttpResponseHandlerProxy();

    public abstract void onAsyncSendRequest(int callbackID);

    public abstract void onAsyncResponseSuccess(int callbackID, PKGameResponseResult result);

    public abstract void onAsyncCancel(int callbackID);

    public abstract void onAsyncException(int callbackID, Exception ex);

    final PKGameHttpResponseInterface getHttpResponseInterface() {
        return this.handlerProxy;
    }

    // Forwards HTTP callbacks to the main thread before dispatching them to the outer handler
    class AsyncQLGameHttpResponseHandlerProxy extends PKGameHttpResponseJsonInterface implements Handler.Callback {
        private static final int ASYNC_MSG_SEND_REQUEST = 0;
        private static final int ASYNC_MSG_RESPONSE_SUCCESS = 1;
        private static final int ASYNC_MSG_CANCEL_SEND = 2;
        private static final int ASYNC_MSG_OTHER_EXCEPTION = 4;
        /**
         * Binding to the main looper with this proxy as the callback makes handleMessage run on
         * the UI thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper(), this);

        AsyncQLGameHttpResponseHandlerProxy() {
        }

        @Override // android.os.Handler.Callback
        public boolean handleMessage(Message msg) {
            // The message code in what picks the hook, and arg1 always carries the callback ID.
            switch (msg.what) {
                case ASYNC_MSG_SEND_REQUEST:
                    PKGameHttpResponseHander.this.onAsyncSendRequest(msg.arg1);
                    return true;
                case ASYNC_MSG_RESPONSE_SUCCESS:
                    PKGameHttpResponseHander.this.onAsyncResponseSuccess(msg.arg1, (PKGameResponseResult) msg.obj);
                    return true;
                case ASYNC_MSG_CANCEL_SEND:
                    PKGameHttpResponseHander.this.onAsyncCancel(msg.arg1);
                    return true;
                // Code 3 is never posted by this proxy; it and any unknown code reach
                // onAsyncException with a generated IllegalArgumentException instead of being
                // dropped.
                case 3:
                default:
                    PKGameHttpResponseHander.this.onAsyncException(msg.arg1, new IllegalArgumentException("This condition branch is undefined."));
                    return true;
                case ASYNC_MSG_OTHER_EXCEPTION:
                    PKGameHttpResponseHander.this.onAsyncException(msg.arg1, (Exception) msg.obj);
                    return true;
            }
        }

        @Override // com.selrivik.pksuper.protocol.PKGameHttpResponseInterface
        public void onSendRequest(int callbackID) {
            // The callback ID fills both arg1 and arg2, but handleMessage reads only arg1.
            this.mHandler.sendMessage(this.mHandler.obtainMessage(ASYNC_MSG_SEND_REQUEST, callbackID, callbackID));
        }

        @Override // com.selrivik.pksuper.protocol.PKGameHttpResponseJsonInterface
        void onResponseSuccess(int callbackID, PKGameResponseResult result) {
            // The result rides in obj and is cast back to PKGameResponseResult in handleMessage.
            this.mHandler.sendMessage(this.mHandler.obtainMessage(ASYNC_MSG_RESPONSE_SUCCESS, callbackID, callbackID, result));
        }

        @Override // com.selrivik.pksuper.protocol.PKGameHttpResponseInterface
        public void onCancel(int callbackID) {
            this.mHandler.sendMessage(this.mHandler.obtainMessage(ASYNC_MSG_CANCEL_SEND, callbackID, callbackID));
        }

        @Override // com.selrivik.pksuper.protocol.PKGameHttpResponseInterface
        public void onException(int callbackID, Exception ex) {
            this.mHandler.sendMessage(this.mHandler.obtainMessage(ASYNC_MSG_OTHER_EXCEPTION, callbackID, callbackID, ex));
        }
    }
}
