/*
 * Wraps one shared greenrobot EventBus behind static methods that gate delivery. post holds back
 * ordinary events in a queue until both TuneManagerInitialized and TuneGetAdvertisingIdCompleted
 * have been posted, then flushQueue drains the queue in order, and later events go straight to the
 * bus. register resolves a listener's subscriber methods itself, caching them per class, before
 * subscribing each one. enable, disable and clearFlags control the shared volatile flags: nothing
 * is queued, posted or registered while disabled, and clearFlags makes the next session wait for
 * both readiness events again.
 */
package com.tune.ma.eventbus;

import com.tune.BuildConfig;
import com.tune.ma.analytics.model.TuneAnalyticsVariable;
import com.tune.ma.eventbus.event.TuneGetAdvertisingIdCompleted;
import com.tune.ma.eventbus.event.TuneManagerInitialized;
import com.tune.ma.eventbus.event.userprofile.TuneUpdateUserProfile;
import com.tune.ma.utils.TuneDebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.SubscriberMethodFinder;
import org.greenrobot.eventbus.a.b;
import org.greenrobot.eventbus.d;
import org.greenrobot.eventbus.meta.SubscriberInfo;

public class TuneEventBus {

    /**
     * With EventBus, subscribers declared with a higher priority receive an event before lower
     * ones on the same thread, so PRIORITY_FIRST (100) runs ahead of PRIORITY_SECOND (99) and so
     * on down to PRIORITY_IRRELEVANT (2).
     */
    public static final int PRIORITY_IRRELEVANT = 2;
    public static final int PRIORITY_SIXTH = 95;
    public static final int PRIORITY_FIFTH = 96;
    public static final int PRIORITY_FOURTH = 97;
    public static final int PRIORITY_THIRD = 98;
    public static final int PRIORITY_SECOND = 99;
    public static final int PRIORITY_FIRST = 100;


    private static EventBus eventBus;
    private static List<Object> eventQueue;
    /**
     * These flags are volatile because enable, clearFlags, isEnabled and register read or write
     * them without taking the class lock.
     */
    private static volatile boolean enabled;
    private static volatile boolean managerInitialized;
    private static volatile boolean advertisingIdCompleted;

    static {
        d eventBusBuilder = EventBus.builder();
        eventBusBuilder.e = BuildConfig.DEBUG_MODE;
        eventBus = new EventBus(eventBusBuilder);

        // Holds events posted before both readiness events have arrived; disable clears it and
        // flushQueue empties it.
        eventQueue = Collections.synchronizedList(new ArrayList<Object>());
        enabled = false;
        managerInitialized = false;
        advertisingIdCompleted = false;
    }

    /**
     * Signals that an event to the bus to subscribers of events of the event class.
     *
     * @param object   the event that occurred.
     */
    public synchronized static void post(Object object) {
        // While disabled every post is dropped, including the two readiness events, so their flags
        // stay unchanged.
        if (enabled) {
            // The readiness events are consumed here and never reach subscribers; whichever of the
            // two arrives second triggers the flush.
            if (object instanceof TuneManagerInitialized) {
                managerInitialized = true;
                if (advertisingIdCompleted) {
                    flushQueue();
                }
            } else if (object instanceof TuneGetAdvertisingIdCompleted) {
                // The flag is set even for a type with no case below; that type adds no profile
                // update but still opens the gate.
                advertisingIdCompleted = true;
                TuneGetAdvertisingIdCompleted event = (TuneGetAdvertisingIdCompleted)object;
                switch (event.getType()) {
                    case GOOGLE_AID:
                        TuneUpdateUserProfile adIdEvent = new TuneUpdateUserProfile(new TuneAnalyticsVariable("google_aid", event.getDeviceId()));
                        TuneUpdateUserProfile adIdTrackingDisabledEvent = new TuneUpdateUserProfile(new TuneAnalyticsVariable("google_ad_tracking_disabled", event.getLimitAdTrackingEnabled()));
                        // Inserting at the front makes these updates go out before anything queued
                        // earlier, e.g. queue [A, B] becomes [google_aid,
                        // google_ad_tracking_disabled, A, B].
                        eventQueue.add(0, adIdEvent);
                        eventQueue.add(1, adIdTrackingDisabledEvent);
                        break;
                    case FIRE_AID:
                        TuneUpdateUserProfile fireAidEvent = new TuneUpdateUserProfile(new TuneAnalyticsVariable("fire_aid", event.getDeviceId()));
                        TuneUpdateUserProfile fireAidTrackingDisabledEvent = new TuneUpdateUserProfile(new TuneAnalyticsVariable("fire_ad_tracking_disabled", event.getLimitAdTrackingEnabled()));
                        eventQueue.add(0, fireAidEvent);
                        eventQueue.add(1, fireAidTrackingDisabledEvent);
                        break;
                    case ANDROID_ID:
                        TuneUpdateUserProfile androidIdEvent = new TuneUpdateUserProfile(new TuneAnalyticsVariable("android_id", event.getDeviceId()));
                        // Only one entry is inserted here, so earlier queued events follow
                        // directly after it.
                        eventQueue.add(0, androidIdEvent);
                }
                if (managerInitialized) {
                    flushQueue();
                }
            } else if (managerInitialized && advertisingIdCompleted) {
                eventBus.post(object);
            } else {
                TuneDebugLog.d("Adding event " + object.getClass().getName() + " to queue with current size " + eventQueue.size());
                eventQueue.add(object);
            }
        }
    }

