package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.HttpService;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Operation;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.dialogs.IInputValidator;

public class OperationNameValidator implements IInputValidator {

    private static final String INVALID_ENTRY = "Invalid value";
    private static final String EMPTY_ENTRY = "Empty name not allowed";
    private static final String ALREADY_EXIST = "already exists";

    private final HttpService element;

    /**
     * Creates a OperationNameValidator.
     *
     * @param element
     */
    public OperationNameValidator(HttpService element) {
        this.element = element;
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
            // A null input counts as valid.
            return null;
        }
        // empty names are not allowed
        if (input.equalsIgnoreCase("")) {
            // Empty input is rejected before any other check.
            return OperationNameValidator.EMPTY_ENTRY;
        }
        //check if this element already exists in service
        List<Operation> operations = element.getOperations();
        if (operations != null && operations.size() > 0) {
            // The match is exact and case-sensitive: "Get" and "get" are different names. This
            // check runs before the character check, so an invalid duplicate reports "already
            // exists".
            Optional<Operation> optional = operations.stream().filter(o -> o.getName().equals(input)).findAny();                
            if (optional.isPresent()) {
                return new StringBuilder("'").append(input).append("' ").append(OperationNameValidator.ALREADY_EXIST).toString();
            }
        }

        // special validation for allowed name
        if (!input.matches("[a-zA-Z0-9]*")) {
            return OperationNameValidator.INVALID_ENTRY;
        }
        // input must be ok
        return null;
    }
}
