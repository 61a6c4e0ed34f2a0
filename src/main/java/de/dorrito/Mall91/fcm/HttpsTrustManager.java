package de.dorrito.Mall91.fcm;

/**
 * HTTPS trust handling, bound in the application scope; no part of the app calls a member of it yet.
 */
public class HttpsTrustManager {
}
