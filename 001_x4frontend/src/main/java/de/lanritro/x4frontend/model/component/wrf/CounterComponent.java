/*
 * Models a counter component with start, end, step size and an index name, defaulting to 1, 10, 1
 * and "CounterIndex". Values arrive on two paths: the property sheet calls setPropertyValue with
 * strings parsed leniently by convertCounter, and serialized component parameters named end, step,
 * start and indexName go through setComponentParam with strict Integer.valueOf parsing. Both
 * getPropertyValue and getComponentParamValue hand numbers back as decimal strings. The class also
 * acts as its own palette definition, supplying name, icons, menu group and a fresh instance.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.FlowComponentModel;
import de.lanritro.x4frontend.model.propertydescriptor.IntegerPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.model.propertydescriptor.TextPropertyDescriptor;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;

import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class CounterComponent extends FlowComponentModel implements ComponentDefinition {

	/**
	 * Property ids used by the property sheet; they differ from the parameter names below, which
	 * are used for component parameters.
	 */
	public static final String END_PROP = "counterComponent.end"; //$NON-NLS-1$
	public static final String STEP_SIZE_PROP = "counterComponent.stepSize"; //$NON-NLS-1$
	public static final String START_PROP = "counterComponent.start"; //$NON-NLS-1$
	public static final String INDEX_NAME_PROP = "counterComponent.indexName"; //$NON-NLS-1$
	private static final String END = "end"; //$NON-NLS-1$
	private static final String STEP = "step"; //$NON-NLS-1$
	private static final String START = "start"; //$NON-NLS-1$
	private static final String INDEX_NAME = "indexName"; //$NON-NLS-1$
	/**
	 * Defaults hold until a property or parameter overrides them: start 1, end 10, step 1.
	 */
	private int end = 10;
	private int stepSize = 1;
	private int start = 1;
	private String indexName = "CounterIndex"; //$NON-NLS-1$

	public CounterComponent() {
		this.maxSourceConnections = 1;
	}

	@Override
	protected void initIcons() {
		Icons[] defaultIcons = {
				Icons.COUNTER_ICON_LARGE,
				Icons.COUNTER_ICON_NORMAL,
				Icons.COUNTER_ICON_SMALL,
				Icons.COUNTER_ICON_TINY
		};
		setDefaultIcons(defaultIcons);
	}
	
	@Override
	protected void updateIcons(String code) {
		setIcons(getDefaultIcons());
	}

	@Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
		// Label goes to index 0; start, end and step use integer descriptors, and comment and
		// index name are shown only under the advanced filter.
		List<IPropertyDescriptor> desciptorList = super.initializePropertyDescriptors();

		TextPropertyDescriptor labelPropertyDescriptor = new TextPropertyDescriptor("component.label", PropertySortHelper.LABEL.getDisplayName(), true); //$NON-NLS-1$
		labelPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		desciptorList.add(0, labelPropertyDescriptor);

		TextPropertyDescriptor commentPropertyDescriptor = new TextPropertyDescriptor("component.comment", PropertySortHelper.COMMENT.getDisplayName(), //$NON-NLS-1$
				true);
		commentPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		commentPropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		desciptorList.add(commentPropertyDescriptor);

		IntegerPropertyDescriptor startPropertyDescriptor = new IntegerPropertyDescriptor(START_PROP, PropertySortHelper.START_FE.getDisplayName(),
				true);
		startPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		desciptorList.add(startPropertyDescriptor);

		IntegerPropertyDescriptor endPropertyDescriptor = new IntegerPropertyDescriptor(END_PROP, PropertySortHelper.END_FE.getDisplayName(), true);
		endPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		desciptorList.add(endPropertyDescriptor);

		IntegerPropertyDescriptor stepPropertyDescriptor = new IntegerPropertyDescriptor(STEP_SIZE_PROP, PropertySortHelper.STEP_FE.getDisplayName(),
				true, true);
		stepPropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		desciptorList.add(stepPropertyDescriptor);

		TextPropertyDescriptor indexNamePropertyDescriptor = new TextPropertyDescriptor(INDEX_NAME_PROP, PropertySortHelper.INDEX_NAME.getDisplayName(),
				true);
		indexNamePropertyDescriptor.setCategory(PropertyCategory.TECHNICAL.toString());
		indexNamePropertyDescriptor.setFilterFlags(FILTER_ADVANCED_PROPERTIES);
		desciptorList.add(indexNamePropertyDescriptor);

		return desciptorList;
	}

	@Override
	public CounterComponent clone() throws CloneNotSupportedException {

		// All four counter fields are copied onto the clone after the superclass clone.
		CounterComponent clone = (CounterComponent) super.clone();

		clone.end = end;
		clone.stepSize = stepSize;
		clone.start = start;
		clone.indexName = indexName;

		return clone;
	}

	/**
	 * Any parse failure gives 0: "abc", "" and null all return 0, and so does " 5" because
	 * parseInt does not trim spaces.
	 */
	private int convertCounter(String input) {
		try {
			return Integer.parseInt(input);
		} catch (Exception e) {
		}
		return 0;
	}

	@Override
	public String getComponentParamName(String name) {
		// Matching ignores case, so "END" and "End" both resolve to the end display name; unknown
		// names give null.
		if (name.equalsIgnoreCase(END)) {
			return PropertySortHelper.END_FE.getDisplayName();
		}
		if (name.equalsIgnoreCase(STEP)) {
			return PropertySortHelper.STEP_FE.getDisplayName();
		}
		if (name.equalsIgnoreCase(START)) {
			return PropertySortHelper.START_FE.getDisplayName();
		}
		if (name.equalsIgnoreCase(INDEX_NAME)) {
			return PropertySortHelper.INDEX_NAME.getDisplayName();
		}
		return null;
	}

	@Override
	public String getComponentParamValue(String name) {
		if (name.equalsIgnoreCase(END)) {
			// Numbers are rendered as decimal text, e.g. stepSize 1 becomes "1".
			return String.valueOf(getEnd());
		}
		if (name.equalsIgnoreCase(STEP)) {
			return String.valueOf(getStepSize());
		}
		if (name.equalsIgnoreCase(START)) {
			return String.valueOf(getStart());
		}
		if (name.equalsIgnoreCase(INDEX_NAME)) {
			return getIndexName();
		}
		return null;
	}

	private int getEnd() {
		return end;
	}

	private int getStepSize() {
		return stepSize;
	}

	private int getStart() {
		return start;
	}

	public String getIndexName() {
		return indexName;
	}

	@Override
	public FileTypes getFileType() {
		// Returns no file type, so callers must accept null.
		return null;
	}

	@Override
	public String[] getParametersName() {
		// Order is end, step, start, indexName; the same four names are accepted by
		// isComponentParamsId and setComponentParam.
		return new String[] { END, STEP, START, INDEX_NAME };
	}

	@Override
	public Object getPropertyValue(Object propertyId) {
		if (END_PROP.equals(propertyId)) {
			// Returned as strings so the value passes back through convertCounter when the sheet
			// writes it.
			return Integer.toString(getEnd());
		}
		if (STEP_SIZE_PROP.equals(propertyId)) {
			return Integer.toString(getStepSize());
		}
		if (START_PROP.equals(propertyId)) {
			return Integer.toString(getStart());
		}
		if (INDEX_NAME_PROP.equals(propertyId)) {
			return getIndexName();
		}
		return super.getPropertyValue(propertyId);
	}

	@Override
	public Type getType() {
		return Type.COUNTER;
	}

	@Override
	public boolean isComponentParamsId(String name) {
		// True only for the four parameter names, compared without case.
		if (name.equalsIgnoreCase(END)) {
			return true;
		}
		if (name.equalsIgnoreCase(STEP)) {
			return true;
		}
		if (name.equalsIgnoreCase(START)) {
			return true;
		}
		if (name.equalsIgnoreCase(INDEX_NAME)) {
			return true;
		}
		return false;
	}

	@Override
	public void setComponentParam(String name, String value) {
		// Integer.valueOf throws a NumberFormatException on non-numeric text, unlike the property
		// path, which stores 0; names not listed are ignored.
		if (name.equalsIgnoreCase(END)) {
			setEnd(Integer.valueOf(value));
		} else if (name.equalsIgnoreCase(STEP)) {
			setStepSize(Integer.valueOf(value));
		} else if (name.equalsIgnoreCase(START)) {
			setStart(Integer.valueOf(value));
		} else if (name.equalsIgnoreCase(INDEX_NAME)) {
			setIndexName(value);
		}
	}

	private void setEnd(int end) {
		this.end = end;
	}

	private void setStepSize(int stepSize) {
		this.stepSize = stepSize;
	}

	private void setStart(int start) {
		this.start = start;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	@Override
	public void setPropertyValue(Object propertyId, Object value) {
		// Every value is cast to String before parsing, so a non-String value throws a
		// ClassCastException.
		if (END_PROP.equals(propertyId)) {
			setEnd(convertCounter((String) value));
		} else if (STEP_SIZE_PROP.equals(propertyId)) {
			setStepSize(convertCounter((String) value));
		} else if (START_PROP.equals(propertyId)) {
			setStart(convertCounter((String) value));
		} else if (INDEX_NAME_PROP.equals(propertyId)) {
			setIndexName((String) value);
		}
		// Runs for every id, including the counter ids, so the superclass sees each change too.
		super.setPropertyValue(propertyId, value);
	}

	@Override
	public Object getComponent() {
		// Factory used by the palette, returning a new component with default values on every
		// call.
		return new CounterComponent();
	}

	@Override
	public String getComponentName() {
		return Type.COUNTER.getName();
	}
	
	@Override
	public String getComponentPaletteDescription() {
		return "Add Counter component"; //$NON-NLS-1$
	}

	@Override
	public Icons getComponentTinyIcon() {
		return Icons.COUNTER_ICON_TINY;
	}

	@Override
	public Icons getComponentSmallIcon() {
		return Icons.COUNTER_ICON_SMALL;
	}

	@Override
	public Icons getComponentNormalIcon() {
		return Icons.COUNTER_ICON_NORMAL;
	}

	@Override
	public Icons getComponentLargeIcon() {
		return Icons.COUNTER_ICON_LARGE;
	}

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.WRF_CONTROL;
	}

	@Override
	public int getMenuOrder() {
		return 700;
	}
}
