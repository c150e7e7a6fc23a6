/* Stand-in for iFlytek's speech SDK (not rebuilt here): told the recognizer's start-up code. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
