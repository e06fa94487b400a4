/*
 * Models a JSON resource on the WRF data palette: it supplies JSON icons to ResourceComponent and
 * adds a read/write operation choice to the property sheet. The icons shown follow the attached
 * document. Its extension picks a DocumentType icon set, and the default set is used when the
 * extension is unknown, the document is empty or its file does not exist.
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

public class JSONComponent extends ResourceComponent implements ComponentDefinition  {

	public JSONComponent() {
		super();
		initializeResourceType();

	}

	@Override
	protected void initIcons() {
		// Both sets run large, normal, small, tiny and differ only in the normal slot, where the
		// default shows the empty-document variant.
		Icons[] defaultIcons = new Icons[] { Icons.JSON_ICON_LARGE, Icons.JSON_ICON_NORMAL_EMPTY,
				Icons.JSON_ICON_SMALL, Icons.JSON_ICON_TINY };
		setDefaultIcons(defaultIcons);

		Icons[] customIcons = new Icons[] { Icons.JSON_ICON_LARGE, Icons.JSON_ICON_NORMAL,
				Icons.JSON_ICON_SMALL, Icons.JSON_ICON_TINY };
		setCustomIcons(customIcons);
	}

	@Override
	protected void updateIcons(String document) {

		String extension = "";
		if (document != null && !document.isEmpty() && document.contains(".")) {
			// the part after the last dot is the extension
			String[] splitted = document.split("\\.");
			// For example "data.v2.json" splits into three parts and yields "json"; a name without
			// a dot keeps the empty extension.
			extension = splitted[splitted.length - 1];
		}

		DocumentType docType = DocumentType.getType(extension);

		if (docType == null) {
			setIcons(getDefaultIcons());
			return;
		}

		Icons[] icons = docType.getIcons();
		// The type's icons are used only for a non-empty document that fileOfComponentExist
		// confirms; otherwise the default set applies.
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
		return FileTypes.JSON;
	}

	@Override
	public Image getIconTiny() {

		// An editor image for the document takes precedence over the inherited tiny icon.
		Image img = EditorHelper.getDefaultImage(document);
		if (img != null)
			return img;
		return super.getIconTiny();
	}

	@Override
	public Type getType() {
		return Type.JSON;
	}

	@Override
	public Object getComponent() {
		// Palette factory: each call yields a new, unconfigured component.
		return new JSONComponent();
	}

	@Override
	public String getComponentName() {
		return Type.JSON.getName();
	}

	@Override
	public String getComponentPaletteDescription() {
		return "add empty JSON component";
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.JSON_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.JSON_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon() {
		return Icons.JSON_ICON_NORMAL;
	}

	@Override
	public Icons getComponentLargeIcon() {
		return Icons.JSON_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.WRF_DATA;
	}

	@Override
	public int getMenuOrder() {
		return 300;
	}

}
