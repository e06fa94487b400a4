/*
 * Shows the current user's problems from ProblemService in a sortable, filterable table and opens
 * the affected file on double-click. Creating the part, a project update and a connection change
 * each call refreshData, whose background job fetches the list, stores it in the problems field
 * and hands it to a UI job that makes it the table input. A ProblemFilter reads the shared
 * FilterConfiguration, which starts with error and warning types and is then updated from the
 * loaded problems' file types and the navigator's selected projects.
 */
package de.lanritro.x4frontend.view.problems;

import de.lanritro.x4.server.shared.problem.rest.beans.Problem;
import de.lanritro.x4.server.shared.problem.rest.beans.ProblemDescription;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.job.OpenX4FileJob;
import de.lanritro.x4frontend.server.ConnectionListener;
import de.lanritro.x4frontend.server.ServerConnection;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.problems.ProblemService;
import de.lanritro.x4frontend.server.service.project.ProjectRepository;
import de.lanritro.x4frontend.server.service.project.ProjectRepositoryListener;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigator;
import de.lanritro.x4frontend.view.repositorynavigator.RepositoryNavigatorSelectionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;

public class ProblemViewer extends ViewPart implements ProjectRepositoryListener, ConnectionListener, RepositoryNavigatorSelectionListener {

	/**
	 * Runs on both connect and disconnect. The guard stops a fetch only once the table exists and
	 * is disposed; before createPartControl the fetch still runs.
	 */
	@Override
	public void onConnectStateChange(boolean isConnect) {
		// The fetch runs in a background job. While disconnected nothing is fetched, so the table
		// keeps its current rows. A closed view no longer fetches.
		if (tableViewer != null && tableViewer.getControl().isDisposed()) {
			return;
		}
		refreshData();
	}

	public static final String NAME = "Problems";
	public static final String ID = "de.lanritro.x4frontend.views.problems";
	/**
	 * These indexes match the order in which createTableView creates the columns; the resize
	 * listener passes them to getColumn and the header listener passes them to ProblemComparator.
	 */
	public static final int PROBLEM_TYPE_COLUMN = 0;
	public static final int PROBLEM_DESCRIPTION_COLUMN = 1;
	public static final int PROBLEM_PROJECT_COLUMN = 2;
	public static final int PROBLEM_PATH_COLUMN = 3;
	public static final int PROBLEM_RESOURCE_COLUMN = 4;

	private TableViewer tableViewer;
	private ProblemComparator problemComparator;
	/**
	 * Last fetched list, written from the fetch job's worker thread and read by the UI job in
	 * setInput; it starts empty, which updateProblems treats as a first load.
	 */
	private List<Problem> problems;
	private ProblemFilter filter;
	/**
	 * Given to the filter at construction and again by refreshFilter; selectionChanged and
	 * updateProblems change this object in place.
	 */
	private FilterConfiguration filterConfiguration;
	/**
	 * Null if the navigator view was not open when this view was built; refreshRepositoryNavigator
	 * looks it up again.
	 */
	private RepositoryNavigator repositoryNavigator;

	public ProblemViewer() {
		ProjectRepository.INSTANCE.addListener(this);
		ServerConnection.addConnectionListener(this);
		problems = new ArrayList<>();
		repositoryNavigator = (RepositoryNavigator) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().findView("de.lanritro.x4frontend.views.navigator");
		if (repositoryNavigator != null) {
			repositoryNavigator.addRepositoryNavigatorSelectionListener(this);
		}
		filterConfiguration = new FilterConfiguration(
				Arrays.asList(ProblemDescription.Type.ERROR, ProblemDescription.Type.WARNING),
				Collections.emptyList());
		filter = new ProblemFilter(filterConfiguration);
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(new GridLayout(1, false));
		createTableView(content);
		refreshData();
	}

	@Override
	public void setFocus() {
		tableViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		ProjectRepository.INSTANCE.removeListener(this);
		if (repositoryNavigator != null) {
			repositoryNavigator.removeRepositoryNavigatorSelectionListener(this);
		}
		super.dispose();
	}

	@Override
	public void projectsUpdated(List<Project> newProjects) {
		refreshData();
	}

