/*
 * Models a document resource on the WRF data palette: it supplies document icons to
 * ResourceComponent and adds a read/write operation choice to the property sheet. The icons shown
 * follow the attached document. Its extension picks a DocumentType icon set. The default set is
 * used when the extension is unknown, the document is empty or fileOfComponentExist does not
 * confirm its file.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.action.repositorynavigator.openx4file.EditorHelper;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.types.DocumentType;
import de.lanritro.x4frontend.ui.Icons;

import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class DocumentComponent extends ResourceComponent implements ComponentDefinition {

	public DocumentComponent() {
		super();
		initializeResourceType();

	}

	@Override
	protected void initIcons() {
		// Both sets run large, normal, small, tiny. They differ only in the normal slot, where the
		// default uses the empty-document variant.
		Icons[] defaultIcons = new Icons[] { Icons.DOCUMENT_ICON_LARGE, Icons.DOCUMENT_ICON_NORMAL_EMPTY,
				Icons.DOCUMENT_ICON_SMALL, Icons.DOCUMENT_ICON_TINY };
		setDefaultIcons(defaultIcons);

		Icons[] customIcons = new Icons[] { Icons.DOCUMENT_ICON_LARGE, Icons.DOCUMENT_ICON_NORMAL,
				Icons.DOCUMENT_ICON_SMALL, Icons.DOCUMENT_ICON_TINY };
		setCustomIcons(customIcons);
	}

	@Override
	protected void updateIcons(String document) {

		String extension = "";
		if (document != null && !document.isEmpty() && document.contains(".")) {
			// the part after the last dot is the extension
			String[] splitted = document.split("\\.");
			// For example "report.final.docx" splits into three parts and yields "docx". A name
			// without a dot keeps the empty extension.
			extension = splitted[splitted.length - 1];
		}

		DocumentType docType = DocumentType.getType(extension);

		if (docType == null) {
			setIcons(getDefaultIcons());
			return;
		}

		Icons[] icons = docType.getIcons();
		// Even with a known extension, the type's icons are used only for a non-empty document
		// whose file exists; otherwise the default set applies.
		if (icons == null || document == null || document.isEmpty() || !fileOfComponentExist(document)) {
			icons = getDefaultIcons();
		}
		setIcons(icons);

	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {

		List<IPropertyDescriptor> descriptorList;
		descriptorList = super.initializePropertyDescriptors();
		// Labels in combo index order: unassigned, read, write.
		String[] operationLabels = new String[] { Messages.NOT_ASSIGNED, Messages.DocumentComponent_read,
				Messages.DocumentComponent_write };

		addPropertyDescriptors(descriptorList, operationLabels);
		return descriptorList;
	}

	@Override
	public FileTypes getFileType() {
		return FileTypes.TEXT;
	}

	@Override
	public Image getIconTiny() {

		// An editor image for the document takes precedence; the inherited tiny icon is only the
		// fallback.
		Image img = EditorHelper.getDefaultImage(document);
		if (img != null)
			return img;
		return super.getIconTiny();
	}

	@Override
	public Type getType() {
		return Type.BINARY;
	}

	@Override
	public Object getComponent() {
		// Palette factory: each call yields a new, unconfigured component.
		return new DocumentComponent();
	}

	@Override
	public String getComponentName() {
		return Type.BINARY.getName();
	}

	@Override
	public String getComponentPaletteDescription() {
		return "Add empty Document component";
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.DOCUMENT_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.DOCUMENT_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon() {
		return Icons.DOCUMENT_ICON_NORMAL;
	}

	@Override
	public Icons getComponentLargeIcon() {
		return Icons.DOCUMENT_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.WRF_DATA;
	}

	@Override
	public int getMenuOrder() {
		return 200;
	}

}
