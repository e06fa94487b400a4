/*
 * Models a BPM activity shape whose activity type and execution type come from two enums. Its
 * other options come from a PropertyHelper built with the ADHOC and COMPENSATION properties. Each
 * accessor checks its own two keys first, then asks the helper, then falls back to the
 * nested-component superclass, so the inherited parameters are extended rather than replaced. The
 * property sheet uses enum positions as combo indexes, while component parameters use constant
 * names. The helper is created only in initializePropertyDescriptors, so every method that touches
 * it relies on that having run.
 */
package de.lanritro.x4frontend.model.component.bpm.activity;

import com.google.common.base.Enums;

import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.component.wrf.NestedProcessComponent;
import de.lanritro.x4frontend.model.propertydescriptor.DecoratedComboBoxPropertyDescriptor;
import de.lanritro.x4frontend.model.propertydescriptor.PropertyCategory;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.util.PropertySortHelper;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.x4frontend.util.properties.ActivityProperty;
import de.lanritro.x4frontend.util.properties.PropertyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

@ProcessComponentType(processTypes= {ProcessType.BPM})
public class Activity extends NestedProcessComponent implements ComponentDefinition {

  // Each key serves as property id, component parameter name and combo descriptor id.
  private static final String ACTIVITY_TYPE = "activitytype"; //$NON-NLS-1$
  private static final String EXECUTION_TYPE = "executiontype"; //$NON-NLS-1$
  
  // Created in initializePropertyDescriptors; clone() gives the copy the helper's clone instead of
  // this instance.
  private PropertyHelper propertyHelper;
  // NONE and SINGLE are also the fallbacks when a parameter value names no constant.
  private ActivityType activityType = ActivityType.NONE;
  private ExecutionType executionType = ExecutionType.SINGLE;



  public Activity() {
    super();
  }

  // Palette constructor: sets the given type, loads the sub-process icons and sizes the shape 128
  // by 64; the no-argument constructor does none of this.
  public Activity(ActivityType actvitiyType) {
    super();
    setActivityType(actvitiyType);
    initIcons();
    setSize(new Dimension(128, 64));
		}

  @Override
	public Activity clone() throws CloneNotSupportedException {
	  Activity clone = (Activity) super.clone();    
    clone.propertyHelper = propertyHelper.clone();    
    return clone;
	}

  /**
   * Gets all params, first activity related and else call super class ones
   */
  @Override
  public String getComponentParamName(String name) {
    // A null from the helper is treated as a name it does not own, so the superclass answers.
    String v = propertyHelper.getComponentParamName(name);
    if (v != null) {
      return v;
    }
    return super.getComponentParamName(name);
  }
  
  @Override 
  public String getComponentParamValue(String name) {
    // Returns the constant name, e.g. SERVICE, which setComponentParam maps back; the key
    // comparison here is case-sensitive.
    if (ACTIVITY_TYPE.equals(name)) {
      return activityType.toString();
    }
    
    if (EXECUTION_TYPE.equals(name)) {
      return executionType.toString();
    }
    
    String v = propertyHelper.getComponentParamValue(name);
    if (v != null) {
    return v;
  }
    return super.getComponentParamValue(name);
  }

  @Override
  public String[] getParametersName() {
    // Names come as superclass names, then the two type keys, then the helper's names, in that
    // argument order.
    String[] superParams = super.getParametersName();
    String[] params = new String[] { ACTIVITY_TYPE, EXECUTION_TYPE };
    
    String[] newParams = propertyHelper.getParametersName();
    
    return Utils.joinArrays(superParams, params, newParams);
  }
  
  @Override
  public Object getPropertyValue(Object id) {
    if (ACTIVITY_TYPE.equals(id)) {
      // Returns the combo index in declaration order, e.g. SERVICE gives 4 and LOOP below gives 1;
      // constants are unique, so lastIndexOf equals the ordinal.
      return Arrays.asList(ActivityType.values()).lastIndexOf(activityType);
    }
    
    if (EXECUTION_TYPE.equals(id)) {
      return Arrays.asList(ExecutionType.values()).lastIndexOf(executionType);
    }
    
    Object value = propertyHelper.getPropertyValue(id);
    if (value == null) {
      return super.getPropertyValue(id);
    }

    // Helper values are returned as strings; null means the id belongs to the superclass.
    return value.toString();
  }
  
  @Override
  public Type getType() {
    return Type.ACTIVITY;
  }
  
  @Override
	protected List<IPropertyDescriptor> initializePropertyDescriptors() {
  	List<IPropertyDescriptor> descriptorList = super.initializePropertyDescriptors();
  	
  	// The helper's descriptors go after the superclass ones and before the two combo descriptors.
  	propertyHelper = new PropertyHelper(ActivityProperty.ADHOC,
      ActivityProperty.COMPENSATION);
  	
  	descriptorList.addAll(propertyHelper.createPropertyDescriptors());
  	descriptorList.add(createOperationDescriptor());
  	descriptorList.add(createExecutionTypeDescriptor());
  	
  	return descriptorList;
  }

  private DecoratedComboBoxPropertyDescriptor createOperationDescriptor() {
    List<String> operationLabels = new ArrayList<String>();
    // Labels and images follow declaration order, so combo index i is ActivityType.values()[i],
    // the mapping getPropertyValue and setPropertyValue rely on.
    for (ActivityType t: ActivityType.values()) {
      operationLabels.add(t.getDisplayName());
    }
    
    List<Image> operationImages = new ArrayList<Image>();
    for (ActivityType t: ActivityType.values()) {
      operationImages.add(t.getMarkerImage());
    }
    
    DecoratedComboBoxPropertyDescriptor operationDescriptor = new DecoratedComboBoxPropertyDescriptor(
      ACTIVITY_TYPE, 
      PropertySortHelper.ACTIVITY_TYPE.getDisplayName(), 
      operationLabels.toArray(new String[operationLabels.size()]),
      operationImages.toArray(new Image[operationImages.size()]));
    
    operationDescriptor.setCategory(PropertyCategory.BUSINESS.toString());
    return operationDescriptor;
  }

