/*
 * Offers a filterable table of adapter definitions and a file name field, and hands the single
 * chosen definition to the owning AdapterCreateWizard. createControl fills the selection composite
 * from the repository subset that matches the category, then adds a file name row, a table
 * selection listener and a search field listener. The table listener and the search listener both
 * end in updateDefinition. updateDefinition passes the chosen definition and its extension to the
 * wizard, updates the type and description labels, and proposes a file name through setFileName.
 * The page stays incomplete unless exactly one row is selected.
 */
package de.lanritro.x4frontend.wizard.create;

import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.ui.dialog.adapterselection.AdapterSelectionDialogComposite;
import de.lanritro.x4frontend.ui.widget.FilterText;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AdapterCreateWizardPage extends AbstractCreateWizardPage
{
    private AdapterCreateWizard.AdapterTypeCategory categoryToShow; // show function, transfer, database or all adapters
    private Text fileText;
    /**
     * Set only in createControl, so updateDefinition and setFileName need createControl to have
     * run first.
     */
    private AdapterCreateWizard createWizard;
    private AdapterSelectionDialogComposite adapterSelectionComposite;

    public AdapterCreateWizardPage(AdapterCreateWizard.AdapterTypeCategory categoryToShow, String pageName, String description)
    {
        super(pageName);
        this.categoryToShow = categoryToShow;
        setTitle(pageName);
        setDescription(description);
    }

    @Override
    public void createControl(Composite parent)
    {
        // The cast needs this page to be added to an AdapterCreateWizard; any other wizard makes
        // it throw ClassCastException.
        createWizard = (AdapterCreateWizard) getWizard();
        adapterSelectionComposite = new AdapterSelectionDialogComposite(parent, SWT.NONE);
        // A category value with no case here fails at once with IllegalStateException instead of
        // showing an empty table.
        switch (categoryToShow)
        {
            case function:
                adapterSelectionComposite.setAdapters(AdapterRepository.INSTANCE.getFunctionAdapters());
                break;
            case transfer:
                adapterSelectionComposite.setAdapters(AdapterRepository.INSTANCE.getTransferAdapters());
                break;
            case database:
                adapterSelectionComposite.setAdapters(AdapterRepository.INSTANCE.getDatabaseAdapters());
                break;
            case all:
                adapterSelectionComposite.setAdapters(AdapterRepository.INSTANCE.getAllAdapters());
                break;
            default:
                throw new IllegalStateException("type not handled: " + categoryToShow);
        }
        adapterSelectionComposite.initComposite();
        setControl(adapterSelectionComposite);
        // Fires before this page's own table listener is attached, and while fileText is still
        // null, so only listeners already inside the composite see this event; calling
        // updateDefinition at this point would fail on fileText.
        adapterSelectionComposite.getTable().notifyListeners(SWT.Selection, new Event());

        Composite fileComposite = new Composite(adapterSelectionComposite, SWT.NONE);
        fileComposite.setLayout(new GridLayout(2, false));
        // The file name row spans two grid columns of the selection composite.
        GridDataFactory.fillDefaults().grab(true, false).span(new Point(2, 1)).applyTo(fileComposite);

        Label nameLabel = new Label(fileComposite, SWT.NONE);
        nameLabel.setText(Messages.CreateWizardPage2_filename + ":");
        GridData infoTextData = new GridData(GridData.FILL_BOTH);
        fileText = new Text(fileComposite, SWT.BORDER);
        fileText.setEnabled(true);
        fileText.setLayoutData(infoTextData);
        fileText.addModifyListener(new FileNameModifyListener(this, createWizard, FileTypes.ADAPTER));

        adapterSelectionComposite.getTable().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
            	// je nach Auswahl den Fensterinhalt updaten
            	updateDefinition(adapterSelectionComposite);
            }
        });
        // In SWT, Table.select does not raise a selection event, so updateDefinition is called
        // directly to sync the labels, the wizard and the file name with the first row.
        adapterSelectionComposite.getTable().select(0);
        updateDefinition(adapterSelectionComposite);

        final FilterText searchText = adapterSelectionComposite.getSearchText();
        // On every change of the search text, the filter is updated, the viewer refreshed and the
        // first remaining row selected; if no row matches, select(0) selects nothing and
        // updateDefinition clears the labels and the file name and marks the page incomplete.
        searchText.addModifyListener(e ->
        {
            String st = searchText.getText();
            adapterSelectionComposite.getAdapterFilter().setSearchText(st);
            adapterSelectionComposite.getTableViewer().refresh();
            adapterSelectionComposite.getTable().select(0);
            updateDefinition(adapterSelectionComposite);
        });

        FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_CreateWizard");
    }

    private void updateDefinition(AdapterSelectionDialogComposite composite)
    {
        StructuredSelection selected = (StructuredSelection) composite.getTableViewer().getSelection();
        // An empty selection and a multi-row selection both count as incomplete.
        setPageComplete(selected.size() == 1);
        if (selected.size() != 1)
        {
            composite.getAdapterTypeLabel().setText("");
            composite.getAdapterDescriptionLabel().setText("");
            fileText.setText("");
            return;
        }

        AdapterDefinition adapterModel = (AdapterDefinition) selected.getFirstElement();
        createWizard.setDefinition(adapterModel);
        // Transfer adapters get ".tra" and every other adapter gets ".fa"; setFileName appends
        // this extension to a reused name.
        if (adapterModel.isTransfer())
            createWizard.setExtension(".tra");
        else
            createWizard.setExtension(".fa");

        String title = adapterModel.getiXname();
        // A licensed adapter shows its name as is; an unlicensed one named "Mail" shows as "Mail
        // (not licensed)".
        title += AdapterRepository.INSTANCE.isLicensed(adapterModel) ? "" : " (not licensed)";
        composite.getAdapterTypeLabel().setText(title);
        composite.getAdapterDescriptionLabel().setText(Strings.nullToEmpty(adapterModel.getDescription()));
        setFileName();
    }

    @Override
    protected String getCurrentFileName()
    {
        return fileText.getText();
    }

    /**
     * Is the entered filename ok?
     */
    @Override
    protected boolean checkPageComplete()
    {
        // All three must hold: a non-empty name, no error shown on the page and a non-empty
        // selected adapter from the composite.
        if (fileText.getText().isEmpty() || getErrorMessage() != null || Strings.isNullOrEmpty(adapterSelectionComposite.getSelectedAdapter()))
            return false;

        return true;
    }

    private void setFileName()
    {
        String proposedFilename;
        // The name already in the wizard is reused only if it is set, the wizard type differs from
        // the adapter creation message and the name differs from the base name; for example
        // "orders" with ".fa" gives "orders.fa". Otherwise a new name is suggested.
        if (createWizard.getFileName() != null && !createWizard.getType().equals(Messages.AdapterCreationWizard_message)
                && !createWizard.getFileName().equals(createWizard.getBaseFileName()))
            proposedFilename = createWizard.getFileName() + createWizard.getExtension();
        else
            proposedFilename = suggestFileName();
        fileText.setText(proposedFilename);
        updatePageComplete();
        // Only the part before the last dot is selected, so typing replaces the name and keeps the
        // extension; for "orders.fa" the dot is at index 6 and "orders" is selected, while a name
        // with no dot or only a leading dot is selected whole.
        int dotIndex = fileText.getText().lastIndexOf(".");
        if (dotIndex > 0)
            fileText.setSelection(0, dotIndex);
        else
            fileText.selectAll();
    }

}