	/**
	 * Lets a navigator opened after this view become the source of selected projects; each call
	 * registers this view as listener again.
	 */
	public void refreshRepositoryNavigator() {
		repositoryNavigator = (RepositoryNavigator) FrontEnd.getDefault().getActiveWorkbenchWindow().getActivePage().findView("de.lanritro.x4frontend.views.navigator");
		if (repositoryNavigator != null) {
			repositoryNavigator.addRepositoryNavigatorSelectionListener(this);
		}
	}

	/**
	 * Passes on a configuration replaced by setFilterConfiguration and refreshes so the filter
	 * runs over every row again.
	 */
	public void refreshFilter() {
		filter.setFilterConfiguration(filterConfiguration);
		tableViewer.refresh();
	}

	public void refreshView() {
		setInput();
	}

	/**
	 * Example: a first fetch of three problems finds the field empty and collects their file
	 * types; a second fetch finds three stored problems and keeps the types. A fetch that follows
	 * an empty result collects them again.
	 */
	public void updateProblems(List<Problem> problems) {
		// file types are only collected for the first loaded problem list
		boolean updateProblemFileTypes = this.problems.isEmpty();
		setProblems(problems);
		if (updateProblemFileTypes) {
			filterConfiguration.setFileTypes(getProblemFileTypes());
		}
	}

	public void setProblems(List<Problem> problems) {
		this.problems = problems;
	}

	public List<Problem> getProblems() {
		return problems;
	}

	/**
	 * Empties only the table; the problems field keeps its list, so the next updateProblems does
	 * not count as a first load.
	 */
	public void clearProblems() {
		tableViewer.setInput(Collections.emptyList());
	}
	
	public void setFilterConfiguration(FilterConfiguration filter) {
		filterConfiguration = filter;
	}
	
	public FilterConfiguration getFilterConfiguration() {
		return filterConfiguration;
	}

	@Override
	public void selectionChanged() {
		if (filterConfiguration.isFilterProjects()) {
			filterConfiguration.setProjects(getSelectedProjects());
			tableViewer.refresh();
		}
	}

	public void selectAllProjects() {
		filterConfiguration.setProjects(getAllProjects());
	}
	
	/**
	 * Each problem's type comes from filter.getFileType; distinct keeps first-seen order, so
	 * problems sharing a type yield one entry.
	 */
	public List<FileType> getProblemFileTypes() {
		return problems.stream()
				.map(filter::getFileType)
				.distinct()
				.collect(Collectors.toList());
	}

	public List<String> getProjectsForFilter(boolean allProjects) {
		if (allProjects) {
			return getAllProjects();
		}
		return getSelectedProjects();
	}

	private List<String> getAllProjects() {
		return problems.stream()
				.map(p -> p.getPath().getProject())
				.distinct()
				.collect(Collectors.toList());
	}

	/**
	 * Needs a found navigator; two selected files in one project give a single name.
	 */
	private List<String> getSelectedProjects() {
		return repositoryNavigator.getSelectedFiles()
				.stream()
				.map(f -> f.getProject().getName())
				.distinct()
				.collect(Collectors.toList());
	}

