/*
 * Builds the adapter picker: a filter text field, a single-selection table of adapters with five
 * sortable columns, and a description group below them. setAdapters must be called before
 * initComposite, because initComposite passes the list to the viewer as its input only once.
 * Clicking a column header updates the table's sort indicator and the shared AdapterComparator,
 * then re-sorts the rows. Outside code gets the filter, the search field and the description
 * labels through getters, and reads the chosen adapter's code with getSelectedAdapter.
 */
package de.lanritro.x4frontend.ui.dialog.adapterselection;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.ui.IconSize;
import de.lanritro.x4frontend.ui.filter.AdapterFilter;
import de.lanritro.x4frontend.ui.widget.FilterText;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class AdapterSelectionDialogComposite extends Composite
{
  //- constants
  public static final int ADAPTER_TYPE_COLUMN = 0;
  /**
   * Together with ADAPTER_TYPE_COLUMN, these are the keys in AdapterComparator's switch. Each
   * create*Column method passes its own constant, so a header click selects the matching
   * comparison.
   */
  public static final int ADAPTER_VERSION_COLUMN = 1;
  public static final int ADAPTER_LICENSE_COLUMN =2;
  public static final int ADAPTER_CAT_COLUMN = 3;
  public static final int ADAPTER_DESC_COLUMN = 4;

  //- data members
  private List<AdapterDefinition> adapters;
  private Label adapterDescriptionLabel;
  private Label adapterTypeLabel;
  private FilterText searchText;
  private TableViewer tableViewer;
  private Table table;
  /**
   * A single instance is shared by every header listener, and each click changes its column.
   */
  private AdapterComparator adapterComparator;
  private AdapterFilter adapterFilter;

  //- methods
  public AdapterSelectionDialogComposite(Composite parent, int style)
  {
    super(parent, style);
  }

  //- local methods

  private Color lightGreen = FrontEnd.getDefault().initColor(200,235,200);
  /**
   * Both colors are created when the object is constructed, before the constructor body runs. They
   * are used only as backgrounds for the license cells.
   */
  private Color lightRed = FrontEnd.getDefault().initColor(235,200,200);
  private TableViewerColumn createLicenseColumn()
  {
    TableViewerColumn catColumn = createTableColumn(60, "Licensed", ADAPTER_LICENSE_COLUMN );
    catColumn.setLabelProvider(new ColumnLabelProvider() {
      public String getText(Object element)
      {
        // Shows "true" or "false", based on the same repository check the comparator uses for
        // sorting.
        return Boolean.toString( AdapterRepository.INSTANCE.isLicensed((AdapterDefinition)element));
      }
      
      public Color getBackground(Object element)
      {
        // Licensed rows get a green background and all other rows a red one.
        if( AdapterRepository.INSTANCE.isLicensed((AdapterDefinition)element))
        {
          return lightGreen;
        }
        
        return lightRed;
      }
    });
    
    return catColumn;
  }
  
  private TableViewerColumn createCategoryColumn()
  {
    TableViewerColumn catColumn = createTableColumn(120, Messages.AdapterSelectionDialogComposite_cat, ADAPTER_CAT_COLUMN);
    catColumn.setLabelProvider(new ColumnLabelProvider() {
      public String getText(Object element)
      {
        return ((AdapterDefinition)element).getCategory();
      }
    });

    return catColumn;
  }

  private TableViewerColumn createDescriptionColumn()
  {
    TableViewerColumn descColumn = createTableColumn(400, Messages.AdapterSelectionDialogComposite_desc, ADAPTER_DESC_COLUMN);
    descColumn.setLabelProvider(new ColumnLabelProvider() 
    {
      public String getText(Object element)
      {
        return ((AdapterDefinition)element).getDescription();
      }
    });

    return descColumn;
  }
  
  private TableViewerColumn createVersionColumn()
  {
    TableViewerColumn versionColumn = createTableColumn(60, Messages.AdapterSelectionDialogComposite_version, ADAPTER_VERSION_COLUMN);
    versionColumn.setLabelProvider(new ColumnLabelProvider() 
    {
      public String getText(Object element)
      {
        String version = ((AdapterDefinition)element).getVersion();

        // Both a null and an empty version render as an empty cell.
        if( Strings.isNullOrEmpty(version))
          return"";
        
        return version;
      }
    });

    return versionColumn;
  }

  /**
   * The group spans both columns of the parent's two-column grid. Its two labels stay empty here
   * and are filled through the getters.
   */
  private void createDescriptionGroup(Composite parent)
  {
    Group group = new Group(parent, SWT.NONE);
    group.setText(Messages.DESCRIPTION);
    group.setLayout(new GridLayout());
    group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

    // adapter label
    adapterTypeLabel = new Label(group, SWT.NONE);
    adapterTypeLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
    // The type label gets a bold 10-point font so the adapter name stands out above the
    // description.
    adapterTypeLabel.setFont(FrontEnd.getDefault().initFont(adapterTypeLabel.getFont().toString(), 10,SWT.BOLD));

    // description
    adapterDescriptionLabel = new Label(group, SWT.WRAP);
    GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
    // A fixed height hint reserves room for wrapped description text, whatever its length.
    gd.heightHint = 48;
    adapterDescriptionLabel.setLayoutData(gd);
  }

  /**
   * Uses tableViewer and adapterComparator, so it may only run after initComposite has created
   * both. The columnIndex argument, not the column's position, decides what the comparator sorts
   * on.
   */
  private TableViewerColumn createTableColumn(int width, String text, int columnIndex)
  {
    TableViewerColumn tvc = new TableViewerColumn(tableViewer, SWT.LEFT);
    TableColumn tc = tvc.getColumn();
    tc.setWidth(width);
    tc.setText(text);

    // define the selection listener for the column header
    tc.addSelectionListener(new SelectionAdapter()
    {
      // this method is called by clicking on the column header
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        // get the new sort direction
        int dir = tableViewer.getTable().getSortDirection();
        // A second click on the current sort column flips the direction. Example: Version is
        // clicked while Type is sorted, giving UP; Version is clicked again, giving DOWN; a third
        // click gives UP again.
        if (tableViewer.getTable().getSortColumn() == tc)
        {
          dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
        } else
        {
          dir = SWT.UP;
        }

        // change sort direction and sort column
        tableViewer.getTable().setSortDirection(dir);
        // The direction and column must be stored on the table before the refresh, because the
        // comparator reads the direction from the table.
        tableViewer.getTable().setSortColumn(tc);

        // refresh the view with new sort rules
        adapterComparator.setColumn(columnIndex);

        // refresh re-sorts every row through the comparator with the new column.
        tableViewer.refresh();
      }
    });

    return tvc;
  }

  private TableViewerColumn createTypeColumn()
  {
    TableViewerColumn typeColumn = createTableColumn(160, Messages.AdapterSelectionDialogComposite_name, ADAPTER_TYPE_COLUMN);
    typeColumn.setLabelProvider(new ColumnLabelProvider() 
    {
      public Image getImage(Object element)
      {
        return AdapterRepository.INSTANCE.getImage((AdapterDefinition)element, IconSize._16);
      }

      public String getText(Object element)
      {
        return  ((AdapterDefinition)element).getiXname() ;
      }
    });

    return typeColumn;
  }

  //- public methods
  public String getSelectedAdapter()
  {
    // The table is SWT.SINGLE, so length 1 means one row is selected. With no selection the method
    // returns null.
    TableItem[] selectedItem = table.getSelection();
    if((selectedItem != null) && (selectedItem.length == 1))
    {
      AdapterDefinition adapterModel = (AdapterDefinition)selectedItem[0].getData();
      return adapterModel.getCode();
    }

    return null;
  }

  public Table getTable()
  {
    return table;
  }

  public TableViewer getTableViewer()
  {
    return tableViewer;
  }

  //- UI methods
  public void initComposite()
  {
    // Two grid columns: the search field takes the first cell, and the table spans both columns on
    // the next row.
    setLayout(new GridLayout(2, false));
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    setLayoutData(gridData);
    
    searchText = new FilterText(this, SWT.BORDER);
    searchText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    
    // the table viewer
    int selection = SWT.SINGLE | SWT.FULL_SELECTION;
    int scroll = SWT.V_SCROLL | SWT.H_SCROLL;
    int other = SWT.BORDER;
    tableViewer = new TableViewer(this,selection | scroll | other);

    // The comparator is installed before the input is set, so the first display is already sorted
    // by name.
    adapterComparator = new AdapterComparator();
    tableViewer.setComparator(adapterComparator);
    tableViewer.setContentProvider(new ArrayContentProvider());

    // the table
    table = tableViewer.getTable();
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true,2,1);
    table.setLayoutData(gridData);
    table.setLinesVisible(true);
    table.setHeaderVisible(true);

    // modify height of rows
    table.addListener(SWT.MeasureItem, new Listener(){
      @Override
      public void handleEvent(Event event)
      {
        // Every row is forced to 22 pixels so the 16-pixel type icons have room.
        event.height = 22;
      }
    });

    // columns
    TableViewerColumn typeColumn = createTypeColumn();
    createVersionColumn();  
    createLicenseColumn();
    createCategoryColumn();
    createDescriptionColumn();

    // content of table
    tableViewer.setInput(adapters);

    // This only sets the header arrow to match the comparator's default, column 0 ascending.
    // Because the direction is SWT.UP, the comparator does not negate its results.
    table.setSortColumn(typeColumn.getColumn());
    table.setSortDirection(SWT.UP);

    // The filter is added after the input is set. What it matches is configured by outside code
    // through getAdapterFilter.
    adapterFilter = new AdapterFilter();
    tableViewer.addFilter(adapterFilter);
    
    createDescriptionGroup(this);

    // Focus goes to the filter field so typing narrows the list right away.
    searchText.getFilterControl().setFocus();
  }

  //- setter/getter
  public Label getAdapterDescriptionLabel()
  {
    return adapterDescriptionLabel;
  }

  public Label getAdapterTypeLabel()
  {
    return adapterTypeLabel;
  }

  /**
   * This only stores the list. It must run before initComposite, because later calls do not reach
   * the viewer.
   */
  public void setAdapters(List<AdapterDefinition> list)
  {
    adapters = list;
  }

  public FilterText getSearchText()
  {
    return searchText;
  }

  public AdapterFilter getAdapterFilter()
  {
    return adapterFilter;
  }
}
