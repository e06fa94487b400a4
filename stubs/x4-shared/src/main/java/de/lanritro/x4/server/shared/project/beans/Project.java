// Stand-in for the server's shared library: a project of a repository with the paths it holds.
package de.lanritro.x4.server.shared.project.beans;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import de.lanritro.x4.server.shared.xml.jaxb.UuidAdapter;

/**
 * A project as the server lists it. The paths are its files and folders as the server knows them (folders only
 * where they are empty or explicitly listed); folders above them are implied. Paths that are listed in the project
 * but gone from the disk carry {@link RepositoryMembership#DELETED}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "projectProperties", "paths" })
public class Project {

    @XmlAttribute
    private String repository;

    @XmlAttribute(required = true)
    private String name;

    @XmlAttribute
    @XmlJavaTypeAdapter(UuidAdapter.class)
    private UUID projectId;

    @XmlAttribute
    private ProjectType projectType;

    @XmlAttribute(name = "version")
    private String versionString;

    @XmlAttribute
    private boolean library;

    @XmlElement
    private ProjectProperties projectProperties = new ProjectProperties();

    @XmlElement(name = "path")
    private Set<RepositoryPath> paths = new TreeSet<>();

    public Project() {
    }

    public Project(String repository, String name, UUID projectId, ProjectType projectType, String versionString,
            ProjectProperties projectProperties, Set<RepositoryPath> paths, boolean library) {
        this.repository = repository;
        this.name = name;
        this.projectId = projectId;
        this.projectType = projectType;
        this.versionString = versionString;
        this.projectProperties = projectProperties;
        this.paths = new TreeSet<>(paths);
        this.library = library;
    }

    public String getRepository() {
        return repository;
    }

    public String getName() {
        return name;
    }

    public UUID getProjectId() {
        return projectId;
    }

    public ProjectType getProjectType() {
        return projectType;
    }

    public Version getProjectVersion() {
        return new Version(versionString);
    }

    public ProjectProperties getProjectProperties() {
        return projectProperties;
    }

    public boolean isLibrary() {
        return library;
    }

    public RepositoryPath getProjectRootRepositoryPath() {
        return new RepositoryPath(repository, name);
    }

    /** Every path the project lists, deleted ones included, in path order. */
    public List<RepositoryPath> getAllRepositoryMembershipPaths() {
        return new ArrayList<>(new TreeSet<>(paths));
    }

    /** The paths that exist (all but the deleted ones), in path order; a copy, so callers may remove while iterating. */
    public List<RepositoryPath> getAll() {
        return getAllRepositoryMembershipPaths().stream()
                .filter(p -> p.getRepositoryMembership() != RepositoryMembership.DELETED).collect(Collectors.toList());
    }

    /** The existing files, and the folders that hold no other path. */
    public List<RepositoryPath> getAllFilesAndEmptyDirectories() {
        List<RepositoryPath> all = getAll();
        return all.stream().filter(p -> p.isFile() || all.stream().noneMatch(o -> !o.equals(p) && o.startsWith(p)))
                .collect(Collectors.toList());
    }

    /** The files and empty folders at or below the given path. */
    public List<RepositoryPath> getAllFilesAndEmptyDirectories(RepositoryPath below) {
        return getAllFilesAndEmptyDirectories().stream().filter(p -> p.startsWith(below)).collect(Collectors.toList());
    }

    /** True if the path is a file with private files below it. */
    public boolean hasPrivateFiles(RepositoryPath path) {
        return path.isFile() && getAll().stream().anyMatch(p -> !p.equals(path) && p.startsWith(path));
    }

    public Optional<RepositoryPath> findRepositoryPath(RepositoryPath path) {
        return paths.stream().filter(path::equals).findFirst();
    }

    /**
     * Finds a path by its project path string ("seg1/.../name"): a listed path, else the folder (or process) that a
     * listed path lies in; "" is the project root.
     */
    public Optional<RepositoryPath> findRepositoryPath(String projectPath) {
        if (projectPath.isEmpty()) {
            return Optional.of(getProjectRootRepositoryPath());
        }
        Optional<RepositoryPath> listed = paths.stream().filter(p -> p.toProjectPathString().equals(projectPath))
                .findFirst();
        if (listed.isPresent()) {
            return listed;
        }
        return paths.stream().filter(p -> p.toProjectPathString().startsWith(projectPath + "/")).findFirst().map(p -> {
            RepositoryPath implied = p;
            while (!implied.toProjectPathString().equals(projectPath)) {
                implied = implied.getParent();
            }
            return implied;
        });
    }

    public void remove(RepositoryPath path) {
        paths.remove(path);
    }
}
