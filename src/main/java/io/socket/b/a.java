package io.socket.b;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

/**
 * Keeps a collection of listeners per event name and calls each of them,
 * with the provided arguments, when that event is emitted.
 */
public class a {

    private ConcurrentMap<String, ConcurrentLinkedQueue<a_2>> a_4 =
            new ConcurrentHashMap<String, ConcurrentLinkedQueue<a_2>>();

    /**
     * Represents a listener.
     */
    public interface a_2 {
        void call(Object... args);
    }

    /**
     * Adds a listener.
     *
     * @param event    An event name.
     * @param listener A listener.
     * @return a reference to itself.
     */
    public a a(String event, a_2 listener) {
        // Two threads may both see no queue. putIfAbsent keeps only the first one stored, and the
        // loser switches to it so that its listener is never lost.
        ConcurrentLinkedQueue<a_2> callbacks = a_4.get(event);
        if (callbacks == null) {
            callbacks = new ConcurrentLinkedQueue<a_2>();
            ConcurrentLinkedQueue<a_2> old = a_4.putIfAbsent(event, callbacks);
            if (old != null) {
                callbacks = old;
            }
        }

        // Duplicates are allowed, so a listener added twice is called twice per emit.
        callbacks.add(listener);
        return this;
    }

    /**
     * Adds a one time listener for the event. The listener is invoked only the
     * first time the event is fired, after which it is removed.
     *
     * @param event    An event name.
     * @param listener A listener.
     * @return a reference to the emitter.
     */
    public a b(final String event, final a_2 listener) {
        // The wrapper removes itself before calling the listener. This means an emit of the same
        // event from inside the listener does not call it again.
        a(event, new b(event, listener));
        return this;
    }

    /**
     * Removes all registered listeners.
     *
     * @return a reference to the emitter.
     */
    public a i() {
        a_4.clear();
        return this;
    }

    /**
     * Removes all listeners of the specified event.
     *
     * @param event An event name.
     * @return a reference to the emitter.
     */
    public a b(String event) {
        a_4.remove(event);
        return this;
    }

    /**
     * Removes a listener.
     *
     * @param event    An event name.
     * @param listener A listener.
     * @return a reference to the emitter.
     */
    public a c(String event, a_2 listener) {
        ConcurrentLinkedQueue<a_2> callbacks = a_4.get(event);
        if (callbacks != null) {
            Iterator<a_2> it = callbacks.iterator();
            while (it.hasNext()) {
                // Only the first match is removed, so one call undoes one registration. The queue
                // stays in the map even when it becomes empty.
                if (a(listener, it.next())) {
                    it.remove();
                    break;
                }
            }
        }
        return this;
    }

    // A listener matches itself or a one time wrapper around it.
    private static boolean a(a_2 listener, a_2 fn) {
        // Compares with equals. It also unwraps a one-time wrapper, so passing the original
        // listener removes it.
        if (listener.equals(fn)) {
            return true;
        } else if (fn instanceof b) {
            return listener.equals(((b) fn).b);
        } else {
            return false;
        }
    }

    /**
     * Executes each of listeners with the given args.
     *
     * @param event An event name.
     * @param args  Values passed to each listeners.
     * @return a reference to the emitter.
     */
    public a a(String event, Object... args) {
        ConcurrentLinkedQueue<a_2> callbacks = a_4.get(event);
        if (callbacks != null) {
            // The queue iterator is weakly consistent. Adding or removing listeners during an emit
            // never throws, but a change may or may not be seen by this pass.
            for (a_2 listener : callbacks) {
                listener.call(args);
            }
        }

        return this;
    }

    /**
     * Returns a list of listeners for the specified event name.
     *
     * @param event An event name.
     * @return A list of listeners, or an empty list if no listener registered.
     */
    public List<a_2> c(String event) {
        ConcurrentLinkedQueue<a_2> callbacks = a_4.get(event);
        // Returns a copy, so changes to it do not affect the registered listeners.
        return callbacks != null ?
                new ArrayList<a_2>(callbacks) :
                new ArrayList<a_2>(0);
    }

    /**
     * Check for listeners for the specified event name.
     *
     * @param event An event name.
     * @return returns true if has listeners for the specified event name else
     * false.
     */
    public boolean d(String event) {
        ConcurrentLinkedQueue<a_2> callbacks = a_4.get(event);
        // An empty queue left behind by removals counts as having no listeners.
        return callbacks != null && !callbacks.isEmpty();
    }

    private class b implements a_2 {

        public final String a;
        public final a_2 b;

        public b(String event, a_2 fn) {
            super();
            this.a = event;
            this.b = fn;
        }

        @Override
        public void call(Object... args) {
            a.this.c(a, this);
            b.call(args);
        }
    }
}
