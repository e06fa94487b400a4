// Stand-in for the server's shared library: the target of a change already exists.
package de.lanritro.x4.server.shared.exception.project.validation;

public class AlreadyExistsProjectValidationException extends ProjectValidationException {

    private static final long serialVersionUID = 1L;

    public AlreadyExistsProjectValidationException(String message) {
        super(message);
    }
}
