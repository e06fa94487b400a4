/*
 * Checks a proposed SOAP operation name against a SoapService and returns null when the name is
 * accepted or a message otherwise. The checks run in this order: empty input, a name already used
 * by one of the service's operations, then characters other than ASCII letters and digits.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.ui;

import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapOperation;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.SoapService;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Validates soap operation names. 
 * It checks for: null or empty entries, duplicate names and for non ''a-z', 'A-Z', 0-9' entries.
 * 
 *
 */
public class SoapOperationNameValidator implements IInputValidator {
		private static final String INVALID_ENTRY = "Invalid value";
	    private static final String EMPTY_ENTRY = "Empty name not allowed";
	    private static final String ALREADY_EXIST = "already exists";

	    private final SoapService element;

	    public SoapOperationNameValidator(SoapService element) {
	        this.element = element;
	    }

	    @Override
	    public String isValid(String input) {
	        // A null input is accepted, while an empty string is rejected with EMPTY_ENTRY.
	        if (input == null) {
	            return null;
	        } else if (input.equalsIgnoreCase("")) {
	            return EMPTY_ENTRY;
	        }

	        List<SoapOperation> operations = element.getOperations();

	        if ((operations != null) && (operations.size() > 0)) {
	            // Matching is case-sensitive, so "getData" does not clash with an existing
	            // "GetData". Because this runs before the character check, an existing name with
	            // invalid characters is reported as a duplicate.
	            Optional<SoapOperation> optional = operations.stream().filter(o -> o.getName().equals(input))
	                    .findAny();
	            if (optional.isPresent()) {
	                return new StringBuilder("'").append(input).append("' ").append(ALREADY_EXIST).toString();
	            }
	        }
	        // The pattern must cover the whole string, so "get data" fails on its space.
	        if (!input.matches("[a-zA-Z0-9]*")) {
	            return INVALID_ENTRY;
	        }
	        return null;
	    }
	}
