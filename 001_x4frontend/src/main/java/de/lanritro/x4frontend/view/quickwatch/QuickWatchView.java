/*
 * Shows a debugger's quick-watch data in an Eclipse view, where a type combo chooses between
 * variables, placeholders and dynamic parameters, and a stack layout swaps between a single-value
 * viewer for variables and a three-column table for the other two types. Variables are picked in a
 * second combo and fetched by name from the shared DebugController, and each fetched value is kept
 * as a Document in a cache until the next debug-state callback. A listener registered at the end
 * of createPartControl, once all widgets exist, receives start, state-change, terminate and
 * resume-without-debugging events from the controller. Each event schedules a UI job that clears
 * the cache and then either refills the widgets for the selected type or clears them. dispose
 * removes the listener again.
 */
package de.lanritro.x4frontend.view.quickwatch;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.debug.Document;
import de.lanritro.x4.server.shared.debug.QuickWatch;
import de.lanritro.x4.server.shared.debug.QuickWatchItem;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.command.handler.debug.DebugController;
import de.lanritro.x4frontend.command.handler.debug.DebugState;
import de.lanritro.x4frontend.command.handler.debug.DebugStateAdapter;
import de.lanritro.x4frontend.command.handler.debug.DebugStateListener;
import de.lanritro.x4frontend.ui.DialogFactory;
import de.lanritro.x4frontend.ui.widget.LargeContentToggleComposite;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;

public class QuickWatchView extends ViewPart
{
    public static final String         ID               = "de.lanritro.x4frontend.views.quickwatch";
    public static final String         NAME             = "Quick Watch";

    /**
     * The index order matters: the type listener and handleTypeSelection treat index 0 as
     * variables, 1 as placeholders and 2 as dynamic parameters.
     */
    private String[]                   types            = new String[]
            { "Variables", "Placeholders", "Dynamic Parameters" };
    private TableViewer                tableViewer;
    private Combo                      typeSelection;
    private ComboViewer                variableSelection;
    private LargeContentToggleComposite largeContentToggle;

    /**
     * Last non-empty variable selection, put back into the combo when the user returns to the
     * variables type so that the same variable is shown again.
     */
    private ISelection                 currentVariableSelection;
    /**
     * Fetched values keyed by the item as it was selected, so that choosing the same variable
     * again does not call the controller; emptied on every debug-state callback so values from an
     * earlier stop are not shown.
     */
    private Map<QuickWatchItem, Document> loadedVariables  = new HashMap<>();
    private QuickWatchItem         currentVariable;

    /**
     * One instance, so that the object added to the controller is the same one removed in dispose.
     */
    private DebugStateListener         debugStateListener = new QuickWactchViewDebugStateListener();

