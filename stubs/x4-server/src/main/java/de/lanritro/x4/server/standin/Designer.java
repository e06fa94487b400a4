// Stand-in for the process server: the designer's REST calls below /X4/services/rest/designer/.
package de.lanritro.x4.server.standin;

import de.lanritro.x4.server.shared.adapters.rest.AdaptersResponse;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterIcon;
import de.lanritro.x4.server.shared.license.beans.LicenseInformation;
import de.lanritro.x4.server.shared.license.beans.LicenseStatus;
import de.lanritro.x4.server.shared.log4j.GetLogResponse;
import de.lanritro.x4.server.shared.log4j.LogLine;
import de.lanritro.x4.server.shared.perm.rest.GroupsResponse;
import de.lanritro.x4.server.shared.perm.rest.RepositoriesResponse;
import de.lanritro.x4.server.shared.perm.rest.UsersResponse;
import de.lanritro.x4.server.shared.problem.rest.beans.GetProblemsResponse;
import de.lanritro.x4.server.shared.project.FileHashes;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.rest.beans.CleanProjectRequest;
import de.lanritro.x4.server.shared.project.rest.beans.CopyProjectPathRequest;
import de.lanritro.x4.server.shared.project.rest.beans.CopyProjectRequest;
import de.lanritro.x4.server.shared.project.rest.beans.CreateProjectRequest;
import de.lanritro.x4.server.shared.project.rest.beans.DeleteProjectRequest;
import de.lanritro.x4.server.shared.project.rest.beans.FileContentHashResponse;
import de.lanritro.x4.server.shared.project.rest.beans.FileSizeResponse;
import de.lanritro.x4.server.shared.project.rest.beans.FindReferencesRequest;
import de.lanritro.x4.server.shared.project.rest.beans.GetProjectResponse;
import de.lanritro.x4.server.shared.project.rest.beans.GetProjectsResponse;
import de.lanritro.x4.server.shared.project.rest.beans.MoveProjectFileRequest;
import de.lanritro.x4.server.shared.project.rest.beans.MoveProjectRequest;
import de.lanritro.x4.server.shared.project.rest.beans.ProjectPropertiesRequest;
import de.lanritro.x4.server.shared.project.rest.beans.RenameProjectResponse;
import de.lanritro.x4.server.shared.project.rest.beans.SearchOptions;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.settings.rest.beans.Settings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

class Designer {

    private final X4Server server;
    private final ProjectStore store;
    private final FileHashes hashes = new FileHashes();

    Designer(X4Server server) {
        this.server = server;
        this.store = server.store;
    }

    /** The repository the request names in X-Repository; the only one if it names none. */
    String repository(Exchange x) throws IOException {
        String repository = x.header("X-Repository");
        if (repository == null) {
            List<String> all = store.repositories();
            if (all.size() != 1) {
                throw HttpError.badRequest("no repository chosen");
            }
            repository = all.get(0);
        }
        store.repository(repository);
        return repository;
    }

    void handle(Exchange x) throws Exception {
        String first = x.segment(0) == null ? "" : x.segment(0);
        String second = x.segment(1);
        switch (first) {
        case "repositories":
            if (second == null) {
                x.sendXml(new RepositoriesResponse(X4Server.VERSION, store.repositories()));
            } else {
                store.repository(second);
                server.log.info(x.user + " works in repository " + second);
                x.ok();
            }
            return;
        case "user":
            x.sendXml(new UsersResponse(server.users.users()));
            return;
        case "group":
            x.sendXml(new GroupsResponse(server.users.groups()));
            return;
        case "license":
            license(x);
            return;
        case "project":
            x.segments = x.from(1);
            project(x, repository(x));
            return;
        case "projectTemplate":
            server.templates.projectTemplate(x, second, repository(x));
            return;
        case "template":
            server.templates.template(x, second, repository(x));
            return;
        case "adapters":
            if ("export".equals(second)) {
                x.send(200, "application/zip", store.zip(store.projectDir(repository(x), x.segment(2))));
            } else {
                x.sendXml(adapters());
            }
            return;
        case "problems":
            if ("rescan".equals(x.segment(2))) {
                server.log.info("problems of " + second + " scanned: " + Problems.scan(store, second).size());
                x.ok();
            } else {
                x.sendXml(new GetProblemsResponse(Problems.scan(store, second)));
            }
            return;
        case "log":
            x.sendXml(log());
            return;
        case "settings":
            x.sendXml(new Settings());
            return;
        case "placeholder":
        case "legacy":
            server.legacy.handle(x, repository(x));
            return;
        case "debug":
            x.segments = x.from(1);
            server.debug.handle(x, repository(x));
            return;
        default:
            throw HttpError.notFound(String.join("/", x.segments));
        }
    }

