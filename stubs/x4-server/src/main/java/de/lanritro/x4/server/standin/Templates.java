// Stand-in for the process server: file templates (template/...) and project templates (projectTemplate/...).
package de.lanritro.x4.server.standin;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.rest.beans.CreateProjectRequest;
import de.lanritro.x4.server.shared.project.rest.beans.GetProjectResponse;
import de.lanritro.x4.server.shared.template.create.AddTemplateRequest;
import de.lanritro.x4.server.shared.template.create.CreateFromTemplateRequest;
import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4.server.shared.template.model.ProjectTemplateIndex;
import de.lanritro.x4.server.shared.template.rest.ProjectTemplateResponse;
import de.lanritro.x4.server.shared.template.rest.ValidImportProjectTemplateResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * {@code templates/templates.xml} lists the file templates, {@code templates/<id>} holds the content of each.
 * A project template is a zip ({@code .x4projecttemplate}) holding {@code template.properties} (id, title,
 * description, category, projectType) and the project's files below {@code project/}; the installed ones lie in
 * {@code projectTemplates/<id>.x4projecttemplate}.
 */
class Templates {

    private static final String INDEX = "template.properties";
    private static final String FILES = "project/";

    private final X4Server server;
    private final Path fileTemplates;
    private final Path projectTemplates;

    Templates(X4Server server) throws IOException {
        this.server = server;
        this.fileTemplates = Files.createDirectories(server.dataDir.resolve("templates"));
        this.projectTemplates = Files.createDirectories(server.dataDir.resolve("projectTemplates"));
    }

    // ---- file templates

    private synchronized de.lanritro.x4.server.shared.template.create.Templates load() throws IOException {
        Path f = fileTemplates.resolve("templates.xml");
        return Files.exists(f) ? Xml.read(Files.readAllBytes(f),
                de.lanritro.x4.server.shared.template.create.Templates.class)
                : new de.lanritro.x4.server.shared.template.create.Templates();
    }

    private synchronized void save(de.lanritro.x4.server.shared.template.create.Templates t) throws IOException {
        Files.write(fileTemplates.resolve("templates.xml"), Xml.write(t));
    }

    private Path content(String id) {
        return fileTemplates.resolve(ProjectStore.checkName(id));
    }

