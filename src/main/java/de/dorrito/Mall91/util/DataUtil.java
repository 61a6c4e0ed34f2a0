package de.dorrito.Mall91.util;

/**
 * Data helpers, bound in the application scope; no part of the app calls a member of it yet.
 */
public class DataUtil {
}
