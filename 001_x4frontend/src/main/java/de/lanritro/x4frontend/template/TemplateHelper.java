/*
 * Maps FileTypes to template category names and back, and supplies descriptions and images for
 * each category through one shared instance. Three types keep legacy category names; all other
 * types use their FileTypes name. Category lookups that match no type fall back to
 * FileTypes.UNKNOWN.
 */
package de.lanritro.x4frontend.template;

import de.lanritro.x4frontend.model.FileTypes;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class TemplateHelper {

    private static TemplateHelper instance = new TemplateHelper();

    public static TemplateHelper getInstance() {
        return instance;
    }

    private TemplateHelper() {
    }

    public String getCategoryForExtension(String extension) {
        FileTypes ft = FileTypes.getTypeByExtension(extension);
        return convertOldFileTypeTemplateNames(ft);
    }

    public String getDesciption(String category) {
        FileTypes ft = getFileTypes(category);

        return ft.getDescription();
    }

    private FileTypes getFileTypes(String category) {
        FileTypes ft = FileTypes.getTypeByName(category);

        if (ft == null) {
            ft = FileTypes.UNKNOWN;
        }

        return ft;
    }

    public Image getIcon(String category) {
        FileTypes ft = getFileTypes(category);

        // A new SWT Image is created on every call; the caller owns it and must dispose it.
        return ft.getImageDescriptorTiny().createImage();
    }

	public ImageDescriptor getWizardImage(String category) {
		FileTypes ft = getFileTypes(category);
		return ft.getImageDescriptorWizard();
	}

    public String[] loadNames() {
        // Gives one entry per FileTypes constant, in declaration order.
        FileTypes[] fileTypes = FileTypes.values();
        List<String> names = new ArrayList<>();

        for (FileTypes ft : fileTypes) {
            String name = convertOldFileTypeTemplateNames(ft);
            names.add(name);
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * XML yields "XML" whatever its getName() returns; the same holds for MAPPING and UNKNOWN.
     */
    public String convertOldFileTypeTemplateNames(FileTypes ft) {
        if (ft == FileTypes.UNKNOWN) {
            return "Other Files";
        } else if (ft == FileTypes.MAPPING) {
            return "Mapping";
        } else if (ft == FileTypes.XML) {
            return "XML";
        } else {
            return ft.getName();
        }
    }
}
