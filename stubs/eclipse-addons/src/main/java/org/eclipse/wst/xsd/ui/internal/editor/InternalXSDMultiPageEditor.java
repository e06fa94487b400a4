// Stand-in for WST's XSD editor (org.eclipse.wst.xsd.ui), which no registry serves: a design page that
// shows the schema's components as a tree, and the structured text editor as source page.
package org.eclipse.wst.xsd.ui.internal.editor;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Unlike WST's editor, this one offers no outline page or XSD property sheet through getAdapter.
 * Its design page cannot edit the schema either: it only shows a tree that is rebuilt from the
 * source page's text.
 */
public class InternalXSDMultiPageEditor extends MultiPageEditorPart {
	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	private StructuredTextEditor sourceEditor;
	private TreeViewer designViewer;

	@Override
	protected void createPages() {
		designViewer = new TreeViewer(getContainer(), SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		designViewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				return input instanceof Element ? getChildren(input) : new Object[0];
			}

			@Override
			public Object[] getChildren(Object parent) {
				List<Element> result = new ArrayList<>();
				for (Node n = ((Element) parent).getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element && XSD_NS.equals(n.getNamespaceURI()) && !"annotation".equals(n.getLocalName())) {
						result.add((Element) n);
					}
				}
				return result.toArray();
			}

			@Override
			public Object getParent(Object element) {
				return ((Element) element).getParentNode();
			}

			@Override
			public boolean hasChildren(Object element) {
				return getChildren(element).length > 0;
			}
		});
		designViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				Element e = (Element) element;
				String name = !e.getAttribute("name").isEmpty() ? e.getAttribute("name") : e.getAttribute("ref");
				String type = !e.getAttribute("type").isEmpty() ? " : " + e.getAttribute("type")
						: !e.getAttribute("base").isEmpty() ? " : " + e.getAttribute("base") : "";
				return e.getLocalName() + (name.isEmpty() ? "" : " " + name) + type;
			}
		});
		setPageText(addPage(designViewer.getControl()), "Design");
		try {
			sourceEditor = new StructuredTextEditor();
			setPageText(addPage(sourceEditor, getEditorInput()), "Source");
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
		refreshDesign();
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		// a repository file's input is named by its path; the tab shows the file's name
		setPartName(input.getName().substring(input.getName().lastIndexOf('/') + 1));
	}

	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		if (newPageIndex == 0) {
			refreshDesign();
		}
	}

	/** Shows the schema that the source page holds now; a text that does not parse leaves the tree empty. */
	private void refreshDesign() {
		String text = sourceEditor.getDocumentProvider().getDocument(getEditorInput()).get();
		Element root = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			root = f.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
		} catch (Exception e) {
			// not (yet) a well-formed schema
		}
		designViewer.setInput(root);
		designViewer.expandToLevel(2);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		sourceEditor.doSave(monitor);
	}

	@Override
	public void doSaveAs() {
		sourceEditor.doSaveAs();
		setInput(sourceEditor.getEditorInput());
	}

	@Override
	public boolean isSaveAsAllowed() {
		return true;
	}
}
