package com.fenbetia;

/** Something that reports its changes to one {@link Listener}. */
public interface Observable {
    void setListener(Listener listener);
}