	/**
	 * The width fractions sum to 1.0. Initial widths use the client area at creation, which may
	 * still be zero wide, so the resize listener sets the real widths later.
	 */
	private void createTableView(Composite parent) {
		tableViewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		problemComparator = new ProblemComparator();
		tableViewer.setComparator(problemComparator);
		tableViewer.setLabelProvider(new ProblemTableColumnProvider());
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableColumn typeColumn = createTableColumn(table, 0.04, Messages.Problems_Columns_Type, SWT.CENTER, PROBLEM_TYPE_COLUMN);
		createTableColumn(table, 0.46, Messages.Problems_Columns_Description, SWT.NONE, PROBLEM_DESCRIPTION_COLUMN);
		createTableColumn(table, 0.15, Messages.Problems_Columns_Project, SWT.NONE, PROBLEM_PROJECT_COLUMN);
		createTableColumn(table, 0.25, Messages.Problems_Columns_Path, SWT.NONE, PROBLEM_PATH_COLUMN);
		createTableColumn(table, 0.10, Messages.Problems_Columns_Resource, SWT.NONE, PROBLEM_RESOURCE_COLUMN);
		table.setSortColumn(typeColumn);
		table.setSortDirection(SWT.UP);
		GridDataFactory.defaultsFor(tableViewer.getControl()).grab(true, true).span(3, 1).align(SWT.FILL, SWT.FILL).applyTo(tableViewer.getControl());
		// keep the column widths proportional to the table width
		tableViewer.getControl().addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent arg0) {
				// Example: a client width of 1000 gives 40, 460, 150, 250 and 100; a zero width is
				// skipped so no column is set to zero.
				Rectangle rect = tableViewer.getTable().getClientArea();
				if(rect.width > 0) {
					tableViewer.getTable().getColumn(PROBLEM_TYPE_COLUMN).setWidth((int) (rect.width * 0.04));
					tableViewer.getTable().getColumn(PROBLEM_DESCRIPTION_COLUMN).setWidth((int) (rect.width * 0.46));
					tableViewer.getTable().getColumn(PROBLEM_PROJECT_COLUMN).setWidth((int) (rect.width * 0.15));
					tableViewer.getTable().getColumn(PROBLEM_PATH_COLUMN).setWidth((int) (rect.width * 0.25));
					tableViewer.getTable().getColumn(PROBLEM_RESOURCE_COLUMN).setWidth((int) (rect.width * 0.1));
				}
			}
		});
		tableViewer.addDoubleClickListener(this::openX4File);
		tableViewer.addFilter(filter);
		clearProblems();
	}

	/**
	 * Opens only when ProjectRepository knows the problem's project name and its path is a file;
	 * otherwise the double-click does nothing.
	 */
	private void openX4File(DoubleClickEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		if (selection.getFirstElement() instanceof Problem) {
			Problem selectedProblem = (Problem) tableViewer.getStructuredSelection().getFirstElement();
			Optional<Project> project = ProjectRepository.INSTANCE.getProjectByName(selectedProblem.getPath().getProject());
			if (project.isPresent() && selectedProblem.getPath().isFile()) {
				new OpenX4FileJob(new RepositoryFile(project.get(), selectedProblem.getPath())).schedule();
			}
		}
	}

	/**
	 * aWidth is a fraction of the client width. A header click on the current sort column flips up
	 * and down, on another column it starts at up: with type sorted up, clicking type gives down,
	 * then clicking project gives project up.
	 */
	private TableColumn createTableColumn(Table aTable, double aWidth, String aText, int aStyle, int columnIndex) {
		Rectangle rect = aTable.getClientArea();
		TableColumn tableColumn = new TableColumn(aTable, aStyle);
		tableColumn.setText(aText);
		tableColumn.setWidth((int) (rect.width * aWidth));
		tableColumn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected (SelectionEvent e) {
				int dir = tableViewer.getTable().getSortDirection();
				if (tableViewer.getTable().getSortColumn() == tableColumn) {
					dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
				} else {
					dir = SWT.UP;
				}
				tableViewer.getTable().setSortDirection(dir);
				tableViewer.getTable().setSortColumn(tableColumn);
				problemComparator.setColumn(columnIndex);
				tableViewer.refresh();
			}
		});
		return tableColumn;
	}

	/**
	 * The job runs off the UI thread, so it only touches fields and leaves the widget to setInput.
	 * A ServiceException is logged and the job still reports OK, leaving the table as it was.
	 */
	private void refreshData() {
		new Job("Scan problems") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					if (ServerConnection.isConnected()) {
						List<Problem> updatedProblems = ProblemService.INSTANCE.getProblems(ServerConnection.getUserId());
						updateProblems(updatedProblems);
						setInput();
					}
				} catch (ServiceException e) {
					FrontEnd.getDefault().logException(e);
				}
				return Status.OK_STATUS;
			}

		}.schedule();
	}

	/**
	 * SWT widgets may only be used on the UI thread, hence the UIJob; the disposed check covers a
	 * view closed between scheduling and running.
	 */
	private void setInput() {
		new UIJob("update problems") {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (tableViewer.getControl().isDisposed()) {
					return Status.OK_STATUS;
				}
				tableViewer.setInput(problems);
				return Status.OK_STATUS;
			}
		}.schedule();
	}

}
