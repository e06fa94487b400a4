package de.lanritro.x4frontend.editor;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

/**base class for an AbstractBeanEditor that has a dirty flag and a resource and data binding context manager. */
public abstract class VisualBeanEditor<T> extends X4Editor 
{
	private BeanEditorInput<T> editorInput;
	private T bean;
	private boolean                     dirty;
	private SWTResourceManager resourceManager;
	private DataBindingContext dataBindingContext;

	@Override
	public void init( IEditorSite site, IEditorInput input ) throws PartInitException
	{
		super.init( site, input );
		// Created before createPartControl, so subclasses can use both while building controls;
		// both are disposed with the parent composite.
		dataBindingContext = new DataBindingContext();
		resourceManager = new SWTResourceManager();
		if ( input instanceof BeanEditorInput )
		{
			// Unchecked cast: the bean type is not checked against T.
			editorInput = ( BeanEditorInput<T> ) input;
			bean = editorInput.getBean();
			// After each input change, the editor resyncs in beanChanged().
			editorInput.addInputListener( this::beanChanged );
		}
		else
			throw new IllegalArgumentException( getClass().getSimpleName() + " can only deal with " + BeanEditorInput.class.getSimpleName() + " implementations" );
	}
	
	@Override
	public void createPartControl( Composite parent )
	{
		// Subclasses overriding this must call super, or bindings and resources are never
		// disposed.
		parent.addDisposeListener( e -> freeResources() );
	}
	
	/**returns the xml content of this editor*/ 
	public String getContent()
	{
		Marshaller marshaller;
		try
		{
			marshaller = editorInput.getJaxb().createMarshaller();
		
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			// Produces indented XML.
			marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, true );
			marshaller.marshal( getBean(), out );
			// JAXB marshals UTF-8 by default, so the bytes are decoded as UTF-8.
			return new String( out.toByteArray(), StandardCharsets.UTF_8 );
		}
		catch ( JAXBException e )
		{
			FrontEnd.getDefault().logException( e );
			// A marshalling failure is logged and yields an empty string.
			return "";
		}
	}
	
	/**takes the bean read anew from the input (e.g. after the xml source was edited); subclasses resync their ui with it*/
	protected void updateBeanReference( T bean )
	{
		this.bean = bean;
	}
	
	/**getter for access to the business object (java) - see also getBean() that streamlines this further*/
	protected BeanEditorInput<T> getBeanEditorInput()
	{
		return editorInput;
	}
	
	/**getter for access to the business object*/
	protected T getBean()
	{
		return bean;
	}
	
	/**marks this editor as dirty (modified content that is not persisted)*/
	protected void markDirty()
	{
		dirty = true;
		firePropertyChange( IEditorPart.PROP_DIRTY );
	}
	
	/**getter for the data binding context that keeps all registered UI/model bindings*/
	protected DataBindingContext getDataBindingContext()
	{
		return dataBindingContext;
	}
	
	/**resource manager to be used to manage the lifecycle of images and fonts used by this editor*/
	protected SWTResourceManager getResourceManager()
	{
		return resourceManager;
	}
	
	/**marks this editor as saved (not dirty)*/
	protected void markNotDirty()
	{
		dirty = false;
		firePropertyChange( IEditorPart.PROP_DIRTY );
	}
	
	private void beanChanged()
	{
		// updateTargets() then pushes the bean values into the widgets.
		updateBeanReference( editorInput.getBean() );
		dataBindingContext.updateTargets();
		
	}
	
	private void freeResources()
	{
		dataBindingContext.dispose();
		resourceManager.dispose();
	}

	@Override
	public void doSave( IProgressMonitor monitor )
	{
		// Writes nothing itself; it only clears the dirty flag.
		markNotDirty();
	}

	@Override
	public void doSaveAs()
	{
		throw new UnsupportedOperationException( "save as is currently not allowed on these editors" );
	}

	@Override
	public void setFocus()
	{}

	@Override
	public boolean isDirty()
	{
		return dirty;
	}

	public void afterSave()
	{
		markNotDirty();
	}

}