    /**
     * Registers all subscriber methods on the listener object. This should be called for the object that has the
     * @Subscribe methods in its class.
     *
     * @param object   The listener the invoking component or UI.
     */
    @SuppressWarnings("unchecked")
    public static void register(Object object) {
        // The argument must be non-null because getClass is called on it.
        if (enabled) {
            Class<?> subscriberClass = object.getClass();
            SubscriberMethodFinder subscriberMethodFinder = eventBus.subscriberMethodFinder;
            // A class is resolved once; later calls for the same class reuse the cached list and
            // go straight to subscribing.
            List<SubscriberMethod> subscriberMethods = (List<SubscriberMethod>) SubscriberMethodFinder.METHOD_CACHE.get(subscriberClass);
            if (subscriberMethods == null) {
                // Resolve the subscriber methods of the class and its super classes, then cache them
                SubscriberMethodFinder.FindState findState = SubscriberMethodFinder.prepareFindState();
                findState.initForSubscriber(subscriberClass);
                if (subscriberMethodFinder.ignoreGeneratedIndex) {
                    // Without the generated index, each class from the subscriber up through its
                    // superclasses is scanned by reflection.
                    while (findState.clazz != null) {
                        subscriberMethodFinder.findUsingReflectionInSingleClass(findState);
                        findState.moveToSuperclass();
                    }
                } else {
                    while (findState.clazz != null) {
                        SubscriberInfo subscriberInfo = null;
                        // The info found for the previous class may describe its superclass; it is
                        // reused only when it matches the class now being scanned.
                        if (findState.subscriberInfo != null && findState.subscriberInfo.getSuperSubscriberInfo() != null) {
                            SubscriberInfo superclassInfo = findState.subscriberInfo.getSuperSubscriberInfo();
                            if (findState.clazz == superclassInfo.getSubscriberClass()) {
                                subscriberInfo = superclassInfo;
                            }
                        }
                        // Otherwise the configured indexes are tried in order, and the first
                        // non-null result is used.
                        if (subscriberInfo == null && subscriberMethodFinder.subscriberInfoIndexes != null) {
                            for (b subscriberInfoIndex : (List<b>) subscriberMethodFinder.subscriberInfoIndexes) {
                                subscriberInfo = subscriberInfoIndex.a();
                                if (subscriberInfo != null) {
                                    break;
                                }
                            }
                        }
                        findState.subscriberInfo = subscriberInfo;
                        if (findState.subscriberInfo != null) {
                            for (SubscriberMethod subscriberMethod : findState.subscriberInfo.getSubscriberMethods()) {
                                // Only methods that checkAdd accepts are kept; when no info is
                                // found for a class, it falls back to reflection.
                                if (findState.checkAdd(subscriberMethod.method, subscriberMethod.eventType)) {
                                    findState.subscriberMethods.add(subscriberMethod);
                                }
                            }
                        } else {
                            subscriberMethodFinder.findUsingReflectionInSingleClass(findState);
                        }
                        findState.moveToSuperclass();
                    }
                }
                subscriberMethods = SubscriberMethodFinder.getMethodsAndRelease(findState);
                // A class with no subscriber methods anywhere in its hierarchy fails here and is
                // not cached, so each later attempt repeats the search and throws again.
                if (subscriberMethods.isEmpty()) {
                    throw new EventBusException("Subscriber " + subscriberClass
                            + " and its super classes have no public methods with the @Subscribe annotation");
                }
                SubscriberMethodFinder.METHOD_CACHE.put(subscriberClass, subscriberMethods);
            }
            // Subscribing holds the bus's own lock, so all of one listener's methods are added
            // together.
            synchronized (eventBus) {
                for (SubscriberMethod subscriberMethod : subscriberMethods) {
                    eventBus.subscribe(object, subscriberMethod);
                }
            }
        }
    }

    /**
     * Unregisters all subscriber methods on the listener object.
     *
     * @param object   The listener the invoking component or UI.
     */
    public static void unregister(Object object) {
        // Unlike register, a null listener is ignored here.
        if (enabled && object != null) {
            eventBus.unregister(object);
        }
    }

    /**
     * Disables the TuneEventBus.
     */
    public synchronized static void disable() {
        // Only the queue is cleared, not the readiness flags; call clearFlags as well so a later
        // enable starts queuing again.
        enabled = false;
        eventQueue.clear();
    }

    /**
     * Enables the TuneEventBus.
     */
    public static void enable() {
        // Flags and queue are left as they are, so if both readiness events were already seen,
        // posts go straight to the bus.
        enabled = true;
    }

    /**
     * Clears boolean flags so they can be reused between sessions.
     */
    public static void clearFlags() {
        // After this, post queues ordinary events again until both readiness events are posted
        // once more.
        managerInitialized = false;
        advertisingIdCompleted = false;
    }

    /**
     * Runs under the same class lock as post and disable, so no new event can be queued or cleared
     * while the queue drains.
     */
    private synchronized static void flushQueue() {
        Iterator<Object> eventQueueIterator = eventQueue.iterator();
        while (eventQueueIterator.hasNext()) {
            Object event = eventQueueIterator.next();
            eventBus.post(event);
            // Each event is removed only after eventBus.post returns. If it throws, that event and
            // the rest stay queued.
            eventQueueIterator.remove();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void clearCaches() {
        // Clears EventBus's static caches; register resolves a class again if its entry is no
        // longer in METHOD_CACHE.
        EventBus.clearCaches();
    }

}
