// Stand-in for Umeng U-Push (com.umeng.message, not served): the alias callback type.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
