package de.lanritro.x4frontend.wizard.create;

import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Helpers that open templates from the FrontEnd bundle and create repository files from them.
 */
public class CreateFileHelper
{
    public static InputStream getInputStream(String template) throws IOException
    {
        // A null template gives a null stream, which callers must accept.
        if (template != null)
        {
        	Bundle bundle = FrontEnd.getDefault().getBundle();
        	URL templateURL = bundle.getResource(template);
        	return templateURL.openStream();
        }
        return null;
    }

    /**
     * Creates a new default file in the workspace
     *
     * @param parent the current folder
     * @param name the name for the file
     * @param templatePath path to xml template for the file
     * @param placeholderToBeReplaced if present, replaces every occurence of this string with the substring of name until the last dot
     */
    public static RepositoryFile createFile(RepositoryFile parent, String name, IPath templatePath, Optional<String> placeholderToBeReplaced) throws CoreException
    {
        try
        {
            RepositoryPath filepathToCreate = parent.getPath().resolve(name, false);
            // The template stream is closed once the repository has read it, also on failure.
            try (InputStream is = getInputStreamCheckingPlaceholder(name, templatePath, placeholderToBeReplaced))
            {
                RepositoryPath createdFilePath = ProjectRepository.INSTANCE.createFile(filepathToCreate, is);
                return new RepositoryFile(parent.getProject(), createdFilePath);
            }
        }
        catch (IOException | ServiceException e)
        {
            // IO and service failures both reach the caller as an ERROR CoreException.
            throw new CoreException(new Status(IStatus.ERROR, "de.lanritro.x4frontend", e.getMessage(), e));
        }
    }

    private static InputStream getInputStreamCheckingPlaceholder(String name, IPath templatePath, Optional<String> placeholder) throws IOException
    {
        if (!placeholder.isPresent())
        {
            return getInputStream(templatePath.toString());
        }
        else
        {
            return getInputStreamReplacingPlaceholder(name, templatePath, placeholder.get());
        }
    }

    /**
     * Buffers the whole rewritten template in memory. Reader and writer both use UTF-8.
     * Lines are joined with the platform line separator, and no separator follows
     * the last line.
     */
    private static InputStream getInputStreamReplacingPlaceholder(String name, IPath templatePath, String placeholderToBeReplaced) throws IOException
    {
        // read template line for line and replace all occurances of the given
        // "placeholder" (e.g. Documentid) with the given name (e.g. the processname) in the output stream
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream(templatePath.toString()), StandardCharsets.UTF_8)))
        {
            // The writer is closed at the end of this block, which flushes its buffer before the
            // bytes are taken below.
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(baos, StandardCharsets.UTF_8)))
            {
                String line = reader.readLine();
                while (line != null)
                {
                    // name contains the filename with extension, but we don't want this when replacing e.g. the process name
                    String nameWithoutExtension = name.replaceAll("(?<!^)[.][^.]*$", "");
                    String newLine = line.replace(placeholderToBeReplaced, nameWithoutExtension);
                    writer.write(newLine);
                    line = reader.readLine();
                    if (line != null)
                    {
                        writer.newLine();
                    }
                }
            }
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
