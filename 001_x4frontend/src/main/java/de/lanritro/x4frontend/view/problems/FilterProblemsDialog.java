/*
 * Builds a modal dialog that edits the problem view's filter. The widgets are created first, then
 * set either from the viewer's current FilterConfiguration or from defaults. When OK is pressed, a
 * new configuration is built from the widget states, handed to the ProblemViewer and applied. The
 * "show all" checkbox switches every other filter control on or off.
 */
package de.lanritro.x4frontend.view.problems;

import de.lanritro.x4.server.shared.problem.rest.beans.ProblemDescription;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4frontend.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class FilterProblemsDialog extends Dialog
{
  /**
   * The view that supplies the file types and project list and receives the finished
   * configuration.
   */
  private ProblemViewer problemViewer;
  private Button showAll;
  private Button showProblemsOnProject;
  private Button error;
  private Button warning;
  private CheckboxTableViewer fileTypesViewer;
  private Text searchText;

  public FilterProblemsDialog(Shell parentShell, ProblemViewer problemViewer)
  {
    super(parentShell);
    this.problemViewer = problemViewer;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent)
  {
    super.createButtonsForButtonBar(parent);

    // Only the OK button is relabelled; Cancel keeps its default text and closes without changing
    // the viewer's filter.
    final Button ok = getButton(IDialogConstants.OK_ID);
    ok.setText(Messages.ApplyAndClose);
    setButtonLayoutData(ok);
  }

  @Override
  protected Control createDialogArea(Composite parent)
  {
    final Composite dialog = (Composite) super.createDialogArea(parent);

    GridLayoutFactory.fillDefaults().numColumns(1).margins(5, 5).applyTo(dialog);
    GridDataFactory.defaultsFor(dialog).grab(true, true).applyTo(dialog);

    createShowAllButton(dialog);

    createShowErrorWarningsGroup(dialog);

    createProblemTypesGroup(dialog);

    createTablesGroup(dialog);

    createSearchForGroup(dialog);

    // Must come after every create* call, because restoring and enabling touch each widget field
    // and would fail on one still null.
    initializeDialog();

    return dialog;
  }

  @Override
  protected void configureShell(Shell newShell)
  {
    super.configureShell(newShell);

    newShell.setText(Messages.Filter);
    newShell.setSize(275, 450);
    newShell.setLocation(740, 330);
  }

  @Override
  protected void okPressed()
  {
    // A fresh configuration replaces the old one, and the view's filter is then refreshed;
    // super.okPressed closes the dialog afterwards.
    problemViewer.setFilterConfiguration(createFilter());
    problemViewer.refreshFilter();

    super.okPressed();
  }

  private void createShowAllButton(Composite dialog)
  {
    showAll = new Button(dialog, SWT.CHECK);
    showAll.setText(Messages.ShowAllProblems);

    showAll.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        // Each toggle re-enables or disables the other filter controls at once.
        updateEnableFilterElementStatus();
      }
    });
  }

  private void createShowErrorWarningsGroup(Composite dialog)
  {
    Group configuration = new Group(dialog, SWT.NULL);
    configuration.setText(Messages.ShowErrorWarnings);
    GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(configuration);
    GridDataFactory.defaultsFor(configuration).align(SWT.FILL, SWT.TOP).grab(true, false).applyTo(configuration);

    showProblemsOnProject = new Button(configuration, SWT.CHECK);
    showProblemsOnProject.setText(Messages.ErrorsWarningsOnProject);
    showProblemsOnProject.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        // Unchecking selects all projects in the view; checking it changes nothing here.
        if (showProblemsOnProject.getSelection() == false)
        {
          problemViewer.selectAllProjects();
        }

      }
    });
  }

  private void updateEnableFilterElementStatus()
  {
    // Controls are only disabled, not cleared, so their values are kept and are still saved into
    // the configuration by createFilter.
    showProblemsOnProject.setEnabled(!showAll.getSelection());
    error.setEnabled(!showAll.getSelection());
    warning.setEnabled(!showAll.getSelection());
    fileTypesViewer.getTable().setEnabled(!showAll.getSelection());
    searchText.setEnabled(!showAll.getSelection());
  }

  private void createProblemTypesGroup(Composite dialog)
  {
    Group problemTypes = new Group(dialog, SWT.NULL);
    problemTypes.setText(Messages.ProblemTypes);
    GridLayoutFactory.fillDefaults().margins(5, 5).applyTo(problemTypes);
    GridDataFactory.defaultsFor(problemTypes).align(SWT.FILL, SWT.TOP).grab(true, false).applyTo(problemTypes);

    error = new Button(problemTypes, SWT.CHECK);
    error.setText(Messages.ERROR);

    warning = new Button(problemTypes, SWT.CHECK);
    warning.setText(Messages.Warning);
  }

  private void createTablesGroup(Composite dialog)
  {
    Group fileTypes = new Group(dialog, SWT.NULL);
    GridLayoutFactory.fillDefaults().numColumns(1).margins(5, 5).applyTo(fileTypes);
    GridDataFactory.defaultsFor(fileTypes).align(SWT.FILL, SWT.TOP).grab(true, true).applyTo(fileTypes);
    fileTypes.setText(Messages.FileTypes);

    createTableFileTypes(fileTypes);
  }

  private void createSearchForGroup(Composite dialog)
  {
    Group search = new Group(dialog, SWT.NULL);
    search.setText(Messages.SearchFor);
    GridLayoutFactory.fillDefaults().numColumns(1).margins(5, 5).applyTo(search);
    GridDataFactory.defaultsFor(search).align(SWT.FILL, SWT.TOP).grab(true, false).applyTo(search);

    searchText = new Text(search, SWT.BORDER);
    GridDataFactory.defaultsFor(searchText).align(SWT.FILL, SWT.TOP).grab(true, true).applyTo(searchText);
  }

  private void initializeDialog()
  {
    if (problemViewer.getFilterConfiguration() != null)
    {
      restorePreviousConfiguration();
    }
    else
    {
      createDefaultConfiguration();
    }

    updateEnableFilterElementStatus();
  }

  private void restorePreviousConfiguration()
  {
    FilterConfiguration filterConfiguration = problemViewer.getFilterConfiguration();
    showAll.setSelection(filterConfiguration.isShowAll());
    showProblemsOnProject.setSelection(filterConfiguration.isFilterProjects());
    // Each checkbox is checked only if its type is in the stored list; for example a list holding
    // only ERROR leaves Warning unchecked.
    error.setSelection(filterConfiguration.getErrorTypes().contains(ProblemDescription.Type.ERROR));
    warning.setSelection(filterConfiguration.getErrorTypes().contains(ProblemDescription.Type.WARNING));

    // The table must be filled before it can be checked, since setChecked only acts on elements
    // already in the viewer.
    fillFileTypesViewer();
    filterConfiguration.getFileTypes().forEach(ft -> fileTypesViewer.setChecked(ft, true));

    // A null search text is skipped, so the field stays empty.
    if (filterConfiguration.getSearchFor() != null)
    {
      searchText.setText(filterConfiguration.getSearchFor());
    }
  }

  private void createDefaultConfiguration()
  {
    // Defaults: show everything, with all project, type and file type filters switched on.
    showAll.setSelection(true);
    showProblemsOnProject.setSelection(true);
    error.setSelection(true);
    warning.setSelection(true);

    fillFileTypesViewer();
    fileTypesViewer.setAllChecked(true);
  }

  private void fillFileTypesViewer()
  {
    // Adds the file types one by one; the viewer's comparator keeps them in name order.
    problemViewer.getProblemFileTypes().forEach(fileTypesViewer::add);
  }

  private FilterConfiguration createFilter()
  {
    FilterConfiguration filterConfiguration = new FilterConfiguration();
    filterConfiguration.setShowAll(showAll.getSelection());
    filterConfiguration.setFilterProjects(showProblemsOnProject.getSelection());
    // The argument is true exactly when the project checkbox is unchecked.
    filterConfiguration.setProjects(problemViewer.getProjectsForFilter(!showProblemsOnProject.getSelection()));
    filterConfiguration.setErrorTypes(getSelectedErrorTypes());
    filterConfiguration.setFileTypes(getSelectedFileTypes());
    // An empty field is stored as "", which ProblemFilter treats the same as no search.
    filterConfiguration.setSearchFor(searchText.getText());

    return filterConfiguration;
  }

  private void createTableFileTypes(Composite parent)
  {
    // SWT.CHECK puts a checkbox in every row, which CheckboxTableViewer needs.
    int style = SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK | SWT.FULL_SELECTION;

    final Table table = new Table(parent, style);
    fileTypesViewer = new CheckboxTableViewer(table);

    fileTypesViewer.setContentProvider(ArrayContentProvider.getInstance());

    table.setHeaderVisible(false);

    TableViewerColumn tableColumn = new TableViewerColumn(fileTypesViewer, SWT.NONE);
    tableColumn.setLabelProvider(new ColumnLabelProvider()
    {
      @Override
      public String getText(Object element)
      {
        return ((FileType) element).name();
      }
    });

    fileTypesViewer.getControl().addControlListener(new ControlAdapter()
    {
      @Override
      public void controlResized(ControlEvent event)
      {
        // The single column is stretched to the table's width; a width of 0 is skipped because the
        // table has no size until it is laid out.
        Rectangle rect = fileTypesViewer.getTable().getClientArea();
        if (rect.width > 0)
        {
          fileTypesViewer.getTable().getColumn(0).setWidth(rect.width);
        }
      }
    });

    fileTypesViewer.setComparator(new ViewerComparator()
    {
      @Override
      public int compare(Viewer viewer, Object e1, Object e2)
      {
        FileType model1 = (FileType) e1;
        FileType model2 = (FileType) e2;
        // Sorts by the enum constant name, not by the order the constants are declared in.
        return model1.name().compareTo(model2.name());
      }
    });

    fileTypesViewer.getControl().setLayoutData(createGridData());

  }

  private GridData createGridData()
  {
    GridData gridData = new GridData();
    gridData.verticalAlignment = GridData.FILL;
    gridData.horizontalSpan = 1;
    gridData.grabExcessHorizontalSpace = true;
    gridData.grabExcessVerticalSpace = true;
    gridData.horizontalAlignment = GridData.FILL;
    // Keeps the list at least 120 pixels high even when the dialog is small.
    gridData.minimumHeight = 120;

    return gridData;
  }

  private List<ProblemDescription.Type> getSelectedErrorTypes()
  {
    List<ProblemDescription.Type> errorTypes = new ArrayList<>();

    // ERROR is added before WARNING; with neither checked the list is empty and ProblemFilter then
    // hides every problem.
    if (error.getSelection() == true)
    {
      errorTypes.add(ProblemDescription.Type.ERROR);
    }

    if (warning.getSelection() == true)
    {
      errorTypes.add(ProblemDescription.Type.WARNING);
    }

    return errorTypes;
  }

  private List<FileType> getSelectedFileTypes()
  {
    // getCheckedElements returns Object[], so each element is filtered by type and then cast.
    return Arrays.asList(fileTypesViewer.getCheckedElements()).stream().filter(FileType.class::isInstance).map(FileType.class::cast).collect(Collectors.toList());
  }

}
