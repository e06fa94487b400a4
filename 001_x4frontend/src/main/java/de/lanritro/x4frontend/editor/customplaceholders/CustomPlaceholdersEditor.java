/*
 * Eclipse editor for custom placeholders. createPartControl loads the Placeholder root from the
 * repository, builds a tree of groups on the left and a group box with four buttons and a key
 * table on the right, then wires the listeners. Selecting a group in the tree shows the box and
 * fills the table, while selecting the root hides it. Add, edit and delete go through the
 * PlaceholderEditorExecutor, which is given markDirty as a callback. Rename calls the repository
 * directly and saves the whole root at once, so it is kept disabled while the editor is dirty.
 * doSave writes the root back, and doSaveAs exports to an XML file.
 */
package de.lanritro.x4frontend.editor.customplaceholders;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.X4Editor;
import de.lanritro.x4frontend.editor.customplaceholders.actionbarcontributor.PlaceholderEditorExecutor;
import de.lanritro.x4frontend.editor.customplaceholders.comparator.PlaceholderGroupTreeComparator;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.PlaceholderEditorContextMenu;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.operations.AddPlaceholderKeyOperation;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.operations.DeletePlaceholderKeyOperation;
import de.lanritro.x4frontend.editor.customplaceholders.contextmenu.operations.EditPlaceholderKeyOperation;
import de.lanritro.x4frontend.editor.customplaceholders.provider.PlaceholderGroupsTreeContentProvider;
import de.lanritro.x4frontend.editor.customplaceholders.provider.PlaceholderGroupsTreeLabelProvider;
import de.lanritro.x4frontend.editor.customplaceholders.ui.KeyNameValidator;
import de.lanritro.x4frontend.editor.customplaceholders.ui.PlaceholderKeyDialog;
import de.lanritro.x4frontend.editor.customplaceholders.ui.PlaceholderKeyTable;
import de.lanritro.x4frontend.editor.customplaceholders.ui.RenameDialog;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;
import de.lanritro.x4frontend.ui.DialogFactory;

