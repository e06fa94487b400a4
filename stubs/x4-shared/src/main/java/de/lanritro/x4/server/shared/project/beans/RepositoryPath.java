// Stand-in for the server's shared library: a path inside a project of a server repository.
package de.lanritro.x4.server.shared.project.beans;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A file or folder of a project: the repository, the project name and the segments below the project root. The
 * project root itself has no segments. A process file can hold private files (its "virtual path"), so a path may
 * continue below a file: "Main.bpm/Sub.wrf". As a string the path is "project/seg1/.../name", without the
 * repository and without a leading slash.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "segments" })
public class RepositoryPath implements Comparable<RepositoryPath> {

    @XmlAttribute
    private String repository;

    @XmlAttribute(required = true)
    private String project;

    @XmlAttribute
    private boolean folder;

    @XmlAttribute
    private RepositoryMembership membership;

    @XmlElement(name = "segment")
    private List<String> segments = new ArrayList<>();

    protected RepositoryPath() {
    }

    /** The root of a project. */
    public RepositoryPath(String repository, String project) {
        this(repository, project, true, Collections.emptyList());
    }

    public RepositoryPath(String repository, String project, boolean isFolder, String... segments) {
        this(repository, project, isFolder, Arrays.asList(segments));
    }

    public RepositoryPath(String repository, String project, boolean isFolder, List<String> segments) {
        this.repository = repository;
        this.project = Objects.requireNonNull(project, "project");
        this.folder = isFolder;
        for (String segment : segments) {
            validatePathSegment(segment);
        }
        this.segments = new ArrayList<>(segments);
    }

    /**
     * A segment is one name: not empty, not "." or "..", and without a slash or backslash.
     *
     * @throws IllegalArgumentException if it is not
     */
    protected void validatePathSegment(String segment) {
        if (segment == null || segment.isEmpty() || segment.equals(".") || segment.equals("..")
                || segment.contains("/") || segment.contains("\\")) {
            throw new IllegalArgumentException("invalid path segment '" + segment + "'");
        }
    }

    public String getRepository() {
        return repository;
    }

    public String getProject() {
        return project;
    }

    public List<String> getProjectSegments() {
        return Collections.unmodifiableList(segments);
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isDirectory() {
        return folder;
    }

    public boolean isFile() {
        return !folder;
    }

    /** How the server lists this path; paths built by the designer are UNKNOWN. */
    public RepositoryMembership getRepositoryMembership() {
        return membership == null ? RepositoryMembership.UNKNOWN : membership;
    }

    /** A copy of this path with the given membership (the server sets it on the paths it lists). */
    public RepositoryPath withRepositoryMembership(RepositoryMembership repositoryMembership) {
        RepositoryPath copy = new RepositoryPath(repository, project, folder, segments);
        copy.membership = repositoryMembership;
        return copy;
    }

    /** The last segment; the project name for the project root. */
    public String getFileName() {
        return segments.isEmpty() ? project : segments.get(segments.size() - 1);
    }

    /** The text after the last dot of a file's name, without the dot; empty for folders and names without one. */
    public String getFileEnding() {
        String name = getFileName();
        int dot = name.lastIndexOf('.');
        return folder || dot < 0 ? "" : name.substring(dot + 1);
    }

    public FileType getFileType() {
        return folder ? FileType.unkown : FileType.extractFileType(getFileName());
    }

    public RepositoryPath getRoot() {
        return new RepositoryPath(repository, project);
    }

    /**
     * The path one segment up, null for the project root. A parent whose type supports a virtual path is that
     * process file, every other parent is a folder.
     */
    public RepositoryPath getParent() {
        if (segments.isEmpty()) {
            return null;
        }
        List<String> parentSegments = segments.subList(0, segments.size() - 1);
        boolean parentIsFile = !parentSegments.isEmpty()
                && FileType.extractFileType(parentSegments.get(parentSegments.size() - 1)).supportsVirtualPath();
        return new RepositoryPath(repository, project, !parentIsFile, parentSegments);
    }

    /** The file this path is a private file of, if its parent is a file. */
    public Optional<RepositoryPath> getParentFile() {
        return Optional.ofNullable(getParent()).filter(RepositoryPath::isFile);
    }

    /** The process this path is a private file of. */
    public Optional<RepositoryPath> getParentProcess() {
        return getParentFile().filter(p -> p.getFileType().isProcess());
    }

    /** The outermost process that this path lies in, empty if it lies in none. */
    public Optional<RepositoryPath> getParentRootProcess() {
        Optional<RepositoryPath> root = Optional.empty();
        for (Optional<RepositoryPath> p = getParentProcess(); p.isPresent(); p = p.get().getParentProcess()) {
            root = p;
        }
        return root;
    }

    /** True for a file below another file, such as a sub process inside its process. */
    public boolean isPrivateFile() {
        return getParentFile().isPresent();
    }

    public RepositoryPath resolve(String name, boolean isDirectory) {
        List<String> childSegments = new ArrayList<>(segments);
        childSegments.add(name);
        return new RepositoryPath(repository, project, isDirectory, childSegments);
    }

    /** True if this path is the given one or lies below it. */
    public boolean startsWith(RepositoryPath other) {
        return Objects.equals(repository, other.repository) && project.equals(other.project)
                && segments.size() >= other.segments.size()
                && segments.subList(0, other.segments.size()).equals(other.segments);
    }

    /** "seg1/.../name" below the project root, empty for the root. */
    public String toProjectPathString() {
        return String.join("/", segments);
    }

    /** "project/seg1/.../name", just "project" for the root. */
    public String toRepositoryPathString() {
        return segments.isEmpty() ? project : project + "/" + toProjectPathString();
    }

    /** "xstore:/project/seg1/.../name" */
    public URI toXstoreUrl() {
        return uri("xstore", "/" + toRepositoryPathString());
    }

    /** "x4db:/repository/project/seg1/.../name" */
    public URI toX4dbUrl() {
        return uri("x4db", "/" + repository + "/" + toRepositoryPathString());
    }

    private static URI uri(String scheme, String path) {
        try {
            return new URI(scheme, path, null);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int compareTo(RepositoryPath other) {
        int c = project.compareTo(other.project);
        for (int i = 0; c == 0 && i < Math.min(segments.size(), other.segments.size()); i++) {
            c = segments.get(i).compareTo(other.segments.get(i));
        }
        if (c == 0) {
            c = Integer.compare(segments.size(), other.segments.size());
        }
        if (c == 0) {
            c = Boolean.compare(other.folder, folder);
        }
        if (c == 0 && !Objects.equals(repository, other.repository)) {
            c = repository == null ? -1 : other.repository == null ? 1 : repository.compareTo(other.repository);
        }
        return c;
    }

    /** Equal paths name the same place: repository, project, segments and the folder flag; not the membership. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RepositoryPath)) {
            return false;
        }
        RepositoryPath other = (RepositoryPath) obj;
        return folder == other.folder && Objects.equals(repository, other.repository) && project.equals(other.project)
                && segments.equals(other.segments);
    }

    @Override
    public int hashCode() {
        return Objects.hash(repository, project, segments, folder);
    }

    @Override
    public String toString() {
        return toRepositoryPathString();
    }
}
