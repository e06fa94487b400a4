package de.lanritro.x4.server.shared.project.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class RepositoryPathTest {

    private final RepositoryPath sub = new RepositoryPath("repo", "P", false, "Processes", "Main.bpm", "Sub.wrf",
            "map.xsl");

    @Test
    void formatsWithoutRepositoryAndLeadingSlash() {
        assertEquals("P/Processes/Main.bpm/Sub.wrf/map.xsl", sub.toRepositoryPathString());
        assertEquals("Processes/Main.bpm/Sub.wrf/map.xsl", sub.toProjectPathString());
        assertEquals("P", new RepositoryPath("repo", "P").toRepositoryPathString());
        assertEquals("x4db:/repo/P/My%20Folder/a.xml", new RepositoryPath("repo", "P", false, "My Folder", "a.xml").toX4dbUrl().toString());
        assertEquals("xstore:/P/a.xml", new RepositoryPath("repo", "P", false, "a.xml").toXstoreUrl().toString());
    }

    @Test
    void parentsUpToTheRootWhereProcessesAreFiles() {
        RepositoryPath subProcess = sub.getParent();
        assertTrue(subProcess.isFile());
        assertEquals(FileType.wrf, subProcess.getFileType());
        assertEquals(Optional.of(subProcess), sub.getParentFile());
        assertTrue(sub.isPrivateFile());
        assertEquals("P/Processes/Main.bpm", sub.getParentRootProcess().get().toRepositoryPathString());
        RepositoryPath folder = subProcess.getParent().getParent();
        assertTrue(folder.isFolder());
        assertFalse(subProcess.getParent().getParentFile().isPresent());
        assertEquals(folder.getRoot(), folder.getParent());
        assertNull(folder.getRoot().getParent());
    }

    @Test
    void rejectsSegmentsThatAreNotOneName() {
        assertThrows(IllegalArgumentException.class, () -> new RepositoryPath("r", "P", false, "a/b.xml"));
        assertThrows(IllegalArgumentException.class, () -> new RepositoryPath("r", "P", false, "a", ""));
        assertThrows(IllegalArgumentException.class, () -> new RepositoryPath("r", "P", true, ".."));
    }

    @Test
    void equalityIgnoresMembershipButNotTheKind() {
        RepositoryPath plain = new RepositoryPath("r", "P", false, "a.xml");
        assertEquals(plain, plain.withRepositoryMembership(RepositoryMembership.DELETED));
        assertFalse(plain.equals(new RepositoryPath("r", "P", true, "a.xml")));
        assertEquals(RepositoryMembership.UNKNOWN, plain.getRepositoryMembership());
    }

    @Test
    void startsWithComparesWholeSegments() {
        RepositoryPath folder = new RepositoryPath("r", "P", true, "Proc");
        assertTrue(new RepositoryPath("r", "P", false, "Proc", "a.xml").startsWith(folder));
        assertTrue(folder.startsWith(folder));
        assertFalse(new RepositoryPath("r", "P", false, "Processes", "a.xml").startsWith(folder));
        assertFalse(new RepositoryPath("r", "Q", false, "Proc", "a.xml").startsWith(folder));
    }

    @Test
    void fileEndingAndTypeOnlyForFiles() {
        assertEquals("BPM", new RepositoryPath("r", "P", false, "Main.BPM").getFileEnding());
        assertEquals(FileType.bpm, new RepositoryPath("r", "P", false, "Main.BPM").getFileType());
        assertEquals("", new RepositoryPath("r", "P", true, "v1.2").getFileEnding());
        assertEquals(FileType.unkown, new RepositoryPath("r", "P", false, "notes.doc").getFileType());
    }
}
