// Stand-in for the IOC framework's event bus (com.android.pc.ioc.event.EventBus): register a subscriber,
// post an event; the event reaches each subscriber's public onEventMainThread(EventType) on the main thread,
// chosen by the event's type; unregister takes a subscriber off.
package com.android.pc.ioc.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus defaultBus = new EventBus();
    // held weakly: a subscriber that is not unregistered does not stay alive through the bus
    private final List<WeakReference<Object>> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return defaultBus;
    }

    public void register(Object subscriber) {
        for (WeakReference<Object> ref : subscribers) {
            if (ref.get() == subscriber) {
                return;
            }
        }
        subscribers.add(new WeakReference<>(subscriber));
    }

    public void unregister(Object subscriber) {
        for (WeakReference<Object> ref : subscribers) {
            if (ref.get() == subscriber) {
                subscribers.remove(ref);
            }
        }
    }

    public void post(Object event) {
        for (WeakReference<Object> ref : subscribers) {
            Object subscriber = ref.get();
            if (subscriber == null) {
                subscribers.remove(ref);
                continue;
            }
            for (Method m : subscriber.getClass().getMethods()) {
                if (m.getName().equals("onEventMainThread") && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    Runnable call = () -> {
                        try {
                            m.invoke(subscriber, event);
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException("onEventMainThread failed", e);
                        }
                    };
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        call.run();
                    } else {
                        new Handler(Looper.getMainLooper()).post(call);
                    }
                }
            }
        }
    }
}
