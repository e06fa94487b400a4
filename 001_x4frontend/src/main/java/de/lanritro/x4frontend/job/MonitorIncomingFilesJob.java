/*
 * Watches one directory for modified entries and treats each as a request file: its lines are read
 * into a list, passed to the handler, and the file is deleted. registerWatchService must be called
 * before the job is scheduled, since run uses the service it creates. canceling ends the loop by
 * clearing the flag and closing the service.
 */
package de.lanritro.x4frontend.job;

import de.lanritro.x4frontend.FrontEnd;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class MonitorIncomingFilesJob extends Job
{

	private boolean working = true;
	private Consumer<List<String>> handler;
	private WatchService watchService;
	private Path pathToWatch;

	public MonitorIncomingFilesJob(Consumer<List<String>> handler,
			Path pathToWatch)
	{
		super("Monitor files");
		this.handler = handler;
		this.pathToWatch = pathToWatch;
		// System jobs are hidden from the progress UI.
		this.setSystem(true);
	}

	public void registerWatchService() throws IOException
	{
		watchService = FileSystems.getDefault().newWatchService();
		// Only modifications are watched, so deleting a handled request file raises no new event.
		pathToWatch.register(watchService, StandardWatchEventKinds.ENTRY_MODIFY);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		while (working)
		{
			WatchKey take;
			try
			{
				take = watchService.take();
				for (WatchEvent<?> event : take.pollEvents())
				{
					try
					{
						// The event context is a name relative to the watched directory, resolved
						// in handleRequestFile.
						handleRequestFile(event.context().toString());
					} catch (IOException e)
					{
						FrontEnd.getDefault().logException(e);
					}
				}
				// Resetting re-arms the key so later events on the directory are delivered.
				take.reset();
			} catch (InterruptedException | ClosedWatchServiceException e)
			{
				FrontEnd.getDefault().logException(e);
				Thread.currentThread().interrupt();
			}
		}
		return Status.OK_STATUS;
	}

	private void handleRequestFile(String requestFilename) throws IOException
	{
		Path filePath = pathToWatch.resolve(requestFilename);
		try
		{
			try (BufferedReader reader = new BufferedReader(
					new FileReader(filePath.toFile())))
			{

				List<String> args = new ArrayList<String>();
				String in = reader.readLine();
				while (in != null)
				{
					args.add(in);
					in = reader.readLine();
				}
				this.handler.accept(args);
			}
		} finally
		{
			// The request file is deleted even when reading it or the handler throws.
			Files.delete(filePath);
		}
	}

	@Override
	protected void canceling()
	{
		this.working = false;
		try
		{
			// Closing makes a blocked take() throw ClosedWatchServiceException, which wakes run so
			// it can see that working is false.
			watchService.close();
		} catch (IOException e)
		{
		}
		super.canceling();
	}
}
