// Stand-in for the server's shared library: the version of the designer, the server and a project's format.
package de.lanritro.x4.server.shared.project.beans;

import java.util.Objects;

/**
 * A version "major.minor.patch"; missing parts count as 0, so "4.1" equals "4.1.0".
 */
public class Version implements Comparable<Version> {

    private static final Version CURRENT = new Version("4.0.0");

    private final int major;
    private final int minor;
    private final int patch;

    public Version(String version) {
        if (version == null || !version.trim().matches("\\d+(\\.\\d+){0,2}")) {
            throw new IllegalArgumentException("not a version: " + version);
        }
        String[] parts = version.trim().split("\\.");
        major = Integer.parseInt(parts[0]);
        minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        patch = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
    }

    /** The version of this designer, and of the project format it works with. */
    public static Version getCurrentVersion() {
        return CURRENT;
    }

    public int getMajor() {
        return major;
    }

    public String toVersionString() {
        return major + "." + minor + "." + patch;
    }

    public boolean isLessThan(Version other) {
        return compareTo(other) < 0;
    }

    public boolean isSame(Version other) {
        return compareTo(other) == 0;
    }

    @Override
    public int compareTo(Version other) {
        int c = Integer.compare(major, other.major);
        if (c == 0) {
            c = Integer.compare(minor, other.minor);
        }
        return c != 0 ? c : Integer.compare(patch, other.patch);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Version && isSame((Version) obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, patch);
    }

    @Override
    public String toString() {
        return toVersionString();
    }
}
