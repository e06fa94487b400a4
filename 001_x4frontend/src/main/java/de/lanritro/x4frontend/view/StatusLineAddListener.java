/*
 * Keeps four status line entries (license expiry, connection, user and server version) in step
 * with the connection state. They refresh when a workbench part is activated or brought to top,
 * and when setColor changes the connection color. All state is static: the constructor stores the
 * manager, fills the shared palette and adds the items, so updateStatusLine and the color
 * accessors need it to have run first. Colors are addressed by palette index, and getImage caches
 * a 16×16 swatch per index to go with the names from getNameArray.
 */
package de.lanritro.x4frontend.view;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.license.License;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.serverconnection.beans.Connection;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

public class StatusLineAddListener implements IPartListener
{
	/**
	 * Palette index applied to the connection item while connected; 0 is DEFAULT.
	 */
	private static int color = 0;
	private static StatusLineManager manager;
	/**
	 * The order of entries fixes the indices used by setColor, getImage, getNameArray and the
	 * license colors.
	 */
	private static LinkedList<ColorPair> colorList = new LinkedList<>();
	private static final ColorLabelContributionItem licenseItem = new ColorLabelContributionItem("de.lanritro.x4frontend.licensestatus", -1);
	private static final ColorLabelContributionItem statusItem = new ColorLabelContributionItem("de.lanritro.x4frontend.connectionstatus", -1);
	private static final StatusLineContributionItem userItem = new StatusLineContributionItem("de.lanritro.x4frontend.userstatus", -1);
	private static final StatusLineContributionItem versionItem = new StatusLineContributionItem("de.lanritro.x4frontend.serverversion", -1);
	/**
	 * Swatch cache keyed by palette index; each image is built once and then reused.
	 */
	private static Map<Integer, Image> images = new HashMap<Integer, Image>();

	/**
	 * statusline
	 *
	 * @param sourceManager
	 */
	public StatusLineAddListener(StatusLineManager sourceManager)
	{
		manager = sourceManager;
		// Resulting indices: DEFAULT 0, SPORANGE85 1, BLUE85 2, GREEN85 3, YELLOW85 4, SPORANGE40
		// 5, BLUE40 6, GREEN40 7.
		colorList.add(ColorPair.DEFAULT);
		colorList.add(ColorPair.SPORANGE85);
		colorList.add(ColorPair.BLUE85);
		colorList.add(ColorPair.GREEN85);
		colorList.add(ColorPair.YELLOW85);
		colorList.add(ColorPair.SPORANGE40);
		colorList.add(ColorPair.BLUE40);
		colorList.add(ColorPair.GREEN40);
		// The order of adding sets the left-to-right order in the status line.
		manager.add(licenseItem);
		manager.add(statusItem);
		manager.add(userItem);
		manager.add(versionItem);
	}

	@Override
	public void partActivated(IWorkbenchPart part)
	{
		updateStatusLine();
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part)
	{
		updateStatusLine();
	}

	@Override
	public void partClosed(IWorkbenchPart part)
	{
		// nothing to do
	}

	@Override
	public void partDeactivated(IWorkbenchPart part)
	{
		// nothing to do
	}

	@Override
	public void partOpened(IWorkbenchPart part)
	{
		// nothing to do
	}

	/**
	 * sets the status of the connection into the statusbar
	 */
	public static void updateStatusLine()
	{
		boolean isConnected = FrontEnd.getDefault().isConnected();
		if (isConnected)
		{
			// check license
			long remainingDays = License.getInstance().calculateRemainingDays();
			// Over 70 days hides the warning, and 36 to 70 days uses DEFAULT. From 15 to 35 days
			// it is YELLOW85 (index 4), and 14 or fewer is SPORANGE85 (index 1); e.g. 20 days
			// shows yellow.
			if (remainingDays > 70)
			{
				licenseItem.setVisible(false);
			} else if (remainingDays > 35)
			{
				licenseItem.setVisible(true);
				licenseItem.setText("Your license will expire in " + remainingDays + " days.");
				licenseItem.setColor(0);
			} else if (remainingDays > 14)
			{
				licenseItem.setVisible(true);
				licenseItem.setText("Your license will expire in " + remainingDays + " days.");
				licenseItem.setColor(colorList.indexOf(ColorPair.YELLOW85));
			} else
			{
				licenseItem.setVisible(true);
				licenseItem.setText("Your license will expire in " + remainingDays + " days.");
				licenseItem.setColor(colorList.indexOf(ColorPair.SPORANGE85));
			}

			// Connection details are read only on the connected branch.
			Connection connection = ServerConnection.getConnectionData();

			String connectionString = Messages.RepositoryNavigator_connected_to + ": " + connection.getName()
					+ " (" + connection.getHost() + ":" + connection.getPort() + ")";
			statusItem.setText(connectionString);
			// Applies the index chosen through setColor; the disconnected branch resets the color
			// to 0.
			statusItem.setColor(color);

			userItem.setText(String.valueOf(Messages.USERNAME) + " " + connection.getUsername());

			versionItem.setText(String.valueOf(Messages.StatusLineAddListener_X4Server) + " "
					+ ServerConnection.getFullVersion());

			// update(true) forces the status line to redo its layout so the changed texts and
			// visibility take effect.
			manager.update(true);
		} else
		{
			licenseItem.setVisible(false);
			statusItem.setText(Messages.RepositoryNavigator_disconnected);
			statusItem.setColor(0);
			userItem.setText("");
			versionItem.setText("");
			manager.update(true);
		}
	}

	public static Color getBackground(int index)
	{
		// A palette entry may carry no background; the menu background is used instead, and black
		// for missing text color below.
		Color color = colorList.get(index).getBackground();
		if (color == null)
		{
			color = ColorConstants.menuBackground;
		}
		return color;
	}

	public static Color getTextColor(int index)
	{
		Color color = colorList.get(index).getTextColor();
		if (color == null)
		{
			color = ColorConstants.black;
		}
		return color;
	}

	public static Image getImage(int index)
	{
		if (!images.containsKey(index))
		{
			// Built lazily on the first request for an index and needs an active workbench shell
			// to obtain the display.
			Image image = new Image(FrontEnd.getDefault().getActiveWorkbenchShell().getDisplay(), 16, 16);
			GC gc = new GC(image);
			gc.setBackground(getBackground(index));
			gc.fillRectangle(0, 0, 16, 16);
			gc.dispose();
			images.put(index, image);
		}
		return images.get(index);
	}

	public static Image[] getImageArray()
	{
		// Same length and order as getNameArray, so entry i of each describes palette index i.
		Image[] images = new Image[colorList.size()];
		for (int i = 0; i < colorList.size(); i++)
		{
			images[i] = getImage(i);
		}
		return images;
	}

	public static String[] getNameArray()
	{
		String[] names = new String[colorList.size()];
		for (int i = 0; i < colorList.size(); i++)
		{
			names[i] = colorList.get(i).getName();
		}
		return names;
	}

	/**
	 * sets the color of the connection into the statusbar
	 *
	 * @param color
	 */
	public static void setColor(int color)
	{
		// Stored statically so later refreshes triggered by part events keep the chosen color.
		StatusLineAddListener.color = color;
		updateStatusLine();
	}

}