  private DecoratedComboBoxPropertyDescriptor createExecutionTypeDescriptor() {
    List<String> operationLabels = new ArrayList<String>();
    // Same construction in ExecutionType order, so index 3 selects SEQUENTIAL_MULTIINSTANCE.
    for (ExecutionType t: ExecutionType.values()) {
      operationLabels.add(t.getDisplayName());
    }
    
    List<Image> operationImages = new ArrayList<Image>();
    for (ExecutionType t: ExecutionType.values()) {
      operationImages.add(t.getMarkerImage());
    }
    
    DecoratedComboBoxPropertyDescriptor operationDescriptor = new DecoratedComboBoxPropertyDescriptor(
      EXECUTION_TYPE, 
      PropertySortHelper.EXECUTION_TYPE.getDisplayName(), 
      operationLabels.toArray(new String[operationLabels.size()]),
      operationImages.toArray(new Image[operationImages.size()]));
    
    operationDescriptor.setCategory(PropertyCategory.BUSINESS.toString());
    return operationDescriptor;
  }
  
	@Override
  protected void initIcons() {
    // The second entry, like getComponentNormalIcon, is the large icon.
    setDefaultIcons(new Icons[] { Icons.SUB_ICON_LARGE, Icons.SUB_ICON_LARGE, Icons.SUB_ICON_SMALL, Icons.SUB_ICON_TINY });
    setCustomIcons(new Icons[] { Icons.SUB_ICON_LARGE, Icons.SUB_ICON_LARGE, Icons.SUB_ICON_SMALL, Icons.SUB_ICON_TINY });
  }

  @Override
  public boolean isComponentParamsId(String name) {
    // Matching here ignores case, so ACTIVITYTYPE is also accepted.
    if (propertyHelper.isComponentParamsId(name) || super.isComponentParamsId(name) 
      || ACTIVITY_TYPE.equalsIgnoreCase(name) || EXECUTION_TYPE.equalsIgnoreCase(name)) {
      return true;
    }
    return false;
  }

  @Override
  public void setComponentParam(String name, String value) {
    if (ACTIVITY_TYPE.equalsIgnoreCase(name)) {
      // Enums.getIfPresent needs the exact constant name: SEND sets SEND, while send or an unknown
      // value gives NONE.
      setActivityType(Enums.getIfPresent(ActivityType.class, value).or(ActivityType.NONE));
    }
    if (EXECUTION_TYPE.equalsIgnoreCase(name)) {
      executionType = Enums.getIfPresent(ExecutionType.class, value).or(ExecutionType.SINGLE);
    }

    // The two type keys are still offered to the helper, and any name it rejects goes on to the
    // superclass.
    if (!propertyHelper.setComponentParam(name, value)) {
      super.setComponentParam(name, value);
    }
  }

  @Override
  public void setPropertyValue(Object id, Object value) {
    // Every id reaches the helper and finally the superclass, whether or not a type branch below
    // also used it.
    propertyHelper.setPropertyValue(id, value);
    
    if (ACTIVITY_TYPE.equals(id) && value instanceof Integer) {
      // The Integer is a combo index from 0 to 5, else List.get throws IndexOutOfBoundsException;
      // e.g. 2 selects RECEIVE.
      setActivityType(Arrays.asList(ActivityType.values()).get((Integer) value));
    }

    if (EXECUTION_TYPE.equals(id) && value instanceof Integer) {
      // Index 0 to 3; e.g. 2 selects PARALLEL_MULTIINSTANCE.
      executionType = Arrays.asList(ExecutionType.values()).get((Integer) value);
    }

    super.setPropertyValue(id, value);
  }

  private void setActivityType(ActivityType newType) {
    activityType = newType;      
  }
  
  public ActivityType getActivityType() {
    return activityType;
  }

  public ExecutionType getExecutionType() {
    return executionType;
  }

  @Override
  protected void updateIcons(String document) {
    // initIcons sets identical default and custom icons, so both branches yield the sub-process
    // set.
    initIcons();
    if (document == null || document.isEmpty()) {
      setIcons(getDefaultIcons());
    } else {
      setIcons(getCustomIcons());
    }
  }


  @Override
  public Object getComponent() {
    // Palette factory: each call returns a fresh, sized Activity of type NONE.
    return new Activity(ActivityType.NONE);
  }

  @Override
  public String getComponentName() {
    return Type.ACTIVITY.getName();
  }

  @Override
  public String getComponentPaletteDescription() {
    return "Add Activity";
  }

  @Override
  public Icons getComponentTinyIcon() {
    return Icons.SUB_ICON_TINY;
  }

  @Override
  public Icons getComponentSmallIcon() {
    return Icons.SUB_ICON_SMALL;
  }

  @Override
  public Icons getComponentNormalIcon() {
    return Icons.SUB_ICON_LARGE;
  }

  @Override
  public Icons getComponentLargeIcon() {
    return Icons.SUB_ICON_LARGE;
  }

	@Override
	public MenuGroup getMenuGroup() {
		return MenuGroup.BPM_ACTIVITIES;
	}

	@Override
	public int getMenuOrder() {
		return 100;
	}
}
