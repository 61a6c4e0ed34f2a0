package de.dorrito.Mall91.model;

/**
 * The uid and list type a push notification opens.
 */
public class EventNotificationData {
    public String uid;
    public String type;
}
