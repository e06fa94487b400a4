/*
 * Answers only requests whose type equals SET_DOCUMENT_REQ, building a SetDocumentCommand from the
 * component and the old and new document stored in the request's extended data under the keys
 * declared here. Every other request type yields null; RENAME_REQ, NEW_NAME and
 * NEW_BREAKPOINT_VALUE are not read in this class.
 */
package de.lanritro.x4frontend.part.editpolicy;

import de.lanritro.x4frontend.command.SetDocumentCommand;
import de.lanritro.x4frontend.model.ComponentModel;

import java.util.Map;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * Policies for a node containing a "document" instance variable.
 * 
 */
public class NodeEditPolicy extends AbstractEditPolicy {

	public static final String RENAME_REQ = "rename";
	public static final String SET_DOCUMENT_REQ = "setDocument";
	
	public static final String NEW_BREAKPOINT_VALUE = "newBreakpointValue";
	
	/**
	 * Extended-data keys the sender must fill before the request reaches getCommand.
	 */
	public static final String COMPONENT = "component";
	public static final String OLD_DOCUMENT = "oldDocument";
	public static final String NEW_DOCUMENT = "newDocument";
	public static final String NEW_NAME = "newName";

	
	private Command createSetDocumentCommand(Request request) {
		
		Map<?, ?> extendedData = request.getExtendedData();

		// A missing key yields null values passed on to the command; a value of the wrong type
		// fails the cast.
		ComponentModel component = (ComponentModel)extendedData.get(COMPONENT);
		String oldDocument = (String)extendedData.get(OLD_DOCUMENT);
		String newDocument = (String)extendedData.get(NEW_DOCUMENT);

		return new SetDocumentCommand(component, oldDocument, newDocument);
	}
	
	@Override
	public Command getCommand(Request request) {
		
		if (request.getType().equals(SET_DOCUMENT_REQ)) {
			return createSetDocumentCommand(request);
		}
		
		return null;
	}
}
