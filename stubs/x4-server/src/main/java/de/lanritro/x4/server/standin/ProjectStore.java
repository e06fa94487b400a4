// Stand-in for the process server: the repositories, projects and files it keeps in its data folder.
package de.lanritro.x4.server.standin;

import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectProperties;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryMembership;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.beans.Version;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Data folder layout: {@code repositories/<repository>/<project>/<files>}. Each project folder holds
 * {@code .x4project} (id, type, version, library, properties) and {@code .x4includes} (the project paths that
 * belong to the project, folders with a trailing slash). Private files of a process file {@code a/Main.bpm} lie in
 * the folder {@code a/Main.bpm.private}. Names starting with a dot are not listed.
 */
class ProjectStore {

    static final String META = ".x4project";
    static final String INCLUDES = ".x4includes";
    static final String PRIVATE = ".private";
    private static final String PROPERTY = "property.";
    private static final long MAX_TEXT = 10 * 1024 * 1024;

    final Path root;

    ProjectStore(Path root) throws IOException {
        this.root = root;
        Files.createDirectories(root);
    }

    // ---- repositories

    List<String> repositories() throws IOException {
        try (Stream<Path> s = Files.list(root)) {
            return s.filter(Files::isDirectory).map(p -> p.getFileName().toString()).filter(n -> !n.startsWith("."))
                    .sorted().collect(Collectors.toList());
        }
    }

    Path repository(String repository) {
        Path p = repository == null ? null : root.resolve(checkName(repository));
        if (p == null || !Files.isDirectory(p)) {
            throw HttpError.notFound("repository " + repository);
        }
        return p;
    }

    static String checkName(String name) {
        if (name == null || name.isEmpty() || name.startsWith(".") || name.contains("/") || name.contains("\\")) {
            throw HttpError.badRequest("invalid name '" + name + "'");
        }
        return name;
    }

    // ---- paths

    Path projectDir(String repository, String project) {
        Path p = repository(repository).resolve(checkName(project));
        if (!Files.isDirectory(p)) {
            throw HttpError.notFound(project);
        }
        return p;
    }

    boolean projectExists(String repository, String project) {
        return Files.isDirectory(repository(repository).resolve(checkName(project)));
    }

    /** The place on disk of a path below a project; a private file lies in its parent file's ".private" folder. */
    Path disk(String repository, String project, List<String> segments) {
        Path p = projectDir(repository, project);
        for (int i = 0; i < segments.size(); i++) {
            String s = checkName(segments.get(i));
            p = i < segments.size() - 1 && Files.isRegularFile(p.resolve(s)) ? p.resolve(s + PRIVATE) : p.resolve(s);
        }
        return p;
    }

    Path disk(RepositoryPath path) {
        return disk(path.getRepository(), path.getProject(), path.getProjectSegments());
    }

    RepositoryPath path(String repository, String project, List<String> segments) {
        return new RepositoryPath(repository, project, Files.isDirectory(disk(repository, project, segments)),
                segments);
    }

    private static String key(List<String> segments, boolean folder) {
        return String.join("/", segments) + (folder ? "/" : "");
    }

    // ---- project beans

    Project project(String repository, String name) throws IOException {
        return project(repository, name, null);
    }

    /** The project with all its paths, or only those the filter keeps (null keeps all). */
    Project project(String repository, String name, Set<RepositoryPath> only) throws IOException {
        Path dir = projectDir(repository, name);
        Properties meta = meta(dir);
        Set<String> includes = includes(dir);
        Set<RepositoryPath> paths = new TreeSet<>();
        list(dir, new ArrayList<>(), repository, name, includes, paths);
        for (String included : includes) {
            boolean folder = included.endsWith("/");
            List<String> segs = Arrays.asList(included.split("/"));
            RepositoryPath p = new RepositoryPath(repository, name, folder, segs);
            if (!paths.contains(p)) {
                paths.add(p.withRepositoryMembership(RepositoryMembership.DELETED));
            }
        }
        if (only != null) {
            paths.removeIf(p -> !only.contains(p));
        }
        ProjectProperties properties = new ProjectProperties();
        meta.stringPropertyNames().stream().filter(k -> k.startsWith(PROPERTY))
                .forEach(k -> properties.setProperty(k.substring(PROPERTY.length()), value(meta.getProperty(k))));
        return new Project(repository, name, UUID.fromString(meta.getProperty("id")),
                ProjectType.valueOf(meta.getProperty("type", ProjectType.BPM.name())),
                meta.getProperty("version", Version.getCurrentVersion().toVersionString()), properties, paths,
                Boolean.parseBoolean(meta.getProperty("library")));
    }

