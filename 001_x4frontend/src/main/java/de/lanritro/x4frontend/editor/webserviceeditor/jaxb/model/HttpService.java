/*
 * Models a plain HTTP service with an optional wadlAllowed flag and a list of operations, both
 * bound to XML by field. In the tree, its children are exactly its operations, shown under the
 * HTTP/REST label.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.swt.graphics.Image;

@XmlAccessorType(XmlAccessType.FIELD)
public class HttpService extends Service {

    /**
     * A boxed Boolean, so null means the attribute is absent from the XML, which is distinct from
     * true or false.
     */
    @XmlAttribute(name = "wadlAllowed")
    private Boolean wadlAllowed;

	@XmlElement(name = "Operation")
	private List<Operation> operations = new ArrayList<>();


	public List<Operation> getOperations() {
		return Collections.unmodifiableList(operations);
	}
	public void addOperation(final Operation operation) {
		operations.add(operation);
	}
	public void removeOperation(final Operation operation) {
		operations.remove(operation);
	}

    @Override
    public Image getNodeIcon() {
        return Icons.RESTCONFIG_REST.getImage();
    }

    /**
     * Returns the same read-only view as getOperations, so tree code cannot change the operations
     * list.
     */
    @Override
    public List<? extends WebserviceNode> getChildren() {
        return getOperations();
    }
    @Override
    public String getNodeLabel() {
        return Messages.WebserviceEditor_HttpRest;
    }

    public Boolean isWadlAllowed() {
        return wadlAllowed;
    }

    public void setWadlAllowed(final Boolean wadlAllowed) {
        this.wadlAllowed = wadlAllowed;
    }
}
