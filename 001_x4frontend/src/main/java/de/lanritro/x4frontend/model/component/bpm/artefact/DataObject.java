/*
 * Defines the BPM data object as a document component with its own icon set and palette entry.
 * initIcons gives identical default and custom arrays, so updateIcons, which picks the default set
 * for a null or empty document string and the custom set otherwise, shows the same icons either
 * way. The ComponentDefinition methods supply the palette name, description, four icon sizes and
 * the place in the BPM_DATA menu group.
 */
package de.lanritro.x4frontend.model.component.bpm.artefact;

import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.component.wrf.DocumentComponent;
import de.lanritro.x4frontend.ui.Icons;

@ProcessComponentType(processTypes= {ProcessType.BPM})
public class DataObject extends DocumentComponent implements ComponentDefinition {

  @Override
  protected void initIcons() {
    // Entries run large, normal, small, tiny, matching the four getComponent icon methods.
    Icons[] icons = new Icons[] {Icons.DATAOBJECT_ICON_LARGE, Icons.DATAOBJECT_ICON_NORMAL, 
    Icons.DATAOBJECT_ICON_SMALL, Icons.DATAOBJECT_ICON_TINY};
    setDefaultIcons(icons);
    setCustomIcons(icons);
  }

  @Override
  public Type getType() {
    return Type.DATA_OBJECT;
  }
  

  @Override
  protected void updateIcons(final String document) {
    if (document == null || document.isEmpty()) {
      setIcons(getDefaultIcons());
    } else {
      setIcons(getCustomIcons());
    }
  }


  @Override
  public Object getComponent() {
    // Palette factory: a new instance per call.
    return new DataObject();
  }

  @Override
  public String getComponentName() {
    return Type.DATA_OBJECT.getName();
  }

  @Override
  public String getComponentPaletteDescription() {
    return "Add data object";
  }

  @Override
  public Icons getComponentTinyIcon() {
    return Icons.DATAOBJECT_ICON_TINY;
  }

  @Override
  public Icons getComponentSmallIcon() {
    return Icons.DATAOBJECT_ICON_SMALL;
  }

  @Override
  public Icons getComponentNormalIcon() {
    return Icons.DATAOBJECT_ICON_NORMAL;
  }

  @Override
  public Icons getComponentLargeIcon() {
    return Icons.DATAOBJECT_ICON_LARGE;
  }

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.BPM_DATA;
	}

	@Override
	public int getMenuOrder() {
		// Shares BPM_DATA with DataStore, which uses 200.
		return 100;
	}
}
