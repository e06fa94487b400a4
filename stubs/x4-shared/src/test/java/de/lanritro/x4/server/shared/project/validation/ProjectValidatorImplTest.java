package de.lanritro.x4.server.shared.project.validation;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectProperties;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

class ProjectValidatorImplTest {

    private final ProjectValidator validator = new ProjectValidatorImpl();
    private final Project project = new Project("r", "P", UUID.randomUUID(), ProjectType.BPM, "4.0.0",
            new ProjectProperties(), Set.of(file("Processes", "Main.bpm"), file("P.wsinc"), file("data.xml")), false);

    private static RepositoryPath file(String... segments) {
        return new RepositoryPath("r", "P", false, segments);
    }

    private static RepositoryPath folder(String... segments) {
        return new RepositoryPath("r", "P", true, segments);
    }

    @Test
    void aTakenNameAlreadyExistsEvenAsImpliedFolder() {
        assertThrows(AlreadyExistsProjectValidationException.class,
                () -> validator.mayCreate(project, file("Processes", "Main.bpm")));
        assertThrows(AlreadyExistsProjectValidationException.class, () -> validator.mayCreate(project, folder("Processes")));
        assertDoesNotThrow(() -> validator.mayCreate(project, file("Processes", "Other.bpm")));
    }

    @Test
    void onlyProcessesHoldFilesOfTheirKind() {
        ProjectValidationException e = assertThrows(ProjectValidationException.class,
                () -> validator.mayCreate(project, file("data.xml", "x.xml")));
        assertEquals(ProjectValidationException.class, e.getClass());
        assertDoesNotThrow(() -> validator.mayCreate(project, file("Processes", "Main.bpm", "states.state")));
        assertThrows(ProjectValidationException.class,
                () -> validator.mayCreate(project, file("Processes", "Main.bpm", "page.xhtml")));
        assertThrows(ProjectValidationException.class, () -> validator.mayCreate(project, folder("Processes", "Main.bpm", "sub")));
        assertDoesNotThrow(() -> validator.mayInclude(project, file("Processes", "Main.bpm", "Sub.wrf", "page.xhtml")));
    }

    @Test
    void theProjectFileAndTheRootStay() throws ProjectValidationException {
        assertTrue(validator.isProjectFile(project, file("P.wsinc")));
        assertThrows(ProjectValidationException.class, () -> validator.mayDelete(project, file("P.wsinc")));
        assertThrows(ProjectValidationException.class, () -> validator.mayRename(project, file("P.wsinc")));
        assertThrows(ProjectValidationException.class, () -> validator.mayDelete(project, project.getProjectRootRepositoryPath()));
        validator.mayRename(project, project.getProjectRootRepositoryPath());
        validator.mayDelete(project, file("data.xml"));
    }

    @Test
    void moveChecksSourceAndTargetAndRefusesMovingIntoItself() {
        assertThrows(ProjectValidationException.class,
                () -> validator.mayMove(project, folder("Processes"), project, folder("Processes", "Archive", "Processes")));
        assertThrows(AlreadyExistsProjectValidationException.class,
                () -> validator.mayCopy(project, file("data.xml"), project, file("Processes")));
        assertThrows(ProjectValidationException.class,
                () -> validator.mayMove(project, file("data.xml"), project, new RepositoryPath("r", "Q", false, "data.xml")));
        assertDoesNotThrow(() -> validator.mayMove(project, file("data.xml"), project, file("Processes", "data.xml")));
    }
}
