/*
 * Lets the user attach a schema to an editor document, or remove it, as an operation recorded by
 * Executor with history. With a null schema path, run clears the schema through SetSchema.
 * Otherwise it turns the schema URL into a repository path and checks through
 * isSupportedSchemaDefinition that the path is an XSD or XML document. It then makes the location
 * relative to the document's URL, builds a type context and picks a root element. Finally it
 * stores "location#root" as the document's schema locator.
 */
package de.lanritro.x4frontend.editor.xslt;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;
import de.lanritro.x4frontend.server.service.project.ProjectPathQueryResult;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.xslteditor.core.PathHelper;
import de.lanritro.xslteditor.core.actions.ActionHelper;
import de.lanritro.xslteditor.core.actions.AssignSchema;
import de.lanritro.xslteditor.core.actions.BaseAction;
import de.lanritro.xslteditor.core.model.DocType;
import de.lanritro.xslteditor.core.model.schema.ITypeContext;
import de.lanritro.xslteditor.core.model.schema.TypeContextFactory;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.model.xslt.DocumentScanner;
import de.lanritro.xslteditor.core.operations.Executor;
import de.lanritro.xslteditor.core.operations.SetSchema;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventReader;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class FEAssignSchema extends BaseAction implements Runnable{
	private final Document doc;
	private final String schemaPath;

	/**
	 * <p>
	 * ermittelt den documentType des Eintrag
	 * </p>
	 */
	private static DocType getDocumentType(IPath path) {
		XMLEventReader reader = null;
		try {
			// A missing project path throws IllegalStateException, and the catch below turns it
			// into NON_XML.
			RepositoryFile rp = ProjectRepository.INSTANCE.queryProjectPath(path.toString()).map(ProjectPathQueryResult::toRepositoryFile)
				.orElseThrow(() -> new IllegalStateException(new StringBuilder().append("document with path not found: ").append(path.toString()).toString()));
			
			// A folder can't be scanned, so it is classed as NON_XML without opening a stream.
			boolean folder = rp.getPath().isFolder();
			if (folder)
				return DocType.NON_XML;
			// Try-with-resources closes the repository stream once the scanner has read the
			// document type.
			try (InputStream is = new RepositoryInputStream(rp)) {
				return DocumentScanner.getDocumentType(path.toString(), is);
			}
		} catch (Exception ignored) {
			// Every failure while querying, opening or scanning yields NON_XML, so the caller
			// shows its error dialog instead of receiving an exception.
			return DocType.NON_XML;
		} finally {
			Utils.closeXMLEventReader(reader);
		}
	}	
	
	public static boolean isSupportedSchemaDefinition(Object source) {
		if (source instanceof IPath) {
			IPath path = ((IPath) source);
			boolean result = false;
			// Only XSD and XML count as schema definitions, so for example a folder gives NON_XML,
			// then false and an error dialog.
			switch (getDocumentType(path)) {
			case XSD:
				result = true;
				break;
			case XML:
				result = true;
				break;
			default:
				result = false;
			}
			// The dialog is opened here for path input, so callers such as run only need to stop
			// when false comes back.
			if (!result)
				DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(),
						/* title */ Messages.FEAssignSchema_error_title,
						/* Message */ Messages.FEAssignSchema_error_message);
			return result;
		} else if (source instanceof String[]) {
			// String arrays go to the shared check, and this branch opens no dialog.
			return AssignSchema.isSupportedSchemaDefinition((String[]) source);
		} else
			return false;

	}
	
	public FEAssignSchema(Document doc, String schemaPath) {
		this.doc = doc;
		this.schemaPath = schemaPath;
	}

	private URL getURL(String value) {
		try {
			return new URL(value);
		} catch (MalformedURLException e) {
			// A malformed value gives null instead of an exception.
			return null;
		}
	}

	@Override
	public void run() {
		// A null path means "remove schema", recorded as SetSchema with a null locator.
		if (schemaPath == null) {
			Executor.executeWithHistory(new SetSchema(doc, null));
			return;
		}
		URI uri = URI.create(this.schemaPath);
		// The scheme is dropped to get a path, e.g. "file:/p/s.xsd" gives "/p/s.xsd"; URI.create
		// throws IllegalArgumentException on invalid syntax.
		String uriPath = uri.getSchemeSpecificPart();
		Path path = new Path(uriPath);
		boolean supported = isSupportedSchemaDefinition(path);
		if (!supported)
			return;
		String schemaLocation = PathHelper.getRelativePath(getURL(schemaPath), doc.getURL());
		ITypeContext context = TypeContextFactory.createContext(doc.getURL(), schemaLocation);
		String rootElementName = null;
		List<Node> roots = null;
		if (context != null) {
			roots = context.getAllChildren(new Document(), new ArrayList<Node>(), true);
			// Several candidate roots make the user choose, exactly one is taken by its local
			// name, and none leaves rootElementName null.
			if (roots.size() > 1)
				rootElementName = ActionHelper.selectRootName(roots);
			else if (roots.size() == 1)
				rootElementName = roots.get(0).getName().getLocalPart();
		}
		// With no type context, no root or no chosen root, nothing is assigned and no history
		// entry is made.
		if (rootElementName != null) {
			// For example, "schemas/order.xsd" and root "Order" give "schemas/order.xsd#Order".
			String schemaLocator = schemaLocation + '#'
					+ rootElementName;
			Executor.executeWithHistory(new SetSchema(doc, schemaLocator));
		}
	}
}
