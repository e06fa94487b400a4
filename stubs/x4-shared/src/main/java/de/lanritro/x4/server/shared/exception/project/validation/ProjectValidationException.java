// Stand-in for the server's shared library: a change to a project's files that the project rules refuse.
package de.lanritro.x4.server.shared.exception.project.validation;

public class ProjectValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProjectValidationException(String message) {
        super(message);
    }
}
