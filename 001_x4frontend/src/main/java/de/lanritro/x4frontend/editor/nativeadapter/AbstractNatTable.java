/*
 * Lays out an editable NatTable grid under a row of Add, Remove and optional Refresh buttons, and
 * leaves the row data and the add, remove and refresh actions to subclasses. Selection events fill
 * a set of fully selected row objects and toggle the Remove button. Add and Remove then call the
 * subclass hook, refresh the table and notify the change listener. Cell editing is set up by
 * AlwaysEditableNatTableConfiguration.
 */
package de.lanritro.x4frontend.editor.nativeadapter;

import de.lanritro.x4.server.shared.adapters.beans.NativeAdapterDefinition;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultGridLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.selection.event.ISelectionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractNatTable<T> extends Composite {

  private final NativeAdapterDefinitionProvider provider;
  private final NativeAdapterDefinitonChangeListener changeListener;
  private final Project project;
  private final NatTable natTable;
  private final Button deleteButton;
  private final Set<T> selected = new HashSet<>();
  private final IRowDataProvider<T> dataProvider;

  public AbstractNatTable(Project project, NativeAdapterDefinitionProvider provider, NativeAdapterDefinitonChangeListener changeListener, List<String> properties, Composite parent, int style, boolean showRefreshButton) {
    super(parent, style);
    this.project = project;
    this.provider = provider;
    this.changeListener = changeListener;
    this.setLayout(new GridLayout(1, false));
    GridDataFactory.fillDefaults().grab(true, true).applyTo(this);
    // compose buttons
    Composite buttonContainer = new Composite(this, SWT.NONE);
    // Three columns give each of the up to three buttons its own cell in one row.
    buttonContainer.setLayout(new GridLayout(3, false));
    buttonContainer.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    createButton(buttonContainer, Icons.ADD_ROW.getImage(), Messages.ADD, this::onAdd);
    deleteButton = createButton(buttonContainer, Icons.REMOVE_ROW.getImage(), Messages.REMOVE, this::onRemove);
    // Remove stays disabled until a selection event reports at least one fully selected row.
    deleteButton.setEnabled(false);
    if (showRefreshButton) {
      createButton(buttonContainer, Icons.REFRESH_ENABLED_TINY.getImage(), Messages.Refresh_Operations, this::onRefresh);
    }
    // compose table
    dataProvider = createRowDataProvider();
    // createRowDataProvider was just called from this constructor, before any subclass constructor
    // body runs, so an override must not rely on fields the subclass sets itself. Column headers
    // follow the properties list in order.
    DefaultGridLayer gridLayer = new DefaultGridLayer(dataProvider, new DefaultColumnHeaderDataProvider(properties.toArray(new String[0])));
    // Auto-configuration is off, so the configurations added below only take effect once
    // configure() is called after them.
    natTable = new NatTable(this, gridLayer, false);
    natTable.addConfiguration(new DefaultNatTableStyleConfiguration());
    natTable.addConfiguration(new AlwaysEditableNatTableConfiguration(project));
    natTable.configure();
    // Every layer event reaches onSelected, not only selections.
    natTable.addLayerListener(this::onSelected);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(natTable);

  }

  public void refresh() {
    natTable.refresh();
  }

  protected Project getProject() {
    return this.project;
  }

  /**
   * Asks the provider on every call, so subclasses see whatever definition it currently supplies.
   */
  protected NativeAdapterDefinition getBean() {
    return this.provider.get();
  }

  protected void onChange() {
    this.changeListener.onChange();
  }

  protected DataLayer getBodyDataLayer() {
    // The cast relies on DefaultGridLayer's body data layer being a DataLayer.
    return (DataLayer) ((DefaultGridLayer) this.natTable.getLayer()).getBodyDataLayer();
  }

  private void onSelected(ILayerEvent event) {
    // The set is emptied on every layer event and refilled only from selection events.
    selected.clear();
    if (event instanceof ISelectionEvent) {
      ISelectionEvent rowEvent = (ISelectionEvent) event;
      int[] fullySelectedRowPositions = rowEvent.getSelectionLayer().getFullySelectedRowPositions();
      this.deleteButton.setEnabled(fullySelectedRowPositions.length > 0);
      for (int fullySelectedRowPosition : fullySelectedRowPositions) {
        // Each fully selected row position is turned into its row object through the same data
        // provider that the grid displays.
        selected.add(dataProvider.getRowObject(fullySelectedRowPosition));
      }
    }
  }

  private void onAdd(SelectionEvent e) {
    this.onAdd();
    this.natTable.refresh();
    this.onChange();
  }

  private void onRemove(SelectionEvent e) {
    // Items are handed to the subclass one at a time, then the set is cleared so a second click
    // does not remove them again.
    selected.forEach(this::onRemove);
    selected.clear();
    this.natTable.refresh();
    this.onChange();
  }

  /**
   * Refresh only calls the subclass hook; unlike Add and Remove, it neither redraws the table nor
   * notifies the change listener.
   */
  private void onRefresh(SelectionEvent e) {
    this.onRefresh();
  }

  protected abstract void onAdd();

  protected abstract void onRemove(T item);

  protected abstract void onRefresh();

  protected abstract IRowDataProvider<T> createRowDataProvider();

  /**
   * Adds an icon and a tooltip to a plain button built by the overload below.
   */
  protected Button createButton(Composite parent, Image image, String toolTip, Consumer<SelectionEvent> clickHandler) {
    Button button = createButton(parent, clickHandler);
    button.setImage(image);
    button.setToolTipText(toolTip);
    return button;
  }

  protected Button createButton(Composite parent, Consumer<SelectionEvent> clickHandler) {
    Button button = new Button(parent, SWT.NONE);
    button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    button.addSelectionListener(new DelegateSelectionListener(clickHandler));
    return button;
  }

  @FunctionalInterface
  public static interface NativeAdapterDefinitionProvider extends Supplier<NativeAdapterDefinition> {
  }

  @FunctionalInterface
  public static interface NativeAdapterDefinitonChangeListener {
    void onChange();
  }

}
