package de.lanritro.x4.server.standin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4.server.shared.template.create.Templates;
import de.lanritro.x4.server.shared.template.model.ProjectTemplateIndex;
import de.lanritro.x4.server.shared.template.rest.ValidImportProjectTemplateResponse;
import de.lanritro.x4frontend.server.service.project.ProjectService;
import de.lanritro.x4frontend.server.service.template.ProjectTemplateService;
import de.lanritro.x4frontend.server.service.template.TemplateService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class TemplateServiceTest extends ConnectedTestBase {

    @Test
    void fileTemplatesAreAddedUsedChangedExportedAndDeleted() throws Exception {
        Project p = project("Tpl");
        put(file("Tpl", "mail.xsl"), "<xsl/>");
        Template t = new Template();
        t.setType("Mapping");
        t.setDescription("a mail");
        Template added = TemplateService.INSTANCE.addTemplate("Tpl", t, file("Tpl", "mail.xsl"));
        assertEquals("mail.xsl", added.getFileName());
        assertEquals(1, TemplateService.INSTANCE.getTemplates().size());

        RepositoryPath target = file("Tpl", "out", "new.xsl");
        Project changed = TemplateService.INSTANCE.createFromTemplate(added.getId(), p, target);
        assertTrue(changed.findRepositoryPath(target).isPresent());
        assertArrayEquals("<xsl/>".getBytes(StandardCharsets.UTF_8), ProjectService.INSTANCE.getFileContent(target));

        added.setDescription("changed");
        TemplateService.INSTANCE.saveTemplate(added);
        Templates export = new Templates();
        export.getTemplates().add(added);
        byte[] zip = TemplateService.INSTANCE.exportTemplates(export);

        TemplateService.INSTANCE.deleteTemplate(added);
        assertTrue(TemplateService.INSTANCE.getTemplates().isEmpty());
        TemplateService.INSTANCE.importTemplates(new ByteArrayInputStream(zip));
        assertEquals("changed", TemplateService.INSTANCE.getTemplates().get(0).getDescription());
    }

    @Test
    void projectTemplatesAreCheckedWrittenAndUsed() throws Exception {
        String id = UUID.randomUUID().toString();
        byte[] template = projectTemplate(id);
        ValidImportProjectTemplateResponse check = ProjectTemplateService.INSTANCE
                .isvalidServiceImportProjectTemplate(new ByteArrayInputStream(template));
        assertTrue(check.isValidGUID());
        assertFalse(check.isPresentTemplate());

        ProjectTemplateService.INSTANCE.writeNewProjectTemplates(new ByteArrayInputStream(template));
        assertTrue(ProjectTemplateService.INSTANCE.isvalidServiceImportProjectTemplate(
                new ByteArrayInputStream(template)).isPresentTemplate());
        ProjectTemplateIndex index = ProjectTemplateService.INSTANCE.getProjectTemplates().get(0);
        assertEquals("Web shop", index.getTitle());

        Project created = ProjectTemplateService.INSTANCE.createFromTemplate("Shop", index.getId());
        assertEquals(ProjectType.WEBAPP, created.getProjectType());
        assertTrue(created.findRepositoryPath(file("Shop", "app.wad")).isPresent());

        assertFalse(ProjectTemplateService.INSTANCE.isvalidServiceImportProjectTemplate(
                new ByteArrayInputStream(projectTemplate("not-a-uuid"))).isValidGUID());
    }

    private static byte[] projectTemplate(String id) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("template.properties"));
            zip.write(("id=" + id + "\ntitle=Web shop\ncategory=Web\nprojectType=WEBAPP\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("project/app.wad"));
            zip.write("<webapp/>".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