    List<Project> projects(String repository) throws IOException {
        List<Project> result = new ArrayList<>();
        try (Stream<Path> s = Files.list(repository(repository))) {
            for (Path p : s.filter(Files::isDirectory).sorted().collect(Collectors.toList())) {
                if (!p.getFileName().toString().startsWith(".")) {
                    result.add(project(repository, p.getFileName().toString()));
                }
            }
        }
        return result;
    }

    private void list(Path dir, List<String> prefix, String repository, String project, Set<String> includes,
            Set<RepositoryPath> out) throws IOException {
        List<Path> entries;
        try (Stream<Path> s = Files.list(dir)) {
            entries = s.sorted().collect(Collectors.toList());
        }
        for (Path e : entries) {
            String name = e.getFileName().toString();
            boolean folder = Files.isDirectory(e);
            if (name.startsWith(".") || folder && name.endsWith(PRIVATE)
                    && Files.isRegularFile(dir.resolve(name.substring(0, name.length() - PRIVATE.length())))) {
                continue;
            }
            List<String> segs = new ArrayList<>(prefix);
            segs.add(name);
            RepositoryMembership m = includes.contains(key(segs, folder)) ? RepositoryMembership.INCLUDED
                    : RepositoryMembership.UNKNOWN;
            out.add(new RepositoryPath(repository, project, folder, segs).withRepositoryMembership(m));
            Path children = folder ? e : dir.resolve(name + PRIVATE);
            if (Files.isDirectory(children)) {
                list(children, segs, repository, project, includes, out);
            }
        }
    }

    /** Every file of the repository (or of one project), private files included. */
    void forEachFile(String repository, String onlyProject, BiConsumer<RepositoryPath, Path> action)
            throws IOException {
        for (Project p : projects(repository)) {
            if (onlyProject == null || onlyProject.equals(p.getName())) {
                for (RepositoryPath path : p.getAll()) {
                    if (path.isFile()) {
                        action.accept(path, disk(path));
                    }
                }
            }
        }
    }

