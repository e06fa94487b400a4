package de.lanritro.x4.server.shared.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.google.common.hash.HashCode;

class FileHashesTest {

    @Test
    void isTheSha256ThatTravelsAsHex() {
        HashCode hash = new FileHashes().generateHash("abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hash.toString());
        assertEquals(hash, HashCode.fromString(hash.toString()));
        assertNotEquals(hash, new FileHashes().generateHash("abd".getBytes(StandardCharsets.UTF_8)));
    }
}
