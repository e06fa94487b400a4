/*
 * Defines the BPM data store as a document component with its own icon set and palette entry.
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
public class DataStore extends DocumentComponent implements ComponentDefinition {

  @Override
  protected void initIcons() {
    // Entries run large, normal, small, tiny, matching the four getComponent icon methods.
    Icons[] icons = new Icons[] { Icons.DATASTORE_ICON_LARGE, Icons.DATASTORE_ICON_NORMAL,
        Icons.DATASTORE_ICON_SMALL, Icons.DATASTORE_ICON_TINY };
    setDefaultIcons(icons);
    setCustomIcons(icons);
  }

  @Override
  public Type getType() {
    return Type.DATA_STORE;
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
    return new DataStore();
  }

  @Override
  public String getComponentName() {
    return Type.DATA_STORE.getName();
  }

  @Override
  public String getComponentPaletteDescription() {
    return "Add data store"; 
  }

  @Override
  public Icons getComponentTinyIcon() {
    return Icons.DATASTORE_ICON_TINY;
  }

  @Override
  public Icons getComponentSmallIcon() {
    return Icons.DATASTORE_ICON_SMALL;
  }

  @Override
  public Icons getComponentNormalIcon() {
    return Icons.DATASTORE_ICON_NORMAL;
  }

  @Override
  public Icons getComponentLargeIcon() {
    return Icons.DATASTORE_ICON_LARGE;
  }

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.BPM_DATA;
	}

	@Override
	public int getMenuOrder() {
		// DataObject uses 100 in the same BPM_DATA group.
		return 200;
	}
}
