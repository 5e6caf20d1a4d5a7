/*
 * Holds at most one listener and passes itself to it on change. Both setting and notifying
 * synchronize on the instance, so a listener cannot be replaced in the middle of a notification.
 */
package com.fenbetia;

public abstract class ObservableBase implements Observable {
  public static int count = 0;

  private Listener listener;

  protected synchronized void notifyListener() {
    if (listener != null) {
      listener.onChanged(this);
    }
  }

  @Override
  public synchronized void setListener(Listener listener) {
    this.listener = listener;
  }
}
