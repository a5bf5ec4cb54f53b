/*
 * Stand-in of io.rong.eventbus.EventBus, RongCloud IMKit's copy of greenrobot EventBus 2.x (the
 * RongCloud SDK is not served): hands every call on to the served de.greenrobot.event.EventBus
 * 2.4.0, so posted events reach the subscribers' onEvent* methods.
 */
package io.rong.eventbus;

public class EventBus {
    private static volatile EventBus defaultInstance;

    private final de.greenrobot.event.EventBus bus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        this.bus = bus;
    }

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    // Shares greenrobot's default bus; the real one has separate subscribers.
                    defaultInstance = new EventBus(de.greenrobot.event.EventBus.getDefault());
                }
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
