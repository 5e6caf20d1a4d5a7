package com.fenbetia;

import java.util.Collection;
import java.util.List;

/**
 * This abstract class implements common behavior among all engines. 
 */
/*package*/ abstract class ProviderBase implements Engine {
    /*package*/ ProviderBase(Phase current) {
	this.current = current;
	this.pending = null;
    }

    /*package*/ abstract void onStart();
    /*package*/ abstract void onSettings(Settings settings);
    /*package*/ abstract boolean onTick(Timestamp now);
    /*package*/ abstract Outcome onWpsStatus(WpsStatus status, Timestamp now);
    /*package*/ abstract Outcome onLocation(LocationSnapshot location, BlockingListener listener, boolean wpsError, boolean locationError, List<Reading> readings);
    /*package*/ abstract Outcome onNotifications(List<Notification> notes, BlockingListener listener);
    /*package*/ abstract void onStop();
    /*package*/ abstract void onPause();
    /*package*/ abstract void onResume();
    /*package*/ abstract void onProviderEvents(Collection<ProviderEvent> events);

    /*package*/ boolean isBusy() { return false; }

    /*package*/ Phase getCurrent() { return current; }

    /*package*/ synchronized Phase getActive()
    {
	return hasPending() ? pending : current;
    }

    /**
     * Set {@code phase} as the pending phase, returning {@code true}. The previous
     * pending phase, if any, is replaced by this call.
     */
    /*package*/ synchronized boolean setPending(Phase phase)
    {
	pending = phase;
	return true;
    }

    /*package*/ synchronized boolean hasPending()
    {
	return pending != null;
    }

    /** Commit the pending phase if there is one */
    /*package*/ synchronized boolean commitPending()
    {
	final boolean hasPending = hasPending();
	if (hasPending) {
	    current = pending;
	    pending = null;
	}

	return hasPending;
    }

    private Phase current;
    private Phase pending;
}
