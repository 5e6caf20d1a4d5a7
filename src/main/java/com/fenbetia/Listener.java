package com.fenbetia;

/** Told of the changes of an {@link ObservableBase}; a changed {@link Notification} is handed to {@link #onNotification}. */
public interface Listener {
    void onNotification(Notification note);

    default void onChanged(ObservableBase source) {
        if (source instanceof Notification) {
            onNotification((Notification) source);
        }
    }
}