    /** No licence is ever installed, and none is accepted. */
    private void license(Exchange x) throws IOException {
        if ("info".equals(x.segment(1))) {
            x.send(200, "text/html; charset=UTF-8",
                    "<html><body><p>No licence is installed on this server.</p></body></html>"
                            .getBytes(StandardCharsets.UTF_8));
        } else if (x.is("POST")) {
            x.body();
            server.log.info("licence upload from " + x.user + " refused");
            x.sendXml(new LicenseInformation(LicenseStatus.INVALID_LICENSE));
        } else {
            x.sendXml(new LicenseInformation(LicenseStatus.NO_LICENSE));
        }
    }

    private GetLogResponse log() {
        try {
            DatatypeFactory f = DatatypeFactory.newInstance();
            List<LogLine> lines = new ArrayList<>();
            for (ServerLog.Line l : server.log.lines()) {
                GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                c.setTimeInMillis(l.time.toEpochMilli());
                lines.add(new LogLine(f.newXMLGregorianCalendar(c), l.text));
            }
            return new GetLogResponse(lines);
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The adapter definitions in adapters/*.xml, their icons in adapters/icons/KEY-SIZE.png. */
    private AdaptersResponse adapters() throws IOException {
        Path dir = server.dataDir.resolve("adapters");
        List<AdapterDefinition> adapters = new ArrayList<>();
        Set<String> iconKeys = new TreeSet<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList())) {
                    AdapterDefinition a = Xml.read(Files.readAllBytes(f), AdapterDefinition.class);
                    adapters.add(a);
                    if (a.getIconKey() != null) {
                        iconKeys.add(a.getIconKey());
                    }
                }
            }
        }
        List<AdapterIcon> icons = new ArrayList<>();
        for (String key : iconKeys) {
            StringBuilder xml = new StringBuilder("<icon key=\"").append(key.replace("\"", "&quot;")).append("\">");
            for (int size : new int[] { 16, 24, 32, 48 }) {
                Path png = dir.resolve("icons").resolve(key + "-" + size + ".png");
                if (Files.exists(png)) {
                    xml.append("<value").append(size).append('>')
                            .append(java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(png)))
                            .append("</value").append(size).append('>');
                }
            }
            icons.add(Xml.read(xml.append("</icon>").toString().getBytes(StandardCharsets.UTF_8), AdapterIcon.class));
        }
        return new AdaptersResponse(icons, adapters);
    }

    // ---- project/...

    private void project(Exchange x, String repo) throws Exception {
        String op = x.segment(0);
        if (op == null) {
            if (x.is("POST")) {
                RepositoryPath target = x.xml(FindReferencesRequest.class).getPath();
                x.sendXml(new GetProjectsResponse(store.references(repo, inRepo(repo, target))));
            } else {
                x.sendXml(new GetProjectsResponse(store.projects(repo)));
            }
            return;
        }
        List<String> rest = x.from(1);
        switch (x.is("GET") || x.is("POST") ? op : "") {
        case "read":
            x.sendBytes(store.read(repo, rest.get(0), rest.subList(1, rest.size())));
            return;
        case "hash":
            x.sendXml(new FileContentHashResponse(
                    hashes.generateHash(store.read(repo, rest.get(0), rest.subList(1, rest.size()))).toString()));
            return;
        case "size":
            x.sendXml(new FileSizeResponse(store.read(repo, rest.get(0), rest.subList(1, rest.size())).length));
            return;
        case "copy":
            if (rest.size() == 1) {
                String newName = ProjectStore.checkName(x.xml(CopyProjectRequest.class).getProject());
                x.sendXml(new GetProjectResponse(store.copyProject(repo, rest.get(0), newName)));
            } else {
                CopyProjectPathRequest r = x.xml(CopyProjectPathRequest.class);
                RepositoryPath to = inRepo(repo, r.getPath());
                store.transfer(store.path(repo, rest.get(0), rest.subList(1, rest.size())), to, false, false);
                log(x, "copied " + String.join("/", rest) + " to " + to);
                x.sendXml(new GetProjectResponse(store.project(repo, to.getProject())));
            }
            return;
        case "move":
            if (rest.size() == 1) {
                MoveProjectRequest r = x.xml(MoveProjectRequest.class);
                Project p = store.renameProject(repo, rest.get(0), ProjectStore.checkName(r.getProject()),
                        r.isUpdateReferences());
                log(x, "renamed project " + rest.get(0) + " to " + p.getName());
                x.sendXml(new RenameProjectResponse(p));
            } else {
                MoveProjectFileRequest r = x.xml(MoveProjectFileRequest.class);
                RepositoryPath to = inRepo(repo, r.getPath());
                store.transfer(store.path(repo, rest.get(0), rest.subList(1, rest.size())), to, true,
                        r.isUpdateReferences());
                log(x, "moved " + String.join("/", rest) + " to " + to);
                x.sendXml(new GetProjectResponse(store.project(repo, to.getProject())));
            }
            return;
        case "delete":
            if (x.is("POST")) {
                DeleteProjectRequest r = x.xml(DeleteProjectRequest.class);
                for (RepositoryPath p : r.getDeleteWebServiceReferences()) {
                    store.delete(repo, p.getProject(), p.getProjectSegments());
                }
                store.deleteProject(repo, rest.get(0));
                log(x, "deleted project " + rest.get(0));
                x.ok();
                return;
            }
            break;
        case "unused":
            x.sendXml(new GetProjectResponse(store.unused(repo, rest.get(0))));
            return;
        case "clean":
            if (x.is("POST") && rest.isEmpty()) {
                CleanProjectRequest r = x.xml(CleanProjectRequest.class);
                for (RepositoryPath p : r.getFilesToDelete()) {
                    store.delete(repo, r.getProjectName(), p.getProjectSegments());
                }
                log(x, "cleaned project " + r.getProjectName());
                x.ok();
                return;
            }
            break;
        case "export":
            if ("private".equals(rest.get(0))) {
                Path file = store.disk(repo, rest.get(1), rest.subList(2, rest.size()));
                x.send(200, "application/zip", store.zip(file, file.resolveSibling(file.getFileName()
                        + ProjectStore.PRIVATE)));
            } else {
                x.send(200, "application/zip", store.zip(store.projectDir(repo, rest.get(0))));
            }
            return;
        case "import":
            if ("file".equals(rest.get(0)) && rest.size() > 2) {
                String project = rest.get(1);
                Path target = store.disk(repo, project, rest.subList(2, rest.size()));
                byte[] content = x.body();
                if (isZip(content)) {
                    store.unzip(content, repo, project, target.getParent());
                } else {
                    store.write(repo, project, rest.subList(2, rest.size()), content);
                }
                x.sendXml(new GetProjectResponse(store.project(repo, project)));
            } else {
                String name = ProjectStore.checkName(rest.get(0));
                store.createProject(repo, name, ProjectType.BPM);
                store.unzip(x.body(), repo, name, store.projectDir(repo, name));
                log(x, "imported project " + name);
                x.sendXml(new GetProjectResponse(store.project(repo, name)));
            }
            return;
        case "reload":
            if (rest.isEmpty()) {
                x.ok();
            } else {
                x.sendXml(new GetProjectResponse(store.project(repo, rest.get(0))));
            }
            return;
        case "include":
        case "exclude":
            if (op.equals("include")) {
                store.include(repo, rest.get(0), rest.subList(1, rest.size()));
            } else {
                store.exclude(repo, rest.get(0), rest.subList(1, rest.size()));
            }
            x.sendXml(new GetProjectResponse(store.project(repo, rest.get(0))));
            return;
        case "properties":
            ProjectPropertiesRequest pr = x.xml(ProjectPropertiesRequest.class);
            store.setProperty(repo, rest.get(0), pr.getProperty(), pr.getValue());
            x.sendXml(new GetProjectResponse(store.project(repo, rest.get(0))));
            return;
        case "findInFiles":
            x.sendXml(new GetProjectsResponse(search(repo, x.xml(SearchOptions.class))));
            return;
        case "migrate":
            store.migrate(repo, rest.get(0));
            x.sendXml(new GetProjectResponse(store.project(repo, rest.get(0))));
            return;
        default:
            break;
        }
        // project/{project} and project/{project}/{path...}
        String project = x.segment(0);
        List<String> segs = x.from(1);
        if (x.is("POST") && segs.isEmpty()) {
            CreateProjectRequest r = x.xml(CreateProjectRequest.class);
            Project p = store.createProject(repo, ProjectStore.checkName(project), r.getProjectType());
            log(x, "created project " + project);
            x.sendXml(new GetProjectResponse(p));
        } else if (x.is("POST")) {
            String type = x.header("Content-Type");
            if (type != null && type.startsWith("application/octet-stream")) {
                store.createFile(repo, project, segs, x.body());
                log(x, "created " + project + "/" + String.join("/", segs));
            } else {
                store.createFolder(repo, project, segs);
            }
            x.sendXml(new GetProjectResponse(store.project(repo, project)));
        } else if (x.is("PUT") && !segs.isEmpty()) {
            store.write(repo, project, segs, x.body());
            log(x, "saved " + project + "/" + String.join("/", segs));
            x.ok();
        } else if (x.is("DELETE") && segs.isEmpty()) {
            store.deleteProject(repo, project);
            log(x, "deleted project " + project);
            x.ok();
        } else if (x.is("DELETE")) {
            store.delete(repo, project, segs);
            log(x, "deleted " + project + "/" + String.join("/", segs));
            x.sendXml(new GetProjectResponse(store.project(repo, project)));
        } else {
            throw HttpError.notFound("project/" + String.join("/", x.segments));
        }
    }

    private void log(Exchange x, String what) {
        server.log.info(x.user + " " + what);
    }

    /** A path the designer sends, placed in the request's repository. */
    private RepositoryPath inRepo(String repo, RepositoryPath p) {
        if (p == null) {
            throw HttpError.badRequest("missing path");
        }
        return new RepositoryPath(repo, p.getProject(), p.isFolder(), p.getProjectSegments());
    }

    private static boolean isZip(byte[] content) {
        return content.length > 3 && content[0] == 'P' && content[1] == 'K' && content[2] == 3 && content[3] == 4;
    }

    /** The files whose text matches; each project lists its matching files. */
    private List<Project> search(String repo, SearchOptions o) throws IOException {
        Pattern pattern;
        try {
            String expression = o.isRegularExpressions() ? o.getSearchString() : Pattern.quote(o.getSearchString());
            if (o.isWholeWord()) {
                expression = "\\b" + expression + "\\b";
            }
            pattern = Pattern.compile(expression, o.isCaseSensitive() ? 0
                    : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        } catch (PatternSyntaxException e) {
            throw HttpError.badRequest("invalid regular expression: " + e.getDescription());
        }
        Set<FileType> types = o.getFileTypes();
        boolean allTypes = types == null || types.isEmpty() || types.contains(FileType.unkown);
        List<RepositoryPath> scope = o.getScope() == null ? List.of()
                : o.getScope().stream().map(p -> inRepo(repo, p)).collect(Collectors.toList());
        Map<String, Set<RepositoryPath>> hits = new TreeMap<>();
        store.forEachFile(repo, null, (path, file) -> {
            if ((allTypes || types.contains(path.getFileType()))
                    && (scope.isEmpty() || scope.stream().anyMatch(s -> path.startsWith(s.isFolder() ? s
                            : new RepositoryPath(repo, s.getProject(), true, s.getProjectSegments()))))) {
                String text = ProjectStore.text(file);
                Matcher m = text == null ? null : pattern.matcher(text);
                if (m != null && m.find()) {
                    hits.computeIfAbsent(path.getProject(), k -> new TreeSet<>()).add(path);
                }
            }
        });
        return store.subsets(repo, hits);
    }
}
