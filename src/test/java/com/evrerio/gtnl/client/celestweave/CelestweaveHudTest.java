package com.evrerio.gtnl.client.celestweave;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CelestweaveHudTest {

    // Job 28: the HUD's drain rate and remaining-time text; a negative time shows nothing.
    @Test
    void hudFormats() {
        assertEquals(500f, CelestweaveHud.drainRate(10000, 0, 1000), 0f);
        assertEquals("1:00:00", CelestweaveHud.duration(3599.6));
        assertEquals("", CelestweaveHud.duration(-1));
    }
}