    @Override
    public void createPartControl(Composite parent)
    {
        Composite content = new Composite(parent, SWT.NONE);
        // Three columns hold the type combo, the variable combo and a filler label that grabs the
        // spare width; the value area below spans all three.
        content.setLayout(new GridLayout(3, false));

        typeSelection = new Combo(content, SWT.BORDER | SWT.READ_ONLY);
        typeSelection.setItems(types);
        GridDataFactory.fillDefaults().hint(200,SWT.DEFAULT).applyTo(typeSelection);

        variableSelection = new ComboViewer(content, SWT.BORDER | SWT.READ_ONLY);
        GridDataFactory.fillDefaults().hint(200,SWT.DEFAULT).applyTo(variableSelection.getControl());
        variableSelection.setContentProvider(ArrayContentProvider.getInstance());
        variableSelection.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                return ((QuickWatchItem) element).getName();
            }
        });

        Label gapFiller = new Label(content, SWT.NONE);
        GridDataFactory.defaultsFor(gapFiller).grab(true, false).applyTo(gapFiller);

        // Holds both the table and the variable viewer; only the stack layout's topControl is
        // visible at a time.
        Composite valuesContent = new Composite(content, SWT.NONE);
        GridDataFactory.defaultsFor(valuesContent).grab(true, true).span(3, 1).applyTo(valuesContent);
        StackLayout stackLayout = new StackLayout();
        valuesContent.setLayout(stackLayout);

        createTableView(valuesContent);
        createVariableView(valuesContent);
        
        typeSelection.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Index 0 (variables) shows the single-value viewer and every other index shows
                // the table; the layout call after handleTypeSelection is needed for the stack
                // layout to bring the new top control forward.
                if(typeSelection.getSelectionIndex() == 0)
                {
                    stackLayout.topControl=largeContentToggle;
                }
                else
                {
                    stackLayout.topControl = tableViewer.getControl();
                }
             
                handleTypeSelection();
                valuesContent.layout();
            }
        });

        variableSelection.addSelectionChangedListener(this::handleVariableSelection);
        
        // Selecting programmatically does not fire the selection listener in SWT, so the top
        // control is set by hand to match index 0.
        typeSelection.select(0);
        stackLayout.topControl=largeContentToggle;
        
        // Registers first, then replays the current state if there is one, so a view opened during
        // a running session fills at once instead of waiting for the next change.
        DebugController.INSTANCE.addListener(debugStateListener);
        Optional.ofNullable(DebugController.INSTANCE.getDebugState()).ifPresent(debugStateListener::onDebugStateChanged);
    }
    

    @Override
    public void dispose()
    {
        // Stops the controller from scheduling jobs that would touch this view's disposed widgets.
        DebugController.INSTANCE.removeListener(debugStateListener);
        super.dispose();
    }

    @Override
    public void setFocus()
    {
    }

    private void createTableView(Composite parent)
    {
        tableViewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());

        Table table = tableViewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        TableViewerColumn key = new TableViewerColumn(tableViewer, SWT.NONE);
        key.getColumn().setText("Name");
        key.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                return ((QuickWatchItem) element).getName();
            }
        });

        TableViewerColumn type = new TableViewerColumn(tableViewer, SWT.NONE);
        type.getColumn().setText("Type");
        type.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                String typeValue = ((QuickWatchItem) element).getType();

                // A null or empty type is shown as "String".
                return Strings.isNullOrEmpty(typeValue) ? "String" : typeValue;
            }
        });

        TableViewerColumn value = new TableViewerColumn(tableViewer, SWT.NONE);
        value.getColumn().setText("Value");
        value.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                // The raw value bytes are decoded as UTF-8 for display.
                return new String(((QuickWatchItem) element).getValue(), StandardCharsets.UTF_8);
            }
        });

        tableViewer.getControl().addControlListener(new ControlAdapter()
        {
            @Override
            public void controlResized(ControlEvent arg0)
            {
                Rectangle rect = tableViewer.getTable().getClientArea();

                // The type column is fixed at 75 pixels and the rest is split one third to name
                // and two thirds to value. Example: client width 375 gives extraSpace (375 - 75) /
                // 3 = 100, so name 100, type 75, value 200. A zero width, as before the table is
                // shown, is skipped.
                if (rect.width > 0)
                {
                    int extraSpace = (rect.width - 75) / 3;

                    key.getColumn().setWidth(extraSpace);
                    type.getColumn().setWidth(75);
                    value.getColumn().setWidth(extraSpace * 2);
                }
            }
        });
    }

    private void createVariableView(Composite parent)
    {
        largeContentToggle = new LargeContentToggleComposite(parent, SWT.NONE, Messages.QuickWatch_SelectedVariable);
        // Loads the current variable when the user asks for it from the viewer, which is how
        // values too large for automatic preview are fetched.
        largeContentToggle.addLoadListener(()->loadVariable(currentVariable));
    }
    
    /**
     * Cached values are shown at once; values larger than the viewer's preview limit only show a
     * notice with their size and wait for an explicit load; anything else is fetched immediately
     * under a busy cursor. An empty selection clears the viewer but keeps currentVariable and
     * currentVariableSelection.
     */
    private void handleVariableSelection(final SelectionChangedEvent element)
    {
        if (!element.getSelection().isEmpty())
        {
            currentVariable = (QuickWatchItem) element.getStructuredSelection().getFirstElement();
            currentVariableSelection = element.getSelection();
            
            if (loadedVariables.containsKey(currentVariable))
            {
                largeContentToggle.applyContent(loadedVariables.get(currentVariable));
            }
            else if(currentVariable.getValueSizeInBytes() > largeContentToggle.getMaxContentPreviewByteSize())
            {
                largeContentToggle.largeContentNotificationAsTopControl(currentVariable.getValueSizeInBytes());
            }
            else
            {
                BusyIndicator.showWhile(Display.getCurrent(), ()-> loadVariable(currentVariable));
            }
        }
        else
        {
            largeContentToggle.clearContent();
        }
    }
    
    /**
     * Asks the controller for a fresh copy by name, shows it and caches it under the item that was
     * selected, not the returned one. If the controller finds nothing, an error dialog opens and
     * nothing is cached, so the next selection of that item tries again.
     */
    private void loadVariable(QuickWatchItem selectedVariable)
    {
        Optional<QuickWatchItem> variableItem = DebugController.INSTANCE.getVariable(selectedVariable.getName());
        
        if (variableItem.isPresent())
        {
            Document document = toDocument(variableItem.get());
            largeContentToggle.applyContent(document);
            loadedVariables.put(selectedVariable, document);
        }
        else
        {
            DialogFactory.openError(FrontEnd.getDefault().getActiveWorkbenchShell(), Messages.Error_ItemNotFound_message, Messages.Error_VariableNotFound_Message);
        }
    }

    /**
     * Without any quick-watch state the whole UI is cleared, which also disables the type combo;
     * otherwise the widgets are filled for the selected type.
     */
    private void handleTypeSelection()
    {
        if (!DebugController.INSTANCE.getCurrentQuickWatchState().isPresent())
        {
            clearUiState();
            return;
        }

        switch (typeSelection.getSelectionIndex())
        {
        case 0:
            DebugController.INSTANCE.getCurrentQuickWatchState().map(QuickWatch::getVariables).ifPresent(variableSelection::setInput);
            variableSelection.getControl().setEnabled(true);
            // Restoring the earlier selection fires handleVariableSelection, which shows the
            // variable from the cache or loads it.
            variableSelection.setSelection(currentVariableSelection);
            //Selection listener will load variable
            break;
        case 1:
            // Placeholders go to the table, while the variable combo is emptied and disabled and
            // the single-value viewer is cleared because it is not shown for this type.
            DebugController.INSTANCE.getCurrentQuickWatchState().map(QuickWatch::getPlaceholders).ifPresent(tableViewer::setInput);
            variableSelection.setInput(Collections.emptyList());
            variableSelection.getControl().setEnabled(false);
            largeContentToggle.clearContent();
            break;
        case 2:
            // Same handling as placeholders, with the dynamic parameters as table input.
            DebugController.INSTANCE.getCurrentQuickWatchState().map(QuickWatch::getDynamicParameters).ifPresent(tableViewer::setInput);
            variableSelection.setInput(Collections.emptyList());
            variableSelection.getControl().setEnabled(false);
            largeContentToggle.clearContent();
            break;
        default:
            break;
        }
    }
    
    private Document toDocument(QuickWatchItem item)
    {
        // Wraps the raw value bytes as a UTF-8 document; the third argument is passed as null.
        return new Document(item.getValue(), StandardCharsets.UTF_8.name(), null);
    }
    
    /**
     * Also disables the type combo, which only onStart or onDebugStateChanged re-enable when a
     * session exists. The cache is left alone here; callers clear it themselves.
     */
    private void clearUiState()
    {
        tableViewer.setInput(Collections.emptyList());
        variableSelection.getControl().setEnabled(false);
        typeSelection.setEnabled(false);
        variableSelection.setInput(Collections.emptyList());
        largeContentToggle.clearContent();
        currentVariable = null;
        currentVariableSelection = null;
    }

    /**
     * Every callback does its work inside a UIJob, so that widget access happens on the UI thread
     * whichever thread the controller calls from.
     */
    private class QuickWactchViewDebugStateListener extends DebugStateAdapter
    {
        @Override
        public void onStart(DebugState debugState)
        {
            new UIJob("start quickwatch")
            {
                public org.eclipse.core.runtime.IStatus runInUIThread(IProgressMonitor monitor)
                {
                    loadedVariables.clear();

                    if (debugState.getSession() != null)
                    {
                        typeSelection.setEnabled(true);
                        handleTypeSelection();
                    }

                    return Status.OK_STATUS;
                }
            }.schedule();
        }

        @Override
        public void onDebugStateChanged(DebugState debugState)
        {
            new UIJob("update quickwatch")
            {
                public org.eclipse.core.runtime.IStatus runInUIThread(IProgressMonitor monitor)
                {
                    loadedVariables.clear();

                    // Clears the UI when the program is not running, or when the response is
                    // finished and the table still exists; otherwise, if a session exists, the
                    // type combo is re-enabled and the selected type is refreshed. Example:
                    // running, not finished, with a session, leads to a refresh.
                    if (!debugState.isRunning() || (debugState.getDebugStateResponse().isFinished() && !tableViewer.getControl().isDisposed()))
                    {
                        clearUiState();
                    }
                    else if (debugState.getSession() != null)
                    {
                        typeSelection.setEnabled(true);
                        handleTypeSelection();
                    }

                    return Status.OK_STATUS;
                }
            }.schedule();
        }

        @Override
        public void onTerminate(DebugState debugState)
        {
            clearQuickWatch();
        }

        @Override
        public void onResumeWithoutDebugging(DebugState debugState)
        {
            clearQuickWatch();
        }

        /**
         * Shared by terminate and resume-without-debugging, which both empty the cache and the
         * widgets.
         */
        private void clearQuickWatch()
        {
            new UIJob("clear quickwatch")
            {
                public org.eclipse.core.runtime.IStatus runInUIThread(IProgressMonitor monitor)
                {
                    loadedVariables.clear();
                    clearUiState();
                    return Status.OK_STATUS;
                }
            }.schedule();
        }
    }
}
