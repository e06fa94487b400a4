/*
 * Deprecated tree viewer that fills its grid cell and lists only repository folders, leaving out
 * libraries, with labels from RepositoryLabelProvider.
 */
package de.lanritro.x4frontend.wizard.x4wizard.cleanproject;

import de.lanritro.x4frontend.ui.provider.RepositoryContentFilter;
import de.lanritro.x4frontend.ui.provider.RepositoryContentProvider;
import de.lanritro.x4frontend.ui.provider.RepositoryLabelProvider;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

@Deprecated
public class ProjectTreeViewer extends TreeViewer {

	
	public ProjectTreeViewer(Composite parent, int style) {
		super(parent, style);

		// Sets GridData on the control, so the parent needs a GridLayout; the cell grabs extra
		// space both ways.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		getControl().setLayoutData(gridData);

		setContentProvider(
				new RepositoryContentProvider(RepositoryContentFilter.ONLY_FOLDERS, RepositoryContentFilter.NO_LIBRARIES));

		setLabelProvider(new RepositoryLabelProvider());

	}

}
