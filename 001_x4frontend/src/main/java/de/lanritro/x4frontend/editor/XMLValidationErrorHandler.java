/*
 * SAX error handler that records every warning, error and fatal error in a map shared with the
 * caller, keyed by a padded line/column label and prefixed with the severity. Any report, warnings
 * included, sets the passed flag to false, and none is rethrown, so validation continues and
 * collects all problems.
 */
package de.lanritro.x4frontend.editor;

import java.util.Map;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

class XMLValidationErrorHandler implements ErrorHandler {

    private Map<String, StringBuilder> errorMessagesByPosition;
    private boolean validationPassed;

    /**
     * The map is kept by reference, so entries land in the caller's map; the boolean is only a
     * copy of the starting value.
     */
    XMLValidationErrorHandler(Map<String, StringBuilder> errors, boolean validationPassed) {
        this.errorMessagesByPosition = errors;
        this.validationPassed = validationPassed;
    }

    @Override
    public void warning(SAXParseException exception) {
        setErrors(exception, "Warning: "); //$NON-NLS-1$
    }

    @Override
    public void error(SAXParseException exception) {
        setErrors(exception, "Error: "); //$NON-NLS-1$
    }

    @Override
    public void fatalError(SAXParseException exception) {
        setErrors(exception, "Fatal Error: "); //$NON-NLS-1$
    }

    /**
     * Validation can have more than one error
     * 
     * @return {@code false} once any warning or error has been reported
     */
    boolean getValidationPassed() {
        return validationPassed;
    }

    private void setErrors(SAXParseException exception, final String level) {
        final String position = "line " + String.format("%3d", exception.getLineNumber()) + ", column " + exception.getColumnNumber() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + ":"; //$NON-NLS-1$
        final String message = level + exception.getMessage() + "\n"; //$NON-NLS-1$
        errorMessagesByPosition.computeIfAbsent(position, key -> new StringBuilder()).append(message);
        validationPassed = false;
    }

}
