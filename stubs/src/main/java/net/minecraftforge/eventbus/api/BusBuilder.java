// Stand-in for Forge's event bus: dispatches by event type and priority, as Forge's does.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public final class BusBuilder implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call, int order,
                            Set<Class<?>> refused) {
        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call, int order) {
            this(priority, receiveCanceled, type, call, order, java.util.concurrent.ConcurrentHashMap.newKeySet());
        }
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final Set<Class<?>> registeredClasses = new HashSet<>();

    public static IEventBus builder() { return new BusBuilder(); }

    @Override
    public synchronized void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        if (isClass ? !registeredClasses.add((Class<?>) target) : !registered.add(target)) return;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            // A @SubscribeEvent method whose static modifier does not match the kind of
            // registration (class or instance) is skipped silently here. Forge's bus throws
            // IllegalArgumentException for it.
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Bad @SubscribeEvent method " + m);
            }
            Object receiver = isClass ? null : target;
            add(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], e -> {
                try {
                    m.invoke(receiver, e);
                } catch (InvocationTargetException ex) {
                    Throwable cause = ex.getCause();
                    if (cause instanceof RuntimeException r) throw r;
                    if (cause instanceof Error err) throw err;
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            });
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge's bus works out the event type from the lambda's type argument at this point and
        // fails if it can't. This stub stores no type.
        addListener(EventPriority.NORMAL, false, null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, null, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(priority, receiveCanceled, eventType, (Consumer<Event>) consumer);
    }

    private synchronized void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {
        listeners.add(new Listener(priority, receiveCanceled, type, call, listeners.size()));
        listeners.sort((a, b) -> a.priority != b.priority ? a.priority.compareTo(b.priority) : Integer.compare(a.order, b.order));
    }

    /**
     * A listener added as a lambda carries no event type at run time; it is offered every event and
     * one whose cast fails at its own entry is taken as not listening to that type.
     */
    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (l.type != null && !l.type.isInstance(event) || l.refused.contains(event.getClass())) continue;
            if (event.isCancelable() && event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) {
                l.call.accept(event);
                continue;
            }
            try {
                l.call.accept(event);
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                // Once hot, the JVM throws this cast failure without a trace; a failure inside the
                // listener itself has its own frame on top.
                if (trace.length > 0 && !trace[0].getClassName().equals(BusBuilder.class.getName())) throw e;
                // Remembered, so the failing cast is not retried.
                l.refused.add(event.getClass());
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
