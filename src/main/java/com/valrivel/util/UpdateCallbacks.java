/*
 * Holds a listener interface with separate success and failure callbacks that carry no data.
 */
package com.valrivel.util;

public class UpdateCallbacks {
    public interface UpdateListener {
        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         */
        void onFailure();
    }
}
