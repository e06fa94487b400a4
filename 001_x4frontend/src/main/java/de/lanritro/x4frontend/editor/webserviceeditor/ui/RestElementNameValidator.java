package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Constant;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.ContentNode;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Include;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.dialogs.IInputValidator;

public class RestElementNameValidator implements IInputValidator {

    private static final String INVALID_ENTRY = "Invalid value";
    private static final String EMPTY_ENTRY = "Empty name not allowed";
    private static final String ALREADY_EXIST = "already exists";

    /**
     * Constants and includes of this node must not reuse the entered name.
     */
    private final ContentNode element;
    private final boolean isEmptyValueAllowed;

    /**
     * Creates a RestElementNameValidator.
     *
     * @param element
     * @param isEmptyValueAllowed is Empty value allowed
     */
    public RestElementNameValidator(ContentNode element, boolean isEmptyValueAllowed) {
        this.element = element;
        this.isEmptyValueAllowed = isEmptyValueAllowed;
    }

    /**
     * Validates the string value from a text field. Returns either an error
     * string indicating the problem, or <code>null</code> if the String is
     * valid.
     */
    @Override
    public String isValid(String input) {
        // do nothing
        if (input == null) {
            return null;
        }

        // empty names are only allowed if configured
        if (!isEmptyValueAllowed && input.equalsIgnoreCase("")) {
            // When empty values are allowed, "" still passes through the duplicate checks below,
            // and the pattern accepts it.
            return RestElementNameValidator.EMPTY_ENTRY;
        }

        //check if this element already exists in service
        List<Constant> constants = element.getConstants();
        if (constants != null && constants.size() > 0) {
            // Constants and includes share one set of names: a name used by either is rejected.
            // Matching is case-sensitive.
            Optional<Constant> optional = constants.stream().filter(c -> c.getName().equals(input)).findAny();
            if (optional.isPresent()) {
                return new StringBuilder("'").append(input).append("' ").append(RestElementNameValidator.ALREADY_EXIST).toString();
            }
        }

        //check if this element already exists in service
        List<Include> includes = element.getIncludes();
        if (includes != null && includes.size() > 0) {
            Optional<Include> optional = includes.stream().filter(i -> i.getName().equals(input)).findAny();
            if (optional.isPresent()) {
                return new StringBuilder("'").append(input).append("' ").append(RestElementNameValidator.ALREADY_EXIST).toString();
            }
        }

        // special validation for allowed name:
        // only alphanumeric values and '-', '.', '_' and '~'
        if (!input.matches("[a-zA-Z0-9\\-._~]*")) {
            return RestElementNameValidator.INVALID_ENTRY;
        }
        
        // input must be ok
        return null;
    }
}
