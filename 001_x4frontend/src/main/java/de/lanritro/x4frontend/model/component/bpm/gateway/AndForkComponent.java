/*
 * Models a BPM parallel gateway that forks one incoming flow. parseAndFork reads the shape's
 * position, size and colours from a dom4j element, builds a component and stores the shape in data
 * slot 0. addConnection keeps outgoing connections in PortConnection priority order and hands
 * incoming ones to ControlComponent. The constructor limits incoming connections to one. The
 * parameter methods report none, and icon updates always fall back to the default set.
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
public class AndForkComponent extends ControlComponent implements ComponentDefinition
{
	/**
	 * dom4j returns null for an absent attribute, so a missing or non-numeric x, y, width, height
	 * or stroke-width makes Integer.parseInt throw NumberFormatException. The id and transform
	 * values pass through as read and may be null.
	 */
	public static AndForkComponent parseAndFork(Element orElement)
	{
		String id = orElement.attributeValue("id");
		int x = Integer.parseInt(orElement.attributeValue("x"));
		int y = Integer.parseInt(orElement.attributeValue("y"));
		int w = Integer.parseInt(orElement.attributeValue("width"));
		int h = Integer.parseInt(orElement.attributeValue("height"));
		String t = orElement.attributeValue("transform");
		RGB fc = CommonParser.parseColor(orElement.attributeValue("fill"));
		RGB sc = CommonParser.parseColor(orElement.attributeValue("stroke"));
		int sw = Integer.parseInt(orElement.attributeValue("stroke-width"));

		AndForkComponent or = new AndForkComponent();
		// The stroke colour sc goes before the fill colour fc, which is the ImageData argument
		// order the join gateways here also use.
		or.setForkData(new ImageData(id, x, y, w, h, t, sc, fc, sw, null, null, false));
		return or;
	}


	public AndForkComponent()
	{
		// Sets the inherited target-connection limit to one; the source-connection limit keeps its
		// inherited value.
		maxTargetConnections = 1 ;
	}

	@Override
	public void addConnection(ConnectionModel conn)
	{
		assert(conn != null);
		assert(conn.getTarget() != conn.getSource());

		// Outgoing connections are ordered here by priority. Example with two outgoing connections
		// already listed: priority 1 inserts at index 1, between them; priority 2 equals the size
		// and appends; priority 0 or 5 also appends.
		if(this == conn.getSource())
		{
			if(conn instanceof PortConnection)
			{
				int priority = ((PortConnection)conn).getPriority();

				if(priority != 0 && priority <= getSourceConnections().size())
					getSourceConnections().add(priority, conn);
				else
					getSourceConnections().add(conn);
			}
			else
			{
				getSourceConnections().add(conn);
			}

			// Listeners receive a null old value and the added connection as the new value.
			firePropertyChange("component.sourceConnections", null, conn);
		}
		else if(this == conn.getTarget())
		{
			super.addConnection(conn);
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
		return Type.AND_FORK;
	}

	@Override
	protected Data[] initDataArray() {

		return new Data[] {
				new ImageData(),
				new TextData()
		};
	}


	@Override
	protected void initIcons() {
		Icons[] defaultIcons = new Icons[]
		                                 {
				Icons.AND_FORK_ICON_LARGE,
				Icons.AND_FORK_ICON_NORMAL,
				Icons.AND_FORK_ICON_SMALL,
				Icons.AND_FORK_ICON_TINY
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

	protected void setForkData(ImageData imageData)
	{
		// Overwrites slot 0, which initDataArray lays out as the ImageData slot; slot 1 keeps its
		// TextData.
		getData()[0] = imageData;
	}

	@Override
	protected void updateIcons(String code) {
		// The code argument is ignored, so the icons set by initIcons are always the ones used.
		setIcons(getDefaultIcons());
	}

	@Override
	public Object getComponent()
	{
		// Each call builds a fresh, separate component rather than returning this one.
		return new AndForkComponent();
	}


	@Override
	public String getComponentName()
	{
		return "Parallel Gateway (Forking)";
	}


	@Override
	public String getComponentPaletteDescription()
	{
		return "Add Parallel Gateway (Forking)";
	}


	@Override
	public Icons getComponentTinyIcon()
	{
		return Icons.AND_FORK_ICON_PALETTE_TINY;
	}


	@Override
	public Icons getComponentSmallIcon()
	{
		return Icons.AND_FORK_ICON_SMALL;
	}


	@Override
	public Icons getComponentNormalIcon()
	{
		return Icons.AND_FORK_ICON_NORMAL;
	}


	@Override
	public Icons getComponentLargeIcon()
	{
		return Icons.AND_FORK_ICON_LARGE;
	}


	@Override
	public MenuGroup getMenuGroup()
	{
		return MenuGroup.BPM_GATEWAYS;
	}


	@Override
	public int getMenuOrder()
	{
		// The gateway classes here use 100 through 600 in steps of 100, and this one takes 100.
		return 100;
	}
}
