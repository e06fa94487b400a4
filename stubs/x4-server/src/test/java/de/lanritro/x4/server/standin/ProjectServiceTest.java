package de.lanritro.x4.server.standin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.FileHashes;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryMembership;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.rest.beans.SearchOptions;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4frontend.server.ItemNotFoundException;
import de.lanritro.x4frontend.server.exception.VersionMismatchException;
import de.lanritro.x4frontend.server.service.project.ProjectService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ProjectServiceTest extends ConnectedTestBase {

    private static final ProjectService SERVICE = ProjectService.INSTANCE;

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    void createsReadsAndWritesFilesWithTheHashTheDesignerChecks() throws Exception {
        project("Files");
        RepositoryPath main = file("Files", "flows", "Main.bpm");
        Project p = put(main, "<Workflow/>");
        assertTrue(p.findRepositoryPath(main).isPresent());
        assertEquals(RepositoryMembership.INCLUDED, p.findRepositoryPath(main).get().getRepositoryMembership());
        assertEquals(new FileHashes().generateHash(bytes("<Workflow/>")), SERVICE.getFileHash(main));

        SERVICE.updateFile(main, new ByteArrayInputStream(bytes("<Workflow a='1'/>")));
        assertArrayEquals(bytes("<Workflow a='1'/>"), SERVICE.getFileContent(main));
        assertEquals(17, SERVICE.getFileSize(main));

        assertThrows(VersionMismatchException.class, () -> put(main, "again"));
        assertThrows(VersionMismatchException.class, () -> project("Files"));
        assertThrows(ItemNotFoundException.class, () -> SERVICE.getFileContent(file("Files", "none.xml")));

        Project afterDelete = SERVICE.deleteFile(main);
        assertFalse(afterDelete.findRepositoryPath(main).isPresent());
    }

    @Test
    void foldersPrivateFilesAndMembership() throws Exception {
        project("Tree");
        RepositoryPath folder = new RepositoryPath("demo", "Tree", true, "empty");
        assertTrue(SERVICE.createFolder(folder).getAllFilesAndEmptyDirectories().contains(folder));
        RepositoryPath main = file("Tree", "Main.bpm");
        put(main, "<Workflow/>");
        Project p = put(main.resolve("Sub.wrf", false), "<Workflow/>");
        assertTrue(p.hasPrivateFiles(main));

        Project excluded = SERVICE.excludeFile(main);
        assertEquals(RepositoryMembership.UNKNOWN,
                excluded.findRepositoryPath(main).get().getRepositoryMembership());
        assertEquals(RepositoryMembership.UNKNOWN,
                excluded.findRepositoryPath(main.resolve("Sub.wrf", false)).get().getRepositoryMembership());
        Project included = SERVICE.includeFile(main);
        assertEquals(RepositoryMembership.INCLUDED,
                included.findRepositoryPath(main.resolve("Sub.wrf", false)).get().getRepositoryMembership());

        byte[] zip = SERVICE.exportFileWithPrivateFiles(main);
        project("Tree2");
        Project imported = SERVICE.importFileWithPrivateFiles(file("Tree2", "Main.bpm"),
                new ByteArrayInputStream(zip));
        assertTrue(imported.hasPrivateFiles(file("Tree2", "Main.bpm")));
    }

    @Test
    void copyMoveAndRenameKeepReferencesWhenAsked() throws Exception {
        project("Src");
        project("Dst");
        RepositoryPath data = file("Src", "data.xml");
        RepositoryPath user = file("Src", "user.bpm");
        put(data, "<d/>");
        put(user, "<Workflow><Action actionID='1' input='xstore:/Src/data.xml'/></Workflow>");

        assertEquals(List.of(user), SERVICE.getReferences(data).get(0).getAll());

        Project copied = SERVICE.copyFile(data, file("Dst", "copy.xml"));
        assertTrue(copied.findRepositoryPath(file("Dst", "copy.xml")).isPresent());

        RepositoryPath moved = file("Src", "in", "data2.xml");
        SERVICE.moveFile(data, moved, true);
        assertTrue(new String(SERVICE.getFileContent(user), StandardCharsets.UTF_8).contains("Src/in/data2.xml"));
        assertThrows(ItemNotFoundException.class, () -> SERVICE.getFileContent(data));

        Project renamed = SERVICE.rename(SERVICE.reloadProjectOnServer("Src"), "Source", true).getNewProject();
        assertEquals("Source", renamed.getName());
        assertTrue(new String(SERVICE.getFileContent(file("Source", "user.bpm")), StandardCharsets.UTF_8)
                .contains("xstore:/Source/in/data2.xml"));
        Set<String> names = SERVICE.getProjects().stream().map(Project::getName).collect(Collectors.toSet());
        assertTrue(names.contains("Source") && !names.contains("Src"));

        Project copy = SERVICE.copy(renamed, "Source2");
        assertFalse(copy.getProjectId().equals(renamed.getProjectId()));
        SERVICE.delete(copy);
        assertFalse(SERVICE.getProjects().stream().anyMatch(p -> p.getName().equals("Source2")));
    }

    @Test
    void pasteWithReplaceCopiesOverAnExistingFile() throws Exception {
        project("Paste");
        RepositoryPath order = file("Paste", "order.xml");
        RepositoryPath existing = file("Paste", "in", "order.xml");
        put(order, "<new/>");
        Project p = put(existing, "<old/>");
        // as PasteX4FileAction does when "already exists - replace it?" is answered Yes
        ProjectValidator validator = new ProjectValidatorImpl();
        validator.mayCopy(p, order, p, existing);
        SERVICE.copyFile(order, existing);
        assertArrayEquals(bytes("<new/>"), SERVICE.getFileContent(existing));
        RepositoryPath in = new RepositoryPath("demo", "Paste", true, "in");
        assertThrows(ProjectValidationException.class, () -> validator.mayCopy(p, in, p, in.resolve("in", true)));
    }

    @Test
    void searchesByTypeScopeWordAndCase() throws Exception {
        project("Search");
        put(file("Search", "a.xml"), "<a>Order total</a>");
        put(file("Search", "b.xsl"), "<b>ordering</b>");
        put(file("Search", "c.txt"), "order");

        List<RepositoryPath> all = hits(new SearchOptions("order", false, false, false, Set.of(FileType.unkown)));
        assertEquals(3, all.size());
        assertEquals(List.of(file("Search", "a.xml"), file("Search", "c.txt")),
                hits(new SearchOptions("order", false, true, false, Set.of(FileType.unkown))));
        assertEquals(List.of(file("Search", "c.txt")),
                hits(new SearchOptions("order", true, true, false, Set.of(FileType.unkown))));
        assertEquals(List.of(file("Search", "b.xsl")),
                hits(new SearchOptions("ord.ring", false, false, true, Set.of(FileType.xsl, FileType.xml))));
    }

    private static List<RepositoryPath> hits(SearchOptions o) throws Exception {
        o.setScope(List.of(new RepositoryPath("demo", "Search")));
        return SERVICE.searchInFiles(o).stream().flatMap(p -> p.getAll().stream()).collect(Collectors.toList());
    }

    @Test
    void propertiesCleanExportAndImport() throws Exception {
        project("Props");
        put(file("Props", "keep.xml"), "<k/>");
        put(file("Props", "tmp.xml"), "<t/>");
        Project p = SERVICE.updateProjectProperties("Props", "disableWebService", Boolean.TRUE);
        assertEquals(Boolean.TRUE, p.getProjectProperties().getProperty("disableWebService").orElse(null));

        SERVICE.cleanProject("Props", List.of(file("Props", "tmp.xml")));
        byte[] zip = SERVICE.exportProject("Props");
        Project imported = SERVICE.importProject("PropsCopy", new ByteArrayInputStream(zip));
        assertEquals(List.of(file("PropsCopy", "keep.xml")), imported.getAll());
        assertEquals(List.of(file("PropsCopy", "keep.xml")), SERVICE.getUnusedFiles(imported).getAll());
    }
}
