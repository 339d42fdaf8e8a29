package nl.melvizo.kvw.app.android.event.base;

import de.greenrobot.event.EventBus;

/**
 * Base for events posted on the default EventBus; each subclass decides what counts as success.
 */
public abstract class LoadingEvent {

    /**
     * Post this EventBus event using default EventBus.
     */
    public void postEvent() {
        EventBus.getDefault().post(this);
    }

    /**
     * Post this EventBus event using default EventBus as sticky event.
     */
    public void postStickyEvent() {
        // A sticky event stays on the bus and is also delivered to subscribers that register
        // later.
        EventBus.getDefault().postSticky(this);
    }

    public abstract boolean isSuccess();

}
