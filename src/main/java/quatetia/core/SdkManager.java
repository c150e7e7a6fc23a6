/*
 * A shared registry through which SDK components are looked up: command handlers and service
 * factories keyed by action strings, single collaborators such as login, payment, network and the
 * app callback, and a list of lifecycle callbacks. Add and set methods register entries, lookups
 * return the last registered value or null, and dispatchStart and dispatchStop fan out to every
 * lifecycle callback.
 */
package quatetia.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkManager {

    private Map<String, CommandHandler> handlers;
    private Map<String, ServiceFactory> factories;
    private AppCallback callback;
    private NetworkClient network;
    private StorageProvider storage;
    private SdkConfig config;
    private PaymentProcessor payment;
    private LoginProvider login;
    private UserSession user;
    private List<SdkListener> listeners;
    private final List<LifecycleCallback> lifecycleCallbacks = new ArrayList<>();
    private Tracker tracker;
    private ShareProvider share;
    private AdManager ads;
    private AnalyticsTracker analytics;

    /**
     * The holder class is initialised only on first call, so the instance is created lazily, and
     * JVM class initialisation yields exactly one instance even under concurrent first calls.
     */
    public static SdkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        private static final SdkManager INSTANCE = new SdkManager();
    }

    public ShareProvider getShare() {
        return share;
    }

    public AdManager getAds() {
        return ads;
    }

    public UserSession getUser() {
        return user;
    }

    public AnalyticsTracker getAnalytics() {
        return analytics;
    }

    /**
     * The list is created on first add, so getListeners returns null until a listener has been
     * added.
     */
    public void addListener(SdkListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public List<SdkListener> getListeners() {
        return listeners;
    }

    public void setCallback(AppCallback callback) {
        this.callback = callback;
    }

    public void setPayment(PaymentProcessor payment) {
        this.payment = payment;
    }

    public void addLifecycleCallback(LifecycleCallback lifecycleCallback) {
        lifecycleCallbacks.add(lifecycleCallback);
    }

    /**
     * Callbacks run in registration order, each wrapped on its own so an exception from one is
     * printed and the rest still run; dispatchStop follows the same rule.
     */
    public void dispatchStart() {
        for (LifecycleCallback callback: lifecycleCallbacks) {
            try {
                callback.onStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dispatchStop() {
        for (LifecycleCallback callback: lifecycleCallbacks) {
            try {
                callback.onStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Tracker getTracker() {
        return tracker;
    }

    /**
     * A later registration for the same action replaces the earlier handler; the map is created on
     * first add, so getHandlers returns null before then.
     */
    public void addHandler(String action, CommandHandler handler) {
        if (handlers == null) {
            handlers = new HashMap<>();
        }
        handlers.put(action, handler);
    }

    public void addFactory(String action, ServiceFactory factory) {
        if (factories == null) {
            factories = new HashMap<>();
        }
        factories.put(action, factory);
    }

    public void setLogin(LoginProvider login) {
        this.login = login;
    }

    public LoginProvider getLogin() {
        return login;
    }

    /**
     * Returns null both before any registration and for an unknown action, so callers must
     * null-check.
     */
    public CommandHandler getHandler(String action) {
        if (handlers == null || !handlers.containsKey(action)) {
            return null;
        }
        return handlers.get(action);
    }

    public Map<String, CommandHandler> getHandlers() {
        return handlers;
    }

    public ServiceFactory getFactory(String action) {
        if (factories == null || !factories.containsKey(action)) {
            return null;
        }
        return factories.get(action);
    }

    public AppCallback getCallback() {
        return callback;
    }

    public void setNetwork(NetworkClient network) {
        this.network = network;
    }

    public NetworkClient getNetwork() {
        return network;
    }

    public StorageProvider getStorage() {
        return storage;
    }

    public SdkConfig getConfig() {
        return config;
    }

    public PaymentProcessor getPayment() {
        return payment;
    }
}
