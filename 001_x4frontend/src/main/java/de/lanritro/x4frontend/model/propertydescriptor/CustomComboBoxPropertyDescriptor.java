/*
 * Supplies combo-box property descriptors whose label providers flag unset choices with an adjust
 * icon or show a picture for each choice. Each constructor passes the labels to the base combo
 * descriptor and installs its own anonymous ComboBoxLabelProvider, which treats the cell value as
 * an Integer index into the labels. The overriding variant also maps negative indices to a
 * caller-given text. The image variant takes its icons from a parallel image array.
 */
package de.lanritro.x4frontend.model.propertydescriptor;

import de.lanritro.x4frontend.ui.Icons;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.ComboBoxLabelProvider;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;

public class CustomComboBoxPropertyDescriptor extends ComboBoxPropertyDescriptor
{

	private static final String NOT_ASSIGNED = "not assigned"; //$NON-NLS-1$
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$

	public CustomComboBoxPropertyDescriptor(Object id, String displayName, String[] labelsArray)
	{
		super(id, displayName, labelsArray);
		// Text comes from the base provider. An empty label or "not assigned", in any case, gets
		// the adjust icon, and every other choice gets none.
		setLabelProvider(new ComboBoxLabelProvider(labelsArray)
		{
			//override this method if images should be displayed
			@Override
			public Image getImage(Object element)
			{
				String label = getText(element);
				if (label.isEmpty() || label.equalsIgnoreCase(NOT_ASSIGNED))
				{
					return Icons.ADJUST.getImage();
				}
				return null;
			}
		});
	}

    public CustomComboBoxPropertyDescriptor(Object id, String displayName, String[] labelsArray, final String overridenParameter)
    {
        super(id, displayName, labelsArray);
        setLabelProvider(new ComboBoxLabelProvider(labelsArray)
        {
            //override this method if images should be displayed
            @Override
            public Image getImage(Object element)
            {
                String label = getText(element);
                if (label.isEmpty() || label.equalsIgnoreCase(NOT_ASSIGNED) || label.equalsIgnoreCase(overridenParameter))
                {
                    return Icons.ADJUST.getImage();
                }
                return null;
            }

            // With labels {"A","B"} and overridden text "custom", index 1 gives "B" and index -1
            // gives "custom". Index 2, null or a non-Integer gives the empty string, so getImage
            // above marks -1, 2 and null with the adjust icon.
            @Override
            public String getText(Object element)
            {
                if (element == null) {
                    return EMPTY_STRING;
                }
                if (element instanceof Integer) {
                    int index = ((Integer)element).intValue();
                    if (index >= 0 && index < labelsArray.length) {
                        return labelsArray[index];
                    } else if (index < 0) {
                        return overridenParameter;
                    }
                }
                return EMPTY_STRING;
            }
        });
    }

    public CustomComboBoxPropertyDescriptor(Object id, String displayName, String[] labelsArray, final Image[] images)
    {
        super(id, displayName, labelsArray);
        // images[i] belongs to labelsArray[i]. Indices outside the image array, null and
        // non-Integer values get no icon, while the text still comes from the base provider.
        setLabelProvider(new ComboBoxLabelProvider(labelsArray)
        {
            //override this method if images should be displayed
            @Override
            public Image getImage(Object element)
            {
                if (element == null) {
                    return null;
                }
                if (element instanceof Integer) {
                    int index = ((Integer)element).intValue();
                    if (index >= 0 && index < images.length) {
                        return images[index];
                    }
                }

                return null;
            }

        });
    }

}
