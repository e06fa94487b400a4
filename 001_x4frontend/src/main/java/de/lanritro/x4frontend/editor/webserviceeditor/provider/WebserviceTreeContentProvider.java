package de.lanritro.x4frontend.editor.webserviceeditor.provider;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

import de.lanritro.x4frontend.editor.webserviceeditor.ContentNodeValidator;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Include;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Root;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.WebserviceNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Supplies the web service tree. Hidden system includes and relative includes are dropped from
 * every child list.
 */
public class WebserviceTreeContentProvider implements ITreeContentProvider {

    private static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Labels are hidden only when the node sits directly under the Root. A deeper node with the
     * same label still shows.
     */
    private static final ImmutableSet<String> HIDDEN_INCLUDES = ImmutableSet.of(
            "X4Documentation",
            "BAM",
            "EDISuite",
            "urm",
            "X4ControlCenter",
            "x4p",
            "X4Portal",
            "X4WebDesigner",
            "X4WebIDE",
            "X4WebResources"
    );

    @Override
    public Object[] getChildren(Object parent) {
        if (parent instanceof WebserviceNode) {
            // hasChildren uses this same filter, so a node whose children are all hidden shows no
            // expand arrow.
            return ((WebserviceNode) parent).getChildren().stream()
                                            .filter(this::displayNode)
                                            .toArray();
        }
        return EMPTY_ARRAY;
    }

    @Override
    public Object[] getElements(Object inputElement) {

        // An array input is returned as it is, without the displayNode filter.
        if (inputElement instanceof Object[]) {
            return (Object[]) inputElement;
        }
        return getChildren(inputElement);
    }

    /**
     * Returns the parent for the given element, or <code>null</code>
     * indicating that the parent can't be computed.
     * In this case the tree-structured viewer can't expand
     * a given node correctly if requested.
     * @param element the element
     * @return the parent element, or <code>null</code> if it
     *   has none or if the parent cannot be computed
     */
    @Override
    public Object getParent(Object element) {
        // The cast expects every element to be a WebserviceNode; any other element type throws
        // ClassCastException.
        return ((WebserviceNode) element).getParent();
    }

    @Override
    public boolean hasChildren(Object element) {
        Object[] children = getChildren(element);
        if (children != null && children.length > 0)
            return true;

        return false;
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // do nothing
    }

    @Override
    public void dispose() {
        // do nothing
    }

    private boolean displayNode(WebserviceNode node) {
        if (isHiddenSystemInclude(node) || isRelativePath(node))
            return false;

        return true;
    }

    private boolean isHiddenSystemInclude(WebserviceNode node) {
        if (HIDDEN_INCLUDES.contains(node.getNodeLabel()) && node.getParent() instanceof Root)
            return true;

        return false;
    }

    /**
     * True only for an Include whose href is non-empty, does not start with "x4db" or "xstore",
     * and ends with an allowed relative include extension. An href starting with "x4db" is always
     * shown.
     */
    private boolean isRelativePath(WebserviceNode node) {
        
    	// do not show include files with relative name and allowed extension
		// full paths are allowed, regardless of extension
        
        if  ((node instanceof Include)
            && !Strings.isNullOrEmpty(((Include) node).getHref())
            && !((Include) node).getHref().startsWith("x4db")
            && !((Include) node).getHref().startsWith("xstore")
            && ContentNodeValidator.allowedRelativeIncludeExtensions.stream().anyMatch(e -> (((Include) node).getHref().endsWith(e))))
            return true;

        return false;
    }
}
