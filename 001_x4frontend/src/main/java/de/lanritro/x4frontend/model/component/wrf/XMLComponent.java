/*
 * Models an XML document resource in the flow diagram, reusing ResourceComponent for its
 * properties and offering read and write as operation choices. Its icons switch to the filled set
 * only when the document path names a file that exists; otherwise the empty default set is shown.
 * It also serves as its own palette entry in the WRF data menu group.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.ui.Icons;

import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Model of XMLComponent
 *
 */
public class XMLComponent extends ResourceComponent implements ComponentDefinition {

   /**
    * Constructs new XMLComponent
    */
   public XMLComponent() {
      // type of component
      initializeResourceType();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void initIcons() {
      // The default set uses the empty normal icon and the custom set the filled one; updateIcons
      // switches between the two.
      Icons[] defaultIcons = { Icons.XML_ICON_LARGE, Icons.XML_ICON_NORMAL_EMPTY, Icons.XML_ICON_SMALL, Icons.XML_ICON_TINY };
      setDefaultIcons(defaultIcons);
      Icons[] customIcons = { Icons.XML_ICON_LARGE, Icons.XML_ICON_NORMAL, Icons.XML_ICON_SMALL, Icons.XML_ICON_TINY };
      setCustomIcons(customIcons);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void updateIcons(String document) {

      // Custom icons appear only for a non-empty document that fileOfComponentExist confirms;
      // null, empty or missing files fall back to the defaults.
      if (document != null && !document.isEmpty() && fileOfComponentExist(document)) {
         setIcons(getCustomIcons());
      }
      else {
         setIcons(getDefaultIcons());
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected List<IPropertyDescriptor> initializePropertyDescriptors() {

      List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();
      // Operation labels with index 0 meaning unassigned; addPropertyDescriptors builds the
      // descriptors from them.
      String[] operationLabels = new String[] { Messages.NOT_ASSIGNED, Messages.XMLComponent_read, Messages.XMLComponent_write };
      addPropertyDescriptors(descriptorList, operationLabels);
      return descriptorList;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public FileTypes getFileType() {
      return FileTypes.XML;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Type getType() {
      // Reported as the general DOCUMENT type, while getFileType narrows it to XML.
      return Type.DOCUMENT;
   }

@Override
public Object getComponent() {
	return new XMLComponent();
}

@Override
public String getComponentName() {
	return "XML"; //$NON-NLS-1$
}

@Override
public String getComponentPaletteDescription() {
	return "Add empty XML component"; //$NON-NLS-1$
}

@Override
public Icons getComponentTinyIcon() {
	return Icons.XML_ICON_TINY;
}

@Override
public Icons getComponentSmallIcon() {
	return Icons.XML_ICON_SMALL;
}

@Override
public Icons getComponentNormalIcon() {
	return Icons.XML_ICON_NORMAL;
}

@Override
public Icons getComponentLargeIcon() {
	return Icons.XML_ICON_LARGE;
}

@Override
public MenuGroup getMenuGroup() {
	return ComponentDefinition.MenuGroup.WRF_DATA;
}

@Override
public int getMenuOrder() {
	return 100;
}
}