    static String text(Path file) {
        try {
            if (Files.size(file) > MAX_TEXT || FileType.extractFileType(file.getFileName().toString()).isBinary()) {
                return null;
            }
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    // ---- meta data

    private static Properties meta(Path dir) throws IOException {
        Properties p = new Properties();
        Path f = dir.resolve(META);
        if (Files.exists(f)) {
            try (InputStream in = Files.newInputStream(f)) {
                p.load(in);
            }
        }
        if (p.getProperty("id") == null) {
            p.setProperty("id", UUID.randomUUID().toString());
            writeMeta(dir, p);
        }
        return p;
    }

    private static void writeMeta(Path dir, Properties p) throws IOException {
        try (OutputStream out = Files.newOutputStream(dir.resolve(META))) {
            p.store(out, "project settings");
        }
    }

    /** A property value is stored as "Type:text". */
    private static Object value(String stored) {
        int colon = stored.indexOf(':');
        String type = colon < 0 ? "String" : stored.substring(0, colon);
        String text = stored.substring(colon + 1);
        switch (type) {
        case "Boolean":
            return Boolean.valueOf(text);
        case "Integer":
            return Integer.valueOf(text);
        case "Long":
            return Long.valueOf(text);
        case "Double":
            return Double.valueOf(text);
        default:
            return text;
        }
    }

    void setProperty(String repository, String project, String key, Object value) throws IOException {
        Path dir = projectDir(repository, project);
        Properties meta = meta(dir);
        if (value == null) {
            meta.remove(PROPERTY + key);
        } else {
            meta.setProperty(PROPERTY + key, value.getClass().getSimpleName() + ":" + value);
        }
        writeMeta(dir, meta);
    }

    void migrate(String repository, String project) throws IOException {
        Path dir = projectDir(repository, project);
        Properties meta = meta(dir);
        meta.setProperty("version", Version.getCurrentVersion().toVersionString());
        writeMeta(dir, meta);
    }

    private static Set<String> includes(Path dir) throws IOException {
        Path f = dir.resolve(INCLUDES);
        return Files.exists(f) ? Files.readAllLines(f, StandardCharsets.UTF_8).stream().filter(l -> !l.isBlank())
                .collect(Collectors.toCollection(LinkedHashSet::new)) : new LinkedHashSet<>();
    }

    private static void writeIncludes(Path dir, Set<String> includes) throws IOException {
        Files.write(dir.resolve(INCLUDES), new TreeSet<>(includes), StandardCharsets.UTF_8);
    }

    private static boolean below(String key, List<String> segments) {
        String prefix = String.join("/", segments);
        return key.equals(prefix) || key.startsWith(prefix + "/");
    }

    /** Adds the path, and for a folder everything below it, to the project. */
    void include(String repository, String project, List<String> segments) throws IOException {
        Path dir = projectDir(repository, project);
        Set<String> includes = includes(dir);
        Project p = project(repository, project);
        RepositoryPath target = path(repository, project, segments);
        p.getAll().stream().filter(rp -> rp.startsWith(target)).forEach(rp -> includes.add(key(rp.getProjectSegments(),
                rp.isFolder())));
        writeIncludes(dir, includes);
    }

    /** Removes the path and everything below it from the project; the files stay. */
    void exclude(String repository, String project, List<String> segments) throws IOException {
        Path dir = projectDir(repository, project);
        Set<String> includes = includes(dir);
        includes.removeIf(k -> below(k, segments));
        writeIncludes(dir, includes);
    }

    // ---- changes

    Project createProject(String repository, String name, ProjectType type) throws IOException {
        return createProject(repository, name, type, UUID.randomUUID());
    }

    Project createProject(String repository, String name, ProjectType type, UUID id) throws IOException {
        if (projectExists(repository, name)) {
            throw HttpError.conflict("A project named " + name + " already exists.");
        }
        Path dir = Files.createDirectories(repository(repository).resolve(name));
        Properties meta = new Properties();
        meta.setProperty("id", id.toString());
        meta.setProperty("type", (type == null ? ProjectType.BPM : type).name());
        meta.setProperty("version", Version.getCurrentVersion().toVersionString());
        writeMeta(dir, meta);
        writeIncludes(dir, new LinkedHashSet<>());
        return project(repository, name);
    }

    void createFolder(String repository, String project, List<String> segments) throws IOException {
        Path p = disk(repository, project, segments);
        if (Files.isRegularFile(p)) {
            throw HttpError.conflict("A file named " + String.join("/", segments) + " already exists.");
        }
        Files.createDirectories(p);
        addInclude(repository, project, key(segments, true));
    }

    void createFile(String repository, String project, List<String> segments, byte[] content) throws IOException {
        if (segments.isEmpty() || Files.exists(disk(repository, project, segments))) {
            throw HttpError.conflict("The file " + project + "/" + String.join("/", segments) + " already exists.");
        }
        write(repository, project, segments, content);
    }

    void write(String repository, String project, List<String> segments, byte[] content) throws IOException {
        Path p = disk(repository, project, segments);
        if (Files.isDirectory(p)) {
            throw HttpError.conflict(String.join("/", segments) + " is a folder.");
        }
        boolean created = !Files.exists(p);
        Files.createDirectories(p.getParent());
        Files.write(p, content);
        if (created) {
            addInclude(repository, project, key(segments, false));
        }
    }

    private void addInclude(String repository, String project, String key) throws IOException {
        Path dir = projectDir(repository, project);
        Set<String> includes = includes(dir);
        includes.add(key);
        writeIncludes(dir, includes);
    }

    byte[] read(String repository, String project, List<String> segments) throws IOException {
        Path p = disk(repository, project, segments);
        if (!Files.isRegularFile(p)) {
            throw HttpError.notFound(project + "/" + String.join("/", segments));
        }
        return Files.readAllBytes(p);
    }

    void delete(String repository, String project, List<String> segments) throws IOException {
        Path p = disk(repository, project, segments);
        if (!Files.exists(p)) {
            throw HttpError.notFound(project + "/" + String.join("/", segments));
        }
        deleteTree(p);
        deleteTree(p.resolveSibling(p.getFileName() + PRIVATE));
        exclude(repository, project, segments);
    }

    void deleteProject(String repository, String project) throws IOException {
        deleteTree(projectDir(repository, project));
    }

    static void deleteTree(Path p) throws IOException {
        if (Files.exists(p)) {
            try (Stream<Path> s = Files.walk(p)) {
                for (Path e : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(e);
                }
            }
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.exists(from)) {
            return;
        }
        try (Stream<Path> s = Files.walk(from)) {
            for (Path e : s.collect(Collectors.toList())) {
                Path target = to.resolve(from.relativize(e).toString());
                if (Files.isDirectory(e)) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(e, target);
                }
            }
        }
    }

    Project copyProject(String repository, String project, String newName) throws IOException {
        Path from = projectDir(repository, project);
        if (projectExists(repository, newName)) {
            throw HttpError.conflict("A project named " + newName + " already exists.");
        }
        Path to = repository(repository).resolve(newName);
        copyTree(from, to);
        Properties meta = meta(to);
        meta.setProperty("id", UUID.randomUUID().toString());
        writeMeta(to, meta);
        return project(repository, newName);
    }

    Project renameProject(String repository, String project, String newName, boolean updateReferences)
            throws IOException {
        Path from = projectDir(repository, project);
        if (projectExists(repository, newName)) {
            throw HttpError.conflict("A project named " + newName + " already exists.");
        }
        Files.move(from, repository(repository).resolve(newName));
        if (updateReferences) {
            replaceInFiles(repository, "/" + project + "/", "/" + newName + "/");
        }
        return project(repository, newName);
    }

    /**
     * Moves or copies a file or folder, private files included, and takes its project membership along. A file copied
     * onto an existing file replaces it and its private files.
     */
    void transfer(RepositoryPath from, RepositoryPath to, boolean move, boolean updateReferences) throws IOException {
        Path source = disk(from);
        Path target = disk(to.getRepository(), to.getProject(), to.getProjectSegments());
        if (!Files.exists(source)) {
            throw HttpError.notFound(from.toRepositoryPathString());
        }
        boolean replace = !move && Files.isRegularFile(source) && Files.isRegularFile(target);
        if (Files.exists(target) && !replace) {
            throw HttpError.conflict(to.toRepositoryPathString() + " already exists.");
        }
        Files.createDirectories(target.getParent());
        Path sourcePrivate = source.resolveSibling(source.getFileName() + PRIVATE);
        Path targetPrivate = target.resolveSibling(target.getFileName() + PRIVATE);
        if (replace && !Files.isSameFile(source, target)) {
            Files.delete(target);
            deleteTree(targetPrivate);
        }
        Set<String> movedKeys = new TreeSet<>();
        Path fromDir = projectDir(from.getRepository(), from.getProject());
        for (String k : includes(fromDir)) {
            if (below(k, from.getProjectSegments())) {
                movedKeys.add(k.substring(String.join("/", from.getProjectSegments()).length()));
            }
        }
        if (move) {
            Files.move(source, target);
            if (Files.exists(sourcePrivate)) {
                Files.move(sourcePrivate, targetPrivate);
            }
            exclude(from.getRepository(), from.getProject(), from.getProjectSegments());
        } else {
            copyTree(source, target);
            copyTree(sourcePrivate, targetPrivate);
        }
        Path toDir = projectDir(to.getRepository(), to.getProject());
        Set<String> includes = includes(toDir);
        movedKeys.forEach(k -> includes.add(String.join("/", to.getProjectSegments()) + k));
        includes.add(key(to.getProjectSegments(), Files.isDirectory(target)));
        writeIncludes(toDir, includes);
        if (updateReferences) {
            replaceInFiles(from.getRepository(), from.toRepositoryPathString(), to.toRepositoryPathString());
        }
    }

    private void replaceInFiles(String repository, String from, String to) throws IOException {
        List<IOException> failures = new ArrayList<>();
        forEachFile(repository, null, (path, file) -> {
            String text = text(file);
            if (text != null && text.contains(from)) {
                try {
                    Files.write(file, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    failures.add(e);
                }
            }
        });
        if (!failures.isEmpty()) {
            throw failures.get(0);
        }
    }

    // ---- queries

    /** The files that name the given path: by its repository path, or by its project path within its project. */
    List<Project> references(String repository, RepositoryPath target) throws IOException {
        Map<String, Set<RepositoryPath>> hits = new TreeMap<>();
        String full = target.toRepositoryPathString();
        String local = target.toProjectPathString();
        forEachFile(repository, null, (path, file) -> {
            if (path.equals(target) || path.startsWith(target)) {
                return;
            }
            String text = text(file);
            if (text != null && (text.contains(full)
                    || path.getProject().equals(target.getProject()) && !local.isEmpty() && text.contains(local))) {
                hits.computeIfAbsent(path.getProject(), k -> new TreeSet<>()).add(path);
            }
        });
        return subsets(repository, hits);
    }

    /** The files of the project that no other file of the repository names (by file name). */
    Project unused(String repository, String project) throws IOException {
        Project p = project(repository, project);
        Set<RepositoryPath> unused = new TreeSet<>();
        List<String> texts = new ArrayList<>();
        forEachFile(repository, null, (path, file) -> texts.add(text(file)));
        for (RepositoryPath path : p.getAll()) {
            if (path.isFile()) {
                String name = path.getFileName();
                long namedBy = texts.stream().filter(t -> t != null && t.contains(name)).count();
                if (namedBy == 0) {
                    unused.add(path);
                }
            }
        }
        return project(repository, project, unused);
    }

    List<Project> subsets(String repository, Map<String, Set<RepositoryPath>> hits) throws IOException {
        List<Project> result = new ArrayList<>();
        for (Map.Entry<String, Set<RepositoryPath>> e : hits.entrySet()) {
            result.add(project(repository, e.getKey(), e.getValue()));
        }
        return result;
    }

    // ---- zip

    /** The files below the given place, with paths relative to it ("" for the project root). */
    byte[] zip(Path base, Path... extra) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            List<Path> tops = new ArrayList<>(Arrays.asList(extra));
            tops.add(0, base);
            for (Path top : tops) {
                if (!Files.exists(top)) {
                    continue;
                }
                try (Stream<Path> s = Files.walk(top)) {
                    for (Path e : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                        String name = (Files.isDirectory(base) ? base : base.getParent()).relativize(e).toString()
                                .replace('\\', '/');
                        if (name.startsWith(".")) {
                            continue;
                        }
                        zip.putNextEntry(new ZipEntry(name));
                        Files.copy(e, zip);
                        zip.closeEntry();
                    }
                }
            }
        }
        return bytes.toByteArray();
    }

    /** Writes the entries of a zip below the given folder, and adds the written files to the project. */
    void unzip(byte[] content, String repository, String project, Path target) throws IOException {
        Path dir = projectDir(repository, project);
        Set<String> includes = includes(dir);
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                Path out = target.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) {
                    throw HttpError.badRequest("bad zip entry " + e.getName());
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                    continue;
                }
                Files.createDirectories(out.getParent());
                Files.write(out, zip.readAllBytes());
                String rel = dir.relativize(out).toString().replace('\\', '/');
                if (!rel.startsWith(".")) {
                    includes.add(rel.replace(PRIVATE + "/", "/"));
                }
            }
        }
        writeIncludes(dir, includes);
    }
}
