// Stand-in for Forge's IEventBus: listeners keyed by event type, run in priority order when an event is posted.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

public class IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    public void register(Object target) {
        Class<?> type = target instanceof Class<?> cls ? cls : target.getClass();
        boolean statics = target instanceof Class<?>;
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException(method + " must take exactly one Event");
            }
            method.setAccessible(true);
            Object instance = statics ? null : target;
            add(type.getName() + "." + method.getName(), subscribe.priority(), subscribe.receiveCanceled(), method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(instance, event);
                } catch (InvocationTargetException exception) {
                    throw exception.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(exception.getCause());
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                }
            });
        }
    }

    /** The event type is read from the consumer's type argument. */
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> eventType = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (eventType == TypeResolver.Unknown.class) {
            throw new IllegalArgumentException("cannot tell the event type of " + consumer);
        }
        add("listener", EventPriority.NORMAL, false, eventType, event -> consumer.accept((T) event));
    }

    private void add(String name, EventPriority priority, boolean receiveCanceled, Class<?> eventType, Consumer<Event> invoker) {
        listeners.add(new Listener(name + "(" + eventType.getSimpleName() + ")", priority, receiveCanceled, eventType, invoker));
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    /** Runs every listener whose type the event is; returns whether the event ended up cancelled. */
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.eventType.isInstance(event) && (!event.isCanceled() || listener.receiveCanceled)) {
                listener.invoker.accept(event);
            }
        }
        return event.isCanceled();
    }

    /** Each listener as Owner.method(EventType), or listener(EventType) for addListener, in priority order. */
    public List<String> listenerNames() {
        return listeners.stream().map(Listener::name).toList();
    }

    private record Listener(String name, EventPriority priority, boolean receiveCanceled, Class<?> eventType, Consumer<Event> invoker) {
    }
}
