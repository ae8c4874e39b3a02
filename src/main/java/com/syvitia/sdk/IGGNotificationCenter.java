/*
 * Hands notifications to the observers registered under their name, on the caller's thread.
 */
package com.syvitia.sdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a map from notification name to its observers; addObserver fills it under the instance
 * lock, while postNotification holds that lock only to look up the list and calls the observers
 * outside it, so an observer may register others while being notified.
 */
public class IGGNotificationCenter {

    public interface Observer {
        void onNotification(IGGNotification notification);
    }

    private static IGGNotificationCenter instance;

    private final Map<String, List<Observer>> observers = new HashMap<>();

    public static synchronized IGGNotificationCenter sharedInstance() {
        if (instance == null) {
            instance = new IGGNotificationCenter();
        }
        return instance;
    }

    /**
     * An observer registered again under the same name is still notified once.
     */
    public synchronized void addObserver(String name, Observer observer) {
        List<Observer> named = observers.get(name);
        if (named == null) {
            // A copy-on-write list lets a post iterate with no lock held. An observer added during
            // that loop is first notified by the next post.
            named = new CopyOnWriteArrayList<>();
            observers.put(name, named);
        }
        if (!named.contains(observer)) {
            named.add(observer);
        }
    }

    public void postNotification(IGGNotification notification) {
        List<Observer> named;
        synchronized (this) {
            named = observers.get(notification.getName());
        }
        // A name that no observer registered under is posted to nobody.
        if (named != null) {
            for (Observer observer : named) {
                observer.onNotification(notification);
            }
        }
    }
}
