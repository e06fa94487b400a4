package de.lanritro.x4.server.shared.project.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ProjectTest {

    private final RepositoryPath main = new RepositoryPath("r", "P", false, "Main.bpm");
    private final RepositoryPath sub = new RepositoryPath("r", "P", false, "Main.bpm", "Sub.wrf");
    private final RepositoryPath full = new RepositoryPath("r", "P", true, "Data");
    private final RepositoryPath data = new RepositoryPath("r", "P", false, "Data", "a.xml");
    private final RepositoryPath empty = new RepositoryPath("r", "P", true, "Empty");
    private final RepositoryPath gone = new RepositoryPath("r", "P", false, "gone.xml")
            .withRepositoryMembership(RepositoryMembership.DELETED);
    private final Project project = new Project("r", "P", UUID.randomUUID(), ProjectType.BPM, "4.0.0",
            new ProjectProperties(), Set.of(main, sub, full, data, empty, gone), false);

    @Test
    void deletedPathsAreListedButDoNotExist() {
        assertTrue(project.getAllRepositoryMembershipPaths().contains(gone));
        assertFalse(project.getAll().contains(gone));
    }

    @Test
    void filesAndOnlyEmptyFolders() {
        assertEquals(List.of(data, empty, main, sub), project.getAllFilesAndEmptyDirectories());
        assertEquals(List.of(main, sub), project.getAllFilesAndEmptyDirectories(main));
        assertTrue(project.hasPrivateFiles(main));
        assertFalse(project.hasPrivateFiles(sub));
    }

    @Test
    void findsPathsByProjectPathString() {
        assertEquals(sub, project.findRepositoryPath("Main.bpm/Sub.wrf").get());
        assertEquals(full, project.findRepositoryPath("Data").get());
        assertFalse(project.findRepositoryPath("Main.bpm/Other.wrf").isPresent());
        assertEquals(project.getProjectRootRepositoryPath(), project.findRepositoryPath("").get());
    }

    @Test
    void findsFoldersThatListedPathsImply() {
        Project implied = new Project("r", "P", UUID.randomUUID(), ProjectType.BPM, "4.0.0", new ProjectProperties(),
                Set.of(new RepositoryPath("r", "P", false, "Processes", "Main.bpm", "Sub.wrf")), false);
        assertEquals(new RepositoryPath("r", "P", true, "Processes"), implied.findRepositoryPath("Processes").get());
        assertEquals(new RepositoryPath("r", "P", false, "Processes", "Main.bpm"),
                implied.findRepositoryPath("Processes/Main.bpm").get());
        assertFalse(implied.findRepositoryPath("Process").isPresent());
    }
}