import java.util.Optional;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class CustomPlaceholdersEditor extends X4Editor
{

	public static final String ID = "de.lanritro.x4frontend.customplaceholdersConfigEditor";

	/**
	 * Loaded once in createPartControl, this root is the tree's input and the object that doSave
	 * and rename send to the repository. Changes must land in this instance's groups and keys to
	 * be saved.
	 */
	Placeholder placeholderRootElemennt;

	private Composite composite;
	private Composite leftComposite;
	private Group grpPlaceholder;

	private TreeViewer treeViewer;
	private Button btnAddPlaceholder;
	private Button btnEditPlaceholder;
	private Button btnRenamePlaceholder;
	private Button btnDeletePlaceholders;

	/**
	 * Viewer used as table for all placeholder keys of a selected tree item.
	 */
	private PlaceholderKeyTable placeholderTable;

	/**
	 * {@code true} if editor has some changed data which has not been saved yet.
	 */
	private boolean dirtyFlag;

	/**
	 * Created in createControls and released in dispose.
	 */
	private PlaceholderEditorExecutor executor;

	@Override
	public void createPartControl(Composite parent)
	{
		FrontEnd.getDefault().getHelpSystem().setHelp(parent, "de.lanritro.x4frontend.help.designer.help_CustomPlaceholderEditor");

		// Must be loaded before createControls, because createLeftPane passes it to the tree as
		// input.
		placeholderRootElemennt = CustomPlaceholderRepository.INSTANCE.get();

		createControls(parent);
		// Runs after createControls because every listener is attached to a button, the tree or
		// the table built there; in the other order those fields would still be null.
		createListeners();
	}

	private void createControls(Composite parent)
	{
		executor = new PlaceholderEditorExecutor(getEditorSite().getWorkbenchWindow().getWorkbench(), this::markDirty);

		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		createLeftPane();
		createRightPane();

		// don't show the placeholder group in first instance
		grpPlaceholder.setVisible(false);
		// Re-layout after hiding, so the grid recalculates without the right pane.
		composite.layout();
	}

	private void createLeftPane()
	{

		leftComposite = new Composite(composite, SWT.NONE);
		leftComposite.setLayout(new GridLayout(1, false));

		GridData gridData = new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1);
		// The fixed width of 300 keeps the tree pane narrow. The height hint of 0 stops the tree's
		// item count from driving the preferred height, while grabbing vertical space still lets
		// it fill the editor.
		gridData.widthHint = 300;
		gridData.heightHint = 0;
		leftComposite.setLayoutData(gridData);

		// Tree to contain all placeholders ordered into their respective groups.
		treeViewer = new TreeViewer(leftComposite);
		treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		treeViewer.setContentProvider(new PlaceholderGroupsTreeContentProvider());
		treeViewer.setLabelProvider(new PlaceholderGroupsTreeLabelProvider());
		treeViewer.setComparator(new PlaceholderGroupTreeComparator());
		// Wrapped in a one-element array, so the content provider receives the root itself as the
		// single top-level element.
		treeViewer.setInput(new Object[] { placeholderRootElemennt });
		treeViewer.expandAll();

		PlaceholderEditorContextMenu contextMenu = new PlaceholderEditorContextMenu();
		contextMenu.create(treeViewer);
	}

	private void createRightPane()
	{

		grpPlaceholder = new Group(composite, SWT.NONE);
		grpPlaceholder.setText(Messages.PlaceholderEditor_Placeholders);
		// Five columns: a filler label, then the four buttons in one row.
		grpPlaceholder.setLayout(new GridLayout(5, false));
		grpPlaceholder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label labelGapFiller = new Label(grpPlaceholder, SWT.NONE);
		// The filler grabs the spare width, which pushes the four buttons to the right edge.
		labelGapFiller.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		btnAddPlaceholder = new Button(grpPlaceholder, SWT.NONE);
		btnAddPlaceholder.setText(Messages.ADD);
		btnAddPlaceholder.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

		btnEditPlaceholder = new Button(grpPlaceholder, SWT.NONE);
		btnEditPlaceholder.setText(Messages.PlaceholderEditor_Edit);
		btnEditPlaceholder.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		// Edit, rename and delete start disabled; the table selection listener enables them once a
		// key is selected.
		btnEditPlaceholder.setEnabled(false);

		btnRenamePlaceholder = new Button(grpPlaceholder, SWT.NONE);
		btnRenamePlaceholder.setText(Messages.PlaceholderEditor_Rename);
		btnRenamePlaceholder.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnRenamePlaceholder.setEnabled(false);

		// enable only if selection is not empty
		btnDeletePlaceholders = new Button(grpPlaceholder, SWT.NONE);
		btnDeletePlaceholders.setText(Messages.PlaceholderEditor_Delete);
		btnDeletePlaceholders.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnDeletePlaceholders.setEnabled(false);

		placeholderTable = new PlaceholderKeyTable(grpPlaceholder);
	}

	private void createListeners()
	{
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				TreeSelection treeSelection = (TreeSelection) treeViewer.getSelection();

				// An empty selection gives null, which matches neither branch, so the right pane
				// keeps its current state. Elements other than the root or a group also leave it
				// unchanged.
				Object firstElement = treeSelection.getFirstElement();
				if(firstElement instanceof Placeholder)
				{
					grpPlaceholder.setVisible(false);
					composite.layout();
				}

				if(firstElement instanceof de.lanritro.x4frontend.server.service.placeholder.beans.Group)
				{
					grpPlaceholder.setVisible(true);
					// Refilled on each group selection, so the table always lists the group that
					// is now selected.
					placeholderTable.fillData((de.lanritro.x4frontend.server.service.placeholder.beans.Group) firstElement);
					composite.layout();
				}
			}
		});

		btnAddPlaceholder.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				// PlaceholderUtils reads the selection through the workbench's active editor, not
				// through this instance, so the button only acts while this editor is the active
				// one.
				Optional<de.lanritro.x4frontend.server.service.placeholder.beans.Group> treeSelectionOptional = PlaceholderUtils.getSelection(de.lanritro.x4frontend.server.service.placeholder.beans.Group.class);
				if(treeSelectionOptional.isPresent()){
					de.lanritro.x4frontend.server.service.placeholder.beans.Group placeholderGroup=treeSelectionOptional.get();
					PlaceholderKeyDialog dialog = new PlaceholderKeyDialog(getSite().getShell(), placeholderGroup); 
					// Cancel leaves the group untouched; only OK submits an operation, carrying
					// the key built by the dialog.
					if (dialog.open() == Dialog.OK)
					{
						getExecutor().execute(new AddPlaceholderKeyOperation(placeholderGroup,dialog.getPlaceholder()));
					}
				}
			}
		});

		btnEditPlaceholder.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				editPlaceholder();
			}
		});

		btnRenamePlaceholder.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				renamePlaceholder();
			}
		});

		btnDeletePlaceholders.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				Optional<de.lanritro.x4frontend.server.service.placeholder.beans.Group> treeSelectionOptional = PlaceholderUtils.getSelection(de.lanritro.x4frontend.server.service.placeholder.beans.Group.class);
				Optional<Key> tableSelectionOptional = PlaceholderUtils.getTableSelection(Key.class);
				// Both selections are needed: the operation removes the table's selected key from
				// the tree's selected group.
				if(treeSelectionOptional.isPresent()&&tableSelectionOptional.isPresent()){
					getExecutor().execute(new DeletePlaceholderKeyOperation(treeSelectionOptional.get(),tableSelectionOptional.get()));
				}
			}
		});

		placeholderTable.getTable().addDoubleClickListener(new IDoubleClickListener()
		{
			@Override
			public void doubleClick(DoubleClickEvent event)
			{
				// A double-click on a key row behaves exactly like the Edit button.
				editPlaceholder();
			}
		});

		placeholderTable.getTable().addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				Optional<Key> tableSelectionOptional = PlaceholderUtils.getTableSelection(Key.class);
				if (tableSelectionOptional.isPresent())
				{
					btnEditPlaceholder.setEnabled(true);
					// Rename saves the whole root immediately, so allowing it while dirty would
					// also save the pending unsaved edits as a side effect.
					if(isDirty()){
						btnRenamePlaceholder.setEnabled(false);
					}else{
						btnRenamePlaceholder.setEnabled(true);
					}
					btnDeletePlaceholders.setEnabled(true);
				}
				else
				{
					btnEditPlaceholder.setEnabled(false);
					btnRenamePlaceholder.setEnabled(false);
					btnDeletePlaceholders.setEnabled(false);
				}
			}
		});
	}
	
	public TreeViewer getTreeViewer(){
		return treeViewer;
	}

	public PlaceholderKeyTable getTableViewer()
	{
		return placeholderTable;
	}
	
	public PlaceholderEditorExecutor getExecutor()
	{
		return executor;
	}

	private void renamePlaceholder()	{
		Optional<Key> tableSelectionOptional = PlaceholderUtils.getTableSelection(Key.class);
		
		// With no key selected in the table, rename does nothing.
		if(!tableSelectionOptional.isPresent()){
			return;
		}
		
		Key key=tableSelectionOptional.get();
		
		// The dialog opens filled with the key's current name and checks new names with a
		// KeyNameValidator bound to the key's own group.
		RenameDialog dialog = new RenameDialog(Display.getCurrent().getActiveShell(), Messages.PlaceholderEditor_Rename, null, key.getName(), new KeyNameValidator(key.getParent(), true));
		if (dialog.open() == Dialog.OK)
		{
			// Order matters here. The server rename runs first, and only if it succeeds is the
			// local name changed, the table refreshed and the root saved. A ServiceException is
			// logged and leaves the local key unchanged.
			Runnable renameTask = () -> {
				try{
				CustomPlaceholderRepository.INSTANCE.renamePlaceholder(key, dialog.getValue());
				key.setName(dialog.getValue());
				placeholderTable.getTable().refresh();
				CustomPlaceholderRepository.INSTANCE.save(placeholderRootElemennt);
				}catch(ServiceException e){
					FrontEnd.getDefault().logException(e);
				}
			};
			// Runs synchronously on the UI thread, showing a busy cursor until the rename and save
			// finish.
			BusyIndicator.showWhile(Display.getCurrent(), renameTask);
		}
	}

	private void editPlaceholder(){

		Optional<de.lanritro.x4frontend.server.service.placeholder.beans.Group> treeSelectionOptional = PlaceholderUtils.getSelection(de.lanritro.x4frontend.server.service.placeholder.beans.Group.class);
		Optional<Key> tableSelectionOptional = PlaceholderUtils.getTableSelection(Key.class);
		if(treeSelectionOptional.isPresent()&&tableSelectionOptional.isPresent()){
			Key placeholder=tableSelectionOptional.get();
			de.lanritro.x4frontend.server.service.placeholder.beans.Group placeholderGroup=treeSelectionOptional.get();
			// Taken before the dialog opens and passed with the old key, so the operation knows
			// the key's position in the group's list. indexOf yields -1 if the key is not in that
			// list.
			int index = placeholderGroup.getPlaceholders().indexOf(placeholder);
			PlaceholderKeyDialog dialog = new PlaceholderKeyDialog(getSite().getShell(),placeholder,placeholderGroup);
			if (dialog.open() == Dialog.OK)
			{
				getExecutor().execute(new EditPlaceholderKeyOperation(placeholderGroup,index,placeholder,dialog.getPlaceholder()));}
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor)
	{
		try
		{
			CustomPlaceholderRepository.INSTANCE.save(placeholderRootElemennt);
			// The dirty flag is cleared only after save returns. On failure the error is shown and
			// logged, and the editor stays dirty.
			markDirty(false);
		}
		catch (Exception e)
		{
			DialogFactory.openError(Messages.ProcessDesignerEditor_exception_savefailed, e.getMessage());
			FrontEnd.getDefault().logException(e);
		}
	}

	public void doSaveAs()
	{
		// Exports what the repository's get returns at that moment; placeholderRootElemennt is not
		// passed to it.
		FileDialog fileSaveDialog = new FileDialog(composite.getShell(), SWT.SAVE);
		fileSaveDialog.setText(Messages.PlaceholderEditor_ExportConfig);
		fileSaveDialog.setFilterExtensions(new String[] { "*.xml" });
		// With overwrite true, the dialog asks for confirmation before an existing file is chosen.
		fileSaveDialog.setOverwrite(true);
		String path = fileSaveDialog.open();

		// open returns null when the dialog is cancelled, and then nothing is exported.
		if (path != null)
		{
			CustomPlaceholderRepository.INSTANCE.export(path);
		}
	}

	@Override
	public boolean isDirty()
	{
		return this.dirtyFlag;
	}
	
	public void markDirty(boolean dirty)
	{
		this.dirtyFlag=dirty;
		// Firing PROP_DIRTY makes the workbench re-query isDirty, so the save state of the editor
		// updates.
		firePropertyChange(PROP_DIRTY);
		// Keeps rename disabled whenever there are unsaved changes, matching the rule in the table
		// selection listener.
		btnRenamePlaceholder.setEnabled(!dirty);
	}

	@Override
	public void dispose()
	{
		// The executor's listener sits on the shared workbench history, so it is removed here.
		if (executor != null)
		{
			executor.disposeContext();
		}
		super.dispose();
	}

	@Override
	public void setFocus()
	{
		// Focus goes to the outer composite, not to the tree or the table.
		composite.setFocus();
	}
}
