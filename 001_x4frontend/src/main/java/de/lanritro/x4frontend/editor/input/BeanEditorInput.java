/*
 * Wraps a repository file input as an editor input that holds the file's XML parsed into a JAXB
 * bean of type T. The constructor parses the wrapped content once. setBeanAsString replaces the
 * bean from edited text and then notifies every registered InputChangedListener, so views sharing
 * this input can refresh. Storage and the repository file come from the wrapped input, while the
 * remaining editor-input methods return fixed values.
 */
package de.lanritro.x4frontend.editor.input;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class BeanEditorInput<T> implements IStorageEditorInput {

	private T bean;
	private RepositoryFileInput toWrap;
	/**
	 * Classes given to every JAXBContext built here, both in the constructor and in getJaxb.
	 */
	private Class<?>[] beanContext;
	private Class<T> myGenericType;
	private List<InputChangedListener> inputChangedListeners = new ArrayList<>();
	private boolean beanWithDefaults;

	public BeanEditorInput(RepositoryFileInput toWrap, Class<T> type, boolean beanWithDefaults, Class<?>... beanContext) {
		this.toWrap = toWrap;
		this.beanContext = beanContext;
		this.myGenericType = type;
		this.beanWithDefaults = beanWithDefaults;

		// If parsing fails, the exception is only logged and bean stays null, so getBean can
		// return null.
		try {
			Unmarshaller unmarshaller = JAXBContext.newInstance(beanContext).createUnmarshaller();
			StreamSource streamSource = new StreamSource(new StringReader(toWrap.getContent()));

			if (beanWithDefaults){
				// when using bean with defaults fill up missing values with corresponding default values
				bean = ModelRepository.withDefaults(unmarshaller.unmarshal(streamSource, myGenericType).getValue());
			} else {
				bean = unmarshaller.unmarshal(streamSource, myGenericType).getValue();
			}
		} catch (JAXBException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	public T getBean() {
		return bean;
	}

	/**
	 * Parses the text as UTF-8 bytes through a StAX reader. On any parse or factory error the
	 * previous bean is kept, the error is logged and no listener is notified.
	 */
	public void setBeanAsString(String beanString){
		try {
			javax.xml.bind.Unmarshaller marshaller = getJaxb().createUnmarshaller();
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// no DTDs or external entities in edited text
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader reader = inputFactory.createXMLStreamReader((new ByteArrayInputStream(	beanString.getBytes(StandardCharsets.UTF_8))));

			if (beanWithDefaults){
				// when using bean with defaults fill up missing values with corresponding default values
				bean = ModelRepository.withDefaults(marshaller.unmarshal(reader, myGenericType).getValue());
			} else {
				bean = marshaller.unmarshal(reader, myGenericType).getValue();
			}

			// Listeners run only after the new bean is stored, so a getBean call inside a callback
			// already sees it.
			inputChangedListeners.forEach(InputChangedListener::inputChanged);
		} catch (JAXBException | XMLStreamException | FactoryConfigurationError e) {
			FrontEnd.getDefault().logException(e);
		}
	}


	public void addInputListener(InputChangedListener l) {
		// Listeners are only ever added and never removed here, so registering the same one twice
		// makes it fire twice.
		this.inputChangedListeners.add(l);
	}

	/**
	 * Builds a new context on every call; on failure it logs the error and returns null.
	 */
	public JAXBContext getJaxb() {
		try {
			return JAXBContext.newInstance(beanContext);
		} catch (JAXBException e) {
			FrontEnd.getDefault().logException(e);
			return null;
		}
	}

	@Override
	public boolean exists() {
		// Reporting false keeps this input out of the workbench's recently-used editor lists.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return "Bean Input";
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return "Bean Input";
	}

	@Override
	public <T2> T2 getAdapter(Class<T2> adapter) {
		return null;
	}

	@Override
	public IStorage getStorage() throws CoreException {
		// Storage is delegated to the wrapped input, so callers reading contents through
		// IStorageEditorInput get the original repository file.
		return toWrap.getStorage();
	}

	public RepositoryFile getRepositoryFile(){
		return toWrap.getRepositoryFile();
	}

}
