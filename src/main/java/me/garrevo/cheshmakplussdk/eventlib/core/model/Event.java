package me.garrevo.cheshmakplussdk.eventlib.core.model;

/**
 * One queued row of the event table: its _id and the event JSON.
 */
public class Event {
    public long id;
    public String json;

    public Event(long id, String json) {
        this.id = id;
        this.json = json;
    }
}
