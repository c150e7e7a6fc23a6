package com.quatetia.sdk.interf;

/**
 * Called on the main thread for one translation: start, then success with the text or failure
 * with the server's code ("unknown" when the server can't be reached).
 */
public interface TranslationCallback {
    void onTranslateStart();

    void onTranslateFailed(String errMsg);

    void onTranslateSuccess(String result);
}