    void template(Exchange x, String op, String repo) throws IOException {
        de.lanritro.x4.server.shared.template.create.Templates all = load();
        if (op == null && x.is("GET")) {
            x.sendXml(all);
        } else if (op == null && x.is("POST")) {
            AddTemplateRequest r = x.xml(AddTemplateRequest.class);
            RepositoryPath file = r.getFile();
            byte[] bytes = server.store.read(repo, r.getProjectName() != null ? r.getProjectName() : file.getProject(),
                    file.getProjectSegments());
            Template t = copy(r.getTemplate(), UUID.randomUUID().toString());
            if (t.getFileName() == null) {
                t.setFileName(file.getFileName());
            }
            Files.write(content(t.getId()), bytes);
            all.getTemplates().add(t);
            save(all);
            x.sendXml(t);
        } else if (op == null && x.is("PUT")) {
            Template changed = x.xml(Template.class);
            int i = indexOf(all, changed.getId());
            all.getTemplates().set(i, changed);
            save(all);
            x.ok();
        } else if (op == null && x.is("DELETE")) {
            int i = indexOf(all, x.xml(Template.class).getId());
            Files.deleteIfExists(content(all.getTemplates().remove(i).getId()));
            save(all);
            x.ok();
        } else if ("export".equals(op)) {
            de.lanritro.x4.server.shared.template.create.Templates chosen = x.xml(
                    de.lanritro.x4.server.shared.template.create.Templates.class);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("templates.xml"));
                zip.write(Xml.write(chosen));
                for (Template t : chosen.getTemplates()) {
                    zip.putNextEntry(new ZipEntry(t.getId()));
                    zip.write(Files.readAllBytes(content(all.getTemplates().get(indexOf(all, t.getId())).getId())));
                }
            }
            x.send(200, "application/zip", bytes.toByteArray());
        } else if ("import".equals(op)) {
            importTemplates(all, x.body());
            x.ok();
        } else if ("createfrom".equals(op)) {
            CreateFromTemplateRequest r = x.xml(CreateFromTemplateRequest.class);
            String id = x.segment(2);
            indexOf(all, id);
            RepositoryPath p = r.getPath();
            String project = r.getProjectName() != null ? r.getProjectName() : p.getProject();
            server.store.createFile(repo, project, p.getProjectSegments(), Files.readAllBytes(content(id)));
            server.log.info(x.user + " created " + project + "/" + p.toProjectPathString() + " from template " + id);
            x.sendXml(new GetProjectResponse(server.store.project(repo, project)));
        } else {
            throw HttpError.notFound("template/" + op);
        }
    }

    private static Template copy(Template from, String id) {
        Template t = new Template(id);
        t.setType(from.getType());
        t.setFileName(from.getFileName());
        t.setDescription(from.getDescription());
        return t;
    }

    private static int indexOf(de.lanritro.x4.server.shared.template.create.Templates all, String id) {
        for (int i = 0; i < all.getTemplates().size(); i++) {
            if (all.getTemplates().get(i).getId().equals(id)) {
                return i;
            }
        }
        throw HttpError.notFound("template " + id);
    }

    /** Adds the templates of an exported zip; one with an id already known replaces it. */
    private void importTemplates(de.lanritro.x4.server.shared.template.create.Templates all, byte[] zipBytes)
            throws IOException {
        de.lanritro.x4.server.shared.template.create.Templates imported = null;
        List<String> written = new ArrayList<>();
        Path staging = Files.createTempDirectory(fileTemplates, ".import");
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().equals("templates.xml")) {
                    imported = Xml.read(zip.readAllBytes(), de.lanritro.x4.server.shared.template.create.Templates.class);
                } else {
                    Files.write(staging.resolve(ProjectStore.checkName(e.getName())), zip.readAllBytes());
                    written.add(e.getName());
                }
            }
            if (imported == null) {
                throw HttpError.badRequest("not a template export: templates.xml is missing");
            }
            for (Template t : imported.getTemplates()) {
                if (!written.contains(t.getId())) {
                    throw HttpError.badRequest("the content of template " + t.getId() + " is missing");
                }
                all.getTemplates().removeIf(o -> o.getId().equals(t.getId()));
                all.getTemplates().add(t);
                Files.move(staging.resolve(t.getId()), content(t.getId()),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            save(all);
        } finally {
            ProjectStore.deleteTree(staging);
        }
    }

    // ---- project templates

    void projectTemplate(Exchange x, String op, String repo) throws IOException {
        switch (op == null ? "" : op) {
        case "list":
            List<ProjectTemplateIndex> list = new ArrayList<>();
            try (Stream<Path> s = Files.list(projectTemplates)) {
                for (Path f : s.sorted().collect(Collectors.toList())) {
                    ProjectTemplateIndex index = index(Files.readAllBytes(f));
                    if (index != null) {
                        list.add(index);
                    }
                }
            }
            x.sendXml(new ProjectTemplateResponse(list));
            return;
        case "isvalidImportProjectTemplate": {
            ProjectTemplateIndex index = index(x.body());
            boolean valid = index != null && isUuid(index.getId());
            x.sendXml(new ValidImportProjectTemplateResponse(index, valid,
                    valid && Files.exists(file(index.getId()))));
            return;
        }
        case "writeProjectTemplate":
        case "deleteProjectTemplate": {
            byte[] body = x.body();
            ProjectTemplateIndex index = index(body);
            if (index == null || !isUuid(index.getId())) {
                throw HttpError.badRequest("not a project template");
            }
            if (op.equals("writeProjectTemplate")) {
                Files.write(file(index.getId()), body);
            } else {
                Files.deleteIfExists(file(index.getId()));
            }
            x.ok();
            return;
        }
        case "createFromTemplate": {
            String name = ProjectStore.checkName(x.segment(2));
            CreateProjectRequest r = x.xml(CreateProjectRequest.class);
            Path f = r.getTemplateId() == null || !isUuid(r.getTemplateId()) ? null : file(r.getTemplateId());
            if (f == null || !Files.exists(f)) {
                throw HttpError.notFound("project template " + r.getTemplateId());
            }
            byte[] template = Files.readAllBytes(f);
            ProjectTemplateIndex index = index(template);
            server.store.createProject(repo, name, ProjectType.valueOf(index.getProjectType()));
            ByteArrayOutputStream files = new ByteArrayOutputStream();
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(template));
                    ZipOutputStream out = new ZipOutputStream(files)) {
                for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                    if (e.getName().startsWith(FILES) && e.getName().length() > FILES.length()) {
                        out.putNextEntry(new ZipEntry(e.getName().substring(FILES.length())));
                        out.write(in.readAllBytes());
                    }
                }
            }
            server.store.unzip(files.toByteArray(), repo, name, server.store.projectDir(repo, name));
            server.log.info(x.user + " created project " + name + " from template " + index.getTitle());
            x.sendXml(new GetProjectResponse(server.store.project(repo, name)));
            return;
        }
        default:
            throw HttpError.notFound("projectTemplate/" + op);
        }
    }

    private Path file(String id) {
        return projectTemplates.resolve(id + ".x4projecttemplate");
    }

    private static boolean isUuid(String id) {
        try {
            return id != null && UUID.fromString(id).toString().equalsIgnoreCase(id);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The index of a project template, null if the bytes are no project template. */
    static ProjectTemplateIndex index(byte[] template) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(template))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().equals(INDEX)) {
                    Properties p = new Properties();
                    p.load(new ByteArrayInputStream(zip.readAllBytes()));
                    String type = p.getProperty("projectType", ProjectType.BPM.name());
                    if (!Set.of(ProjectType.values()).stream().anyMatch(t -> t.name().equals(type))) {
                        return null;
                    }
                    return new ProjectTemplateIndex(p.getProperty("id"), type, p.getProperty("category"),
                            p.getProperty("title"), p.getProperty("description"));
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
