/* Stand-in for the event-bus library's EventCallback: receives one event object. */
package events.bus.core;

public interface EventCallback {
    void onEvent(Object event);
}
