package de.lanritro.x4.server.shared.project.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class FileTypeTest {

    @Test
    void typeComesFromTheLastExtensionInAnyCase() {
        assertEquals(FileType.xsl, FileType.extractFileType("map.v2.XSL"));
        assertEquals(FileType.unkown, FileType.extractFileType("README"));
        assertEquals(FileType.unkown, FileType.extractFileType("data.unknown"));
        assertFalse(FileType.png.isSearchable());
        assertFalse(FileType.unkown.isSearchable());
    }
}
