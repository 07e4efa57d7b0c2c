// Stand-in for Forge (host): not shipped, see README. Listeners run in priority order, each on the
// events of its type.
package net.minecraftforge.eventbus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;

public class EventBus {
    private final List<Map.Entry<EventPriority, Consumer<Event>>> listeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        listeners.add(Map.entry(priority, event -> { if (eventType.isInstance(event)) consumer.accept((T) event); }));
        listeners.sort(Map.Entry.comparingByKey());
    }

    public boolean post(Event event) {
        for (Map.Entry<EventPriority, Consumer<Event>> listener : listeners) listener.getValue().accept(event);
        // Always false here; Forge returns true for a cancelled event.
        return false;
    }
}
