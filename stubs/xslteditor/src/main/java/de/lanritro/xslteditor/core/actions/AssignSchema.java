// Stand-in for the mapping editor library's schema assignment from a file (de.lanritro.xslteditor).
package de.lanritro.xslteditor.core.actions;

import de.lanritro.xslteditor.core.PathHelper;
import de.lanritro.xslteditor.core.model.DocType;
import de.lanritro.xslteditor.core.model.schema.ITypeContext;
import de.lanritro.xslteditor.core.model.schema.TypeContextFactory;
import de.lanritro.xslteditor.core.model.xml.Document;
import de.lanritro.xslteditor.core.model.xml.Node;
import de.lanritro.xslteditor.core.model.xslt.DocumentScanner;
import de.lanritro.xslteditor.core.operations.Executor;
import de.lanritro.xslteditor.core.operations.SetSchema;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Assigns the schema at a URL (an XSD or a sample XML) to a tree; null removes the tree's schema. */
public class AssignSchema extends BaseAction implements Runnable {
	private final Document doc;
	private final String schemaUrl;

	public AssignSchema(Document doc, String schemaUrl) {
		this.doc = doc;
		this.schemaUrl = schemaUrl;
	}

	/** True for one file that holds an XSD or XML document. */
	public static boolean isSupportedSchemaDefinition(String[] paths) {
		if (paths == null || paths.length != 1) {
			return false;
		}
		try (InputStream is = Files.newInputStream(Path.of(paths[0]))) {
			return DocumentScanner.getDocumentType(paths[0], is) != DocType.NON_XML;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void run() {
		if (schemaUrl == null) {
			Executor.executeWithHistory(new SetSchema(doc, null));
			return;
		}
		URL url;
		try {
			url = new URL(schemaUrl);
		} catch (IOException e) {
			return;
		}
		String location = PathHelper.getRelativePath(url, doc.getURL());
		ITypeContext context = TypeContextFactory.createContext(doc.getURL(), location);
		if (context == null) {
			return;
		}
		List<Node> roots = context.getAllChildren(new Document(), new ArrayList<>(), true);
		String root = roots.size() > 1 ? ActionHelper.selectRootName(roots) : roots.isEmpty() ? null : roots.get(0).getName().getLocalPart();
		if (root != null) {
			Executor.executeWithHistory(new SetSchema(doc, location + '#' + root));
		}
	}
}
