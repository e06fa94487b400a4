/*
 * Debounces edits of the filter text before applying them to the tree viewer. Each edit goes
 * through modifyText into scheduleFilter, which records the text and sets a deadline PAUSE
 * milliseconds ahead. A background thread started by the constructor checks every 500 ms and, once
 * the deadline passes, posts the filter change to the display thread. When a filter is scheduled
 * while the previously scheduled text is empty, the expanded state and selection are saved so that
 * clearing the filter can restore them. A non-empty filter expands the whole tree, and stop ends
 * the polling loop after its current sleep.
 */
package de.lanritro.x4frontend.view.repositorynavigator;

import com.google.common.base.Strings;

import de.lanritro.x4frontend.ui.filter.RepositoryFilter;
import de.lanritro.x4frontend.ui.widget.FilterText;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Display;

public class RepositoryNavigatorFilterScheduler implements Runnable, ModifyListener {

	private boolean alive = true;

	final RepositoryFilter filter = new RepositoryFilter();

	private final long PAUSE = 1000;

	/**
	 * Starts at zero, so the first polling pass calls refreshFilter with a null text and then
	 * parks the deadline at Long.MAX_VALUE.
	 */
	private long scheduledRefresh;

	private String scheduledFilterText;

	private final TreeViewer viewer;

	private final FilterText text;

	private TreePath[] formerExpandedState;

	private ISelection formerSelection;

	private Object[] formerExpandedElements;

	public RepositoryNavigatorFilterScheduler(TreeViewer viewer, FilterText text) {

		this.viewer = viewer;
		this.text = text;
		viewer.addFilter(filter);
		new Thread(this).start();
	}

	@Override
	public void modifyText(ModifyEvent e) {
		if (e.getSource() == text.getFilterControl()) {
			scheduleFilter(text.getText());
		}
	}

	private void refreshFilter(String text) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// The filter text is set and the viewer refreshed before expanding, so expandAll
				// only reaches the elements that pass the filter.
				filter.setText(text);
				viewer.refresh();
				if (text != null && !text.trim().isEmpty()) {
					viewer.expandAll();
				} else {
					// An empty text with no saved state only refreshes and leaves the expansion as
					// it is.
					if (formerExpandedState == null) {
						return;
					}
					if (formerExpandedState != null) {
						ITreeSelection oldSelection = viewer.getStructuredSelection();
						viewer.setExpandedTreePaths(formerExpandedState);
						viewer.setExpandedElements(formerExpandedElements);
						if (viewer.getSelection().isEmpty()) {
							viewer.setSelection(formerSelection);
						} else {
							// A selection that survived the refresh is cleared and then set again
							// to the selection taken before the expansion was restored.
							viewer.setSelection(new TreeSelection());
							viewer.setSelection(oldSelection);
						}
					}
				}
			}
		});
		// Runs on the polling thread right after posting, so no further refresh fires until
		// scheduleFilter sets a new deadline.
		scheduledRefresh = Long.MAX_VALUE;
	}

	@Override
	public void run() {
		while (alive) {
			try {
				if (viewer != null && (System.currentTimeMillis() > scheduledRefresh)) {
					refreshFilter(scheduledFilterText);
				}
				Thread.sleep(500);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	private void scheduleFilter(String filterText) {
		scheduledRefresh = System.currentTimeMillis() + PAUSE;
		// The state is saved only when the previous scheduled text is null or empty. Typing "a"
		// then "ab" saves on "a" only, so restoring gives the state from before filtering began.
		if (Strings.isNullOrEmpty(scheduledFilterText) && (viewer != null)) {
			formerExpandedState = viewer.getExpandedTreePaths();
			formerExpandedElements = viewer.getExpandedElements();
			formerSelection = viewer.getSelection();
		}
		scheduledFilterText = filterText;
	}

	public void stop() {
		alive = false;
	}

}
