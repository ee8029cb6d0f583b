// Stand-in for FML (Forge 1.7.10)'s EventBus: calls subscribers by event type and priority.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    private record Listener(Object owner, Object target, Method method, Class<?> type, EventPriority priority,
        boolean receiveCanceled, long order) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private long registered;

    /** An object registers its instance handlers; a Class registers its static ones. */
    public synchronized void register(Object target) {
        if (target == null) return;
        for (Listener l : listeners) {
            if (l.owner() == target) return;
        }
        // Passing a Class registers its static handlers here. FML 1.7.10's bus instead looks only
        // at the methods of the target object's own class.
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        List<Listener> added = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            // Declared methods of every class up to Object are searched and made accessible, so
            // private handlers run here. FML 1.7.10 takes only public methods.
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || statics && !Modifier.isStatic(m.getModifiers())) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
                }
                if (added.stream().anyMatch(l -> l.method().getName().equals(m.getName())
                    && l.type() == m.getParameterTypes()[0])) continue;
                m.setAccessible(true);
                added.add(new Listener(target, Modifier.isStatic(m.getModifiers()) ? null : target, m, m.getParameterTypes()[0], sub.priority(),
                    sub.receiveCanceled(), registered++));
            }
        }
        listeners.addAll(added);
    }

    public synchronized void unregister(Object target) {
        listeners.removeIf(l -> l.owner() == target);
    }

    /** Returns whether the event ended cancelled. */
    public boolean post(Event event) {
        List<Listener> matching = new ArrayList<>();
        for (Listener l : listeners) {
            if (l.type().isInstance(event)) matching.add(l);
        }
        matching.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
        for (Listener l : matching) {
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            try {
                l.method().invoke(l.target(), event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException r) throw r;
                if (cause instanceof Error err) throw err;
                throw new RuntimeException(cause);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
