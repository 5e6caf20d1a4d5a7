package com.fenbetia;

/** Something a {@link BlockingListener} waits for: it reports itself to the listener it is registered with. */
public class Notification extends ObservableBase {
    void register(Listener listener) {
        setListener(listener);
    }
}
