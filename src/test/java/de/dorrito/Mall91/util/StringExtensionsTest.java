package de.dorrito.Mall91.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Centre name rows: short or undivided names stay, long ones break at '-' past 12 characters. */
public class StringExtensionsTest {
    @Test
    public void longNamesBreakAtDashes() {
        assertEquals("Mall91", StringExtensionsKt.transformStringToFillRow("Mall91"));
        assertEquals("Einkaufszentrum", StringExtensionsKt.transformStringToFillRow("Einkaufszentrum"));
        assertEquals("Mall91-Einkaufs-\nCenter-\nNord", StringExtensionsKt.transformStringToFillRow("Mall91-Einkaufs-Center-Nord"));
    }
}
