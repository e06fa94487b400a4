package de.lanritro.x4frontend.ui.provider;

import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Predicates over repository files. The filter method combines several of them with logical AND.
 */
public enum RepositoryContentFilter implements Predicate<RepositoryFile>
{
	/*
	 * returns true if the file is a folder or if it is a bpmprocess or process file
	 */
	ONLY_PROCESSES
	{
		@Override 
		public boolean test(RepositoryFile file)
		{
			// Folders always pass, so a tree filtered with this still shows the folders that hold
			// processes.
			if(file.getPath().isFolder())
			{
				return true;
			}
			
			// Only the first extension registered for each type is compared, and the comparison is
			// case-sensitive.
			if(file.getExtension().equals(FileTypes.BPMPROCESS.getExtension()[0]))
			{
				return true;
			}
			
			if(file.getExtension().equals(FileTypes.PROCESS.getExtension()[0]))
			{
				return true;
			}
			
			return false;
		}
	},
	/*
	 * returns true if the file is a folder
	 */
	ONLY_FOLDERS 
	{
		@Override 
		public boolean test(RepositoryFile file)
		{
			return file.getPath().isFolder();
		}
	},
	
	/*
	 * returns true if the file does not belong to a library repository 
	 */
	NO_LIBRARIES 
	{
		@Override 
		public boolean test(RepositoryFile file)
		{
			return !file.getProject().isLibrary();
		}
	};

	/**
	 * filters a given set of repositoryFile objects to return a subset of
	 * repositoryFile objects
	 * 
	 * @param files
	 *            - the set to filter
	 * @param filters
	 *            - the filters to apply
	 * @return the files that pass all filters, or the given files if no filters are set
	 */
	public static RepositoryFile[] filter(final RepositoryFile[] files, final RepositoryContentFilter... filters)
    {
        // With no filters the same array is returned, not a copy.
        if (filters ==null || filters.length < 1) {
            return files;
        }
        
		final List<RepositoryFile> result = new ArrayList<>();
		for (final RepositoryFile repositoryFile : files)
		{
			if (checkForFile(filters, repositoryFile))
			{
				result.add(repositoryFile);
			}
		}

		return result.toArray(new RepositoryFile[result.size()]);
	}
	
	/**
	 * Stops at the first rejecting filter, so the remaining filters are not evaluated for that
	 * file.
	 */
	private static boolean checkForFile(RepositoryContentFilter[] filters, RepositoryFile repositoryFile)
	{
	    for (final RepositoryContentFilter filter : filters)
        {
            if (!filter.test(repositoryFile))
            {
                return false;
            }
        }
	    return true;
	}
}
