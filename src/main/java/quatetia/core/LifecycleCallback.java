package quatetia.core;

/**
 * Told of the game activity's start and stop through SdkManager.dispatchStart and dispatchStop.
 */
public interface LifecycleCallback {
    void onStart();

    void onStop();
}
