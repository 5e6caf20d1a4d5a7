/*
 * Queues notifications from its registered sources, skipping duplicates, and hands them out in
 * batches: onNotification adds one and wakes waiters, while take waits and then swaps in a fresh
 * list.
 */
package com.fenbetia;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects notifications and lets callers wait for them
 */
public class BlockingListener implements Listener
{
    public BlockingListener(Notification... requests)
    {
	items = new ArrayList<Notification>(requests.length);
	for (Notification request : requests) {
	    if (request != null) {
		request.register(this);
	    }
	}
    }

    public List<Notification> take() throws InterruptedException
    {
	return take(Long.MAX_VALUE);
    }

    public synchronized List<Notification> take(long timeout) throws InterruptedException
    {
	// Waits once only, so a timeout with nothing queued returns an empty list.
	if (items.isEmpty()) {
	    wait(timeout);
	}

	// Swapping lists hands the caller the whole batch and clears the queue.
	ArrayList<Notification> temp = items;
	items = new ArrayList<Notification>();
	return temp;
    }

    public synchronized void onNotification(Notification note)
    {
	if (!items.contains(note)) {
	    items.add(note);
	}

	notifyAll();
    }

    public void takeInto(List<Notification> temp, long timeout) throws InterruptedException
    {
	for (Notification item : take(timeout)) {
	    if (!temp.contains(item)) {
		temp.add(item);
	    }
	}
    }

    private ArrayList<Notification> items;
}
