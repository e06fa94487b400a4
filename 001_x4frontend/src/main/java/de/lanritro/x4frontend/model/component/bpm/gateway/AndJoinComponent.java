/*
 * Models a BPM parallel gateway that synchronizes several incoming flows into one. parseAndJoin
 * reads geometry and colours from a dom4j element into an ImageData and stores it on a new
 * component. addConnection keeps incoming connections in PortConnection priority order and hands
 * outgoing ones to ControlComponent. The constructor limits outgoing connections to one. There are
 * no parameters, and icon updates always use the default set.
 */
package de.lanritro.x4frontend.model.component.bpm.gateway;

import de.lanritro.x4frontend.data.CommonParser;
import de.lanritro.x4frontend.data.Data;
import de.lanritro.x4frontend.data.ImageData;
import de.lanritro.x4frontend.data.TextData;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.model.Type;
import de.lanritro.x4frontend.model.component.ComponentDefinition;
import de.lanritro.x4frontend.model.component.ProcessComponentType;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.model.component.control.ControlComponent;
import de.lanritro.x4frontend.model.connection.ConnectionModel;
import de.lanritro.x4frontend.model.connection.PortConnection;
import de.lanritro.x4frontend.ui.Icons;

import org.dom4j.Element;
import org.eclipse.swt.graphics.RGB;

@ProcessComponentType(processTypes=ProcessType.BPM)
public class AndJoinComponent extends ControlComponent implements ComponentDefinition
{
	/**
	 * Integer.parseInt throws NumberFormatException when x, y, width, height or stroke-width is
	 * absent (dom4j gives null) or not numeric. The id and transform values are stored as read.
	 */
	public static AndJoinComponent parseAndJoin(Element andJoinElement)
	{
		String id = andJoinElement.attributeValue("id");
		int x = Integer.parseInt(andJoinElement.attributeValue("x"));
		int y = Integer.parseInt(andJoinElement.attributeValue("y"));
		int w = Integer.parseInt(andJoinElement.attributeValue("width"));
		int h = Integer.parseInt(andJoinElement.attributeValue("height"));
		String t = andJoinElement.attributeValue("transform");
		RGB sc = CommonParser.parseColor(andJoinElement.attributeValue("stroke"));
		RGB fc = CommonParser.parseColor(andJoinElement.attributeValue("fill"));
		int sw = Integer.parseInt(andJoinElement.attributeValue("stroke-width"));

		AndJoinComponent and = new AndJoinComponent();
		and.setImageData(new ImageData(id, x, y, w, h, t, sc, fc, sw, null, null, false));
		return and;
	}

	public AndJoinComponent()
	{
		// Sets the inherited source-connection limit to one; the target-connection limit keeps its
		// inherited value.
		maxSourceConnections = 1 ;
	}

	@Override
	public void addConnection(ConnectionModel conn)
	{
		assert(conn != null);
		assert(conn.getTarget() != conn.getSource());

		if(this == conn.getSource())
		{
			super.addConnection(conn);
		}
		else if(this == conn.getTarget())
		{
			// Incoming connections are ordered by priority. Example with three incoming already
			// listed: priority 2 inserts at index 2; priority 3 equals the size and appends;
			// priority 0 or 7 also appends.
			if(conn instanceof PortConnection)
			{
				int priority = ((PortConnection)conn).getPriority();

				if(priority != 0 && priority <= getTargetConnections().size())
					getTargetConnections().add(priority, conn);
				else
					getTargetConnections().add(conn);
			}
			else
			{
				getTargetConnections().add(conn);
			}

			// Listeners receive a null old value and the added connection as the new value.
			firePropertyChange("component.targetConnections", null, conn);
		}
	}

	@Override
	public String getComponentParamName(String name)
	{
		return null;
	}

	@Override
	public String getComponentParamValue(String name)
	{
		return null;
	}

	@Override
	public FileTypes getFileType()
	{
		return null;
	}

	@Override
	public String[] getParametersName()
	{
		return null;
	}

	@Override
	public Type getType()
	{
		return Type.AND_JOIN;
	}

	@Override
	protected Data[] initDataArray() {

		// Slot 0 holds the shape and slot 1 the text.
		return new Data[] {
				new ImageData(),
				new TextData()
		};
	}


	@Override
	protected void initIcons() {
		Icons[] defaultIcons = new Icons[]
		                                 {
				Icons.AND_JOIN_ICON_LARGE,
				Icons.AND_JOIN_ICON_NORMAL,
				Icons.AND_JOIN_ICON_SMALL,
				Icons.AND_JOIN_ICON_TINY
		                                 };

		setDefaultIcons(defaultIcons);
	}

	@Override
	public boolean isComponentParamsId(String name)
	{
		return false;
	}

	@Override
	public void setComponentParam(String name, String value)
	{

	}

	@Override
	protected void updateIcons(String code) {
		// The code argument is ignored, so the default icons are always the ones shown.
		setIcons(getDefaultIcons());
	}

	@Override
	public Object getComponent()
	{
		// Each call returns a fresh, separate component.
		return new AndJoinComponent();
	}


	@Override
	public String getComponentName()
	{
		return "Parallel Gateway (Synchronizing)";
	}


	@Override
	public String getComponentPaletteDescription()
	{
		return "Add Parallel Gateway (Synchronizing)";
	}


	@Override
	public Icons getComponentTinyIcon()
	{
		return Icons.AND_JOIN_ICON_PALETTE_TINY;
	}


	@Override
	public Icons getComponentSmallIcon()
	{
		return Icons.AND_JOIN_ICON_SMALL;
	}


	@Override
	public Icons getComponentNormalIcon()
	{
		return Icons.AND_JOIN_ICON_NORMAL;
	}


	@Override
	public Icons getComponentLargeIcon()
	{
		return Icons.AND_JOIN_ICON_LARGE;
	}


	@Override
	public MenuGroup getMenuGroup()
	{
		return MenuGroup.BPM_GATEWAYS;
	}


	@Override
	public int getMenuOrder()
	{
		// Of the 100-to-600 values used by the gateway classes here, this one takes 200.
		return 200;
	}
}
