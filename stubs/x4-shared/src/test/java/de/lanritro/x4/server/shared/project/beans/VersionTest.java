package de.lanritro.x4.server.shared.project.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionTest {

    @Test
    void comparesPartsAsNumbers() {
        assertTrue(new Version("4.9.3").isLessThan(new Version("4.10.0")));
        assertFalse(new Version("4.10.0").isLessThan(new Version("4.9.3")));
        assertTrue(new Version("4.1").isSame(new Version("4.1.0")));
        assertEquals("4.1.0", new Version("4.1").toVersionString());
        assertEquals(4, new Version("4.1").getMajor());
    }

    @Test
    void rejectsTextThatIsNoVersion() {
        assertThrows(IllegalArgumentException.class, () -> new Version("4.x"));
        assertThrows(IllegalArgumentException.class, () -> new Version(null));
    }
}
