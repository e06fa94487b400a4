/*
 * Models a SOAP service with a version, WSDL settings, a list of namespaces and a list of SOAP
 * operations. Every instance starts with the XSD namespace, loaded from a bundled resource, at
 * index 0. The JAXB marshal callbacks drop it before writing and restore it afterwards, so it
 * stays in memory but is left out of the written XML. The tree shows only the operations as
 * children.
 */
package de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.webserviceeditor.parser.ReservedNamespaces;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.wizard.create.CreateFileHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.swt.graphics.Image;

@XmlAccessorType(XmlAccessType.FIELD)
public class SoapService extends Service {

    /**
     * Field initialisers run before this constructor body, so namespaces already exists when
     * addXSDNamespace uses it.
     */
    public SoapService() {
    	addXSDNamespace();
	}

	/**
	 * Removes one namespace equal to the loaded one, then inserts the loaded one at index 0, so
	 * repeated calls keep a single copy at the front. Any failure is printed and the list is left
	 * unchanged.
	 */
	private void addXSDNamespace() {
		try (final InputStream is = CreateFileHelper.getInputStream("/data/xml/webservice_XSD_namespace.xml");){ //$NON-NLS-1$
			final JAXBContext jaxbContext = JAXBContext.newInstance(Namespace.class);
			final Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			final JAXBElement<Namespace> namespace = jaxbUnmarshaller.unmarshal(new StreamSource(is), Namespace.class);
			removeNamespace(namespace.getValue());
			namespaces.add(0, namespace.getValue());
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * JAXB finds this callback by its signature. Matches are first copied into a new list so
	 * removal does not change namespaces while it is being streamed. Matching is by prefix only,
	 * so any namespace using the XSD prefix is removed.
	 */
	void beforeMarshal(final Marshaller m) {
		//remove XSD namespace before marshalling
		namespaces.stream().filter(n -> Objects.equals(n.getPrefix(), ReservedNamespaces.XSD.getPrefix())).collect(Collectors.toCollection(ArrayList::new)).forEach(this::removeNamespace);
	}

	/**
	 * Reloads the resource namespace after writing and puts it back at index 0.
	 */
	void afterMarshal(final Marshaller m) {
		//add XSD namespace again after marshalling
		addXSDNamespace();
	}

	@XmlElement(name = "SoapVersion")
	private SoapVersion soapVersion = new SoapVersion();

	@XmlElement(name = "Wsdl")
	private Wsdl wsdl =  new Wsdl();

	@XmlElement(name = "Namespace")
	private List<Namespace> namespaces = new ArrayList<>();

	@XmlElement(name = "Operation")
	private List<SoapOperation> operations = new ArrayList<>();

    public SoapVersion getSoapVersion() {
        return soapVersion;
    }

    public void setSoapVersion(final SoapVersion soapVersion) {
        this.soapVersion = soapVersion;
    }

    public Wsdl getWsdl() {
        return wsdl;
    }

    public void setWsdl(final Wsdl wsdl) {
        this.wsdl = wsdl;
    }

	public List<Namespace> getNamespaces() {
		return Collections.unmodifiableList(namespaces);
	}
	public void addNamespace(final Namespace namespace) {
		namespaces.add(namespace);
	}
	public void removeNamespace(final Namespace namespace) {
		namespaces.remove(namespace);
	}
	public List<SoapOperation> getOperations() {
		return Collections.unmodifiableList(operations);
	}
	public void addOperation(final SoapOperation operation) {
		operations.add(operation);
	}
	public void removeOperation(final SoapOperation operation) {
		operations.remove(operation);
	}

	public void clearOperations() {
		operations.clear();
	}

    @Override
    public Image getNodeIcon() {
        return Icons.RESTCONFIG_SOAP.getImage();
    }

    @Override
    public List<? extends WebserviceNode> getChildren() {
        return getOperations();
    }

    @Override
    public String getNodeLabel() {
        return Messages.WebserviceEditor_Soap;
    }
}
