/*
 * Acts as a placeholder flow component of type UNKNOWN that takes no parameters. It always shows
 * its fixed default icons, reports no parameter names or values, and ignores parameter writes.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.ui.Icons;

public class UnknownComponent extends FlowComponentModel {

	public UnknownComponent() {
		super();
		this.maxSourceConnections = 1;
	}

	@Override
	protected void initIcons() {
		Icons defaultIcons[] = { Icons.UNKNOWN_COMPONENT_LARGE,
				Icons.UNKNOWN_COMPONENT_NORMAL, Icons.UNKNOWN_COMPONENT_SMALL,
				Icons.UNKNOWN_COMPONENT_TINY };
		setDefaultIcons(defaultIcons);
	}

	@Override
	protected void updateIcons(String label) {
		// The label is ignored, and every update resets the icons to the set from initIcons.
		setIcons(getDefaultIcons());
	}

	@Override
	public UnknownComponent clone() throws CloneNotSupportedException {
		return (UnknownComponent) super.clone();
	}

	@Override
	public Type getType() {
		return Type.UNKNOWN;
	}

	@Override
	public String getComponentParamName(String name) {
		return null;
	}

	@Override
	public String getComponentParamValue(String name) {
		return null;
	}

	/**
	 * Writes are dropped on purpose: nothing is stored, so later reads still return null.
	 */
	@Override
	protected void setComponentParam(String name, String value) {
	}

	@Override
	protected boolean isComponentParamsId(String name) {
		return false;
	}

	@Override
	public String[] getParametersName() {
		// Returns null rather than an empty array, so callers must check for null.
		return null;
	}

	@Override
	public FileTypes getFileType() {
		return FileTypes.UNKNOWN;
	}

}
