/*
 * Singleton gateway between the placeholder editor and the server services. get loads the
 * Placeholder tree through LegacyService, save sends a whole tree back, export writes what get
 * returns to an XML file, and the two rename methods forward names to PlaceholderService. Failures
 * are handled differently per method: get logs and falls back to an empty Placeholder, save wraps
 * the error in an unchecked exception, export only logs, and the renames pass ServiceException to
 * the caller.
 */
package de.lanritro.x4frontend.editor.customplaceholders;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;
import de.lanritro.x4frontend.server.service.placeholder.PlaceholderService;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * This class is responsible for retrieving and storing the xml derived
 * {@link Placeholder} objects. The root element in this xml model is the
 * {@link Placeholder} object which contains multiple {@link de.lanritro.x4frontend.server.service.placeholder.beans.Group} objects. A {@link de.lanritro.x4frontend.server.service.placeholder.beans.Group} collects multiple {@link Key} objects
 * which represent the actual placeholder entities.
 *
 */
public class CustomPlaceholderRepository
{

	public static final CustomPlaceholderRepository INSTANCE = new CustomPlaceholderRepository();

	private CustomPlaceholderRepository()
	{
	}

	public Placeholder get()
	{
		try
		{
			return LegacyService.INSTANCE.getCustomPlaceholders();
		}
		catch (ServiceException e)
		{
			FrontEnd.getDefault().logException(e);
			// An empty root lets the editor still build its tree when loading fails, at the cost
			// of showing no placeholders.
			return new Placeholder();
		}
	}

	public void save(Placeholder placeholder)
	{
		try
		{
			LegacyService.INSTANCE.importCustomPlaceholders(placeholder);
		}
		catch (ServiceException e)
		{
			// Unchecked, so callers must catch RuntimeException (doSave catches Exception) to
			// report a rejected configuration.
			throw new RuntimeException(Messages.PlaceholderEditor_InvalidConfig, e);
		}
	}

	public void export(String path)
	{
		// append is false, so an existing file at the path is truncated and replaced.
		try (FileOutputStream outputStream = new FileOutputStream(path, false))
		{
			JAXBContext context = JAXBContext.newInstance(Placeholder.class);
			Marshaller marshaller = context.createMarshaller();

			// Marshals whatever get returns at export time; if loading fails, get's empty
			// Placeholder is written, so the file holds an empty root instead of no file.
			marshaller.marshal(get(), outputStream);
		}
		catch (IOException | JAXBException e)
		{
			FrontEnd.getDefault().logException(e);
		}
	}

	public void renamePlaceholderGroup(Group oldGroup, String newGroupName) throws ServiceException
	{
		PlaceholderService.INSTANCE.renamePlaceholderGroup(oldGroup.getName(), newGroupName);
	}

	public void renamePlaceholder(Key oldKey, String newPlaceholderName) throws ServiceException
	{
		// The parent group name is passed as both the old and the new group, so the key stays in
		// its group and only its name changes.
		PlaceholderService.INSTANCE.renamePlaceholder(oldKey.getParent().getName(),
				oldKey.getName(), oldKey.getParent().getName(), newPlaceholderName);
	}
}
