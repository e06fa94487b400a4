package de.lanritro.x4frontend.util;

import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.KeyType;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

public class X4Placeholders {


	public static final String[] PLACEHOLDERS = { "%ACTION_ID%", "%CALLING_PROCESS%", "%CALLING_PROCESS_NAME%",
			"%CALLING_PROCESS_PATH%", "%CURRENT_PROCESS%", "%CURRENT_PROCESS_NAME%", "%CURRENT_PROCESS_PATH%",
			"%CURRENT_PROJECT%", "%HOSTNAME%", "%HTTP_PORT%", "%INSTANCE%", "%IPADRESS%", "%NOW%", "%NOW_PLAIN%",
			"%PID%", "%PUID%", "%START_PROCESS%", "%START_PROCESS_NAME%", "%START_PROCESS_PATH%", "%TIME_MS%", "%UID%",
			"%USER_COLLECTION%", "%USER_COLLECTION_ABSOLUTE%", "%USER_ID%", "%WORKING_DIR_ABSOLUTE%" };

	public static final String[] NUMBER_REPRESENTED_PLACEHOLDERS = { "%ACTION_ID%", "%HTTP_PORT%", "%NOW_PLAIN%", "%PID%", "%TIME_MS%"};
	
	public static final String CASE_MANAGEMENT_GROUP = "Case Management";
	public static final String CASE_STATE_PLACEHOLDER = "CASE_STATE";
	public static final String SYSTEM_GROUP = "System";
	private static final KeyStroke ACTIVATION_KEY_STROKE = KeyStroke.getInstance(SWT.CTRL, ' ');
	private static final TextContentAdapter TEXT_CONTENT_ADAPTER = new TextContentAdapter();
	

	/**
	 * Determines if the given text representing a number exists of characters and content placeholders
	 * to represent a number.
	 */
	public static boolean validateNumberTextField(String text) {

		// Optional sign, then one or more digits or %NAME% tokens. The trailing "|" also accepts
		// the empty string. Examples: "-12", "%PID%5" and "" pass; "1.5" and "+" fail.
		return text.matches("[-+]?(%[a-zA-Z0-9_]+%|\\d)+|");

	}

	/**
	 * Adds a new ContentProposalAdapter and defines CTRL-Space as activation key stroke.
	 * For applying new proposals see {@link ContentProposalAdapter}#setProposalAcceptanceStyle 
	 * 
	 * @param textfield
	 * @param contentProvider
	 */
	public static void setContentProposal(Text textfield, IContentProposalProvider contentProvider) {

		ContentProposalAdapter adapter = new ContentProposalAdapter(
				textfield, TEXT_CONTENT_ADAPTER, contentProvider,
				ACTIVATION_KEY_STROKE, null);
		// An accepted proposal is inserted at the cursor; the existing text is not replaced.
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);
		
	}
	/**
	 * Creates a {@link Group} with {@link X4Placeholders#PLACEHOLDERS}.
	 * Each {@link Key} will be created with current X4Placeholder as name; placeholders in
	 * {@link X4Placeholders#NUMBER_REPRESENTED_PLACEHOLDERS} get the integer type, all others the string type.
	 * 
	 * @return new Group with {@code name} System and keys for each system placeholder. 
	 */
	public static Group getSystemPlaceholders() {
		
		Group sysGroup = new Group();
		sysGroup.setName(SYSTEM_GROUP);
		
		List<String> stringPlaceholder = Stream.of(X4Placeholders.PLACEHOLDERS).collect(Collectors.toList());
		List<String> integerPlaceholder = Stream.of(X4Placeholders.NUMBER_REPRESENTED_PLACEHOLDERS).collect(Collectors.toList());
		// The numeric placeholders are removed from the string list so that no name gets two keys.
		// The result is 20 string keys followed by 5 integer keys.
		stringPlaceholder.removeAll(integerPlaceholder);
		
		stringPlaceholder.stream()
		.map(s -> createKey(s, KeyType.STRING, ""))
		.forEach(sysGroup::addPlaceholder);
		
		integerPlaceholder.stream()
		.map(s -> createKey(s, KeyType.INTEGER, ""))
		.forEach(sysGroup::addPlaceholder);
		
		// Parent and system flag are set after all keys are added, so both kinds of key get them.
		sysGroup.getPlaceholders().forEach(k ->{
			k.setParent(sysGroup);
			k.setSystemPlaceholder(true);
		});
		
		return sysGroup;
	}
	
	
	/**
	 * Create a new {@link Key} with given value, name and {@code type}.
	 * 
	 */
	private static Key createKey(String name, KeyType type, String value) {
		
		Key newKey = new Key();
		
		newKey.setName(name);
		newKey.setType(type.getType());
		newKey.setValue(value);
		
		return newKey;
	}


}
