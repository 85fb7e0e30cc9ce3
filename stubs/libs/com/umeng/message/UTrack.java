/*
 * Stand-in for the Umeng push SDK's UTrack (com.umeng.message): only the alias callback.
 */
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
