package com.torroza.android.reports;

/**
 * 
 * Representation of a report event.
 */
public class AdEvent {
    final String name; // tag used for identification of this event type
    int state = -1;
    int priority = 2; // priority for reporting
    long timestamp; // time that the event was created (milliseconds since the epoch)

    public AdEvent(String name) {
        this.name = name;
        // The time of creation is recorded, not the time of reporting.
        this.timestamp = System.currentTimeMillis();
    }
}
