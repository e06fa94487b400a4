/*
 * Shows a two-pane license view: a tree on the left, and on the right a stack that switches
 * between an adapter detail group and an empty composite. The tree always has "Designer" and
 * "Adapters" roots. Under them it lists every LicenseFeature constant and every known adapter
 * grouped by category, with icons showing whether each is licensed. getLicenseService fills the
 * three shared fields licenseInfo, adapterList and licensedAdapterList, and it must run before
 * addToFeatureTree reads them; updateUI repeats that reload and rebuilds the tree. Selecting an
 * adapter fills the detail fields, and the request button then builds a mailto URL from the
 * displayed name and the customer names in the license.
 */
package de.lanritro.x4frontend.ui.dialog.license;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4.server.shared.license.beans.LicenseCustomerInformation;
import de.lanritro.x4.server.shared.license.beans.LicenseFeature;
import de.lanritro.x4.server.shared.license.beans.LicenseInformation;
import de.lanritro.x4.server.shared.license.beans.LicensedAdapter;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.definition.AdapterRepository;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.license.LicenseService;
import de.lanritro.x4frontend.ui.Icons;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class LicenseFeatureTagDialog extends Composite {
	/**
	 * Recipient of the adapter request email built by the button in createAdapterDetail.
	 */
	public static final String EMAIL_SUPPORT = "vertrieb@example-corp.example";
	/**
	 * Percent-encoded line feed, which mail clients turn into line breaks in the body of a mailto
	 * URL.
	 */
	public static final String EMAIL_NEWLINE = "%0A";

	/**
	 * These keys select which value getAdapterDetails returns; any other key yields INFO_DEFAULT.
	 */
	private static final String INFO_ADAPTER_NAME = "name";
	private static final String INFO_ADAPTER_LICENSED = "licensed";
	private static final String INFO_ADAPTER_VERSION = "version";
	private static final String INFO_ADAPTER_CATEGORY = "category";
	private static final String INFO_ADAPTER_DESCRIPTION = "description";
	private static final String INFO_DEFAULT = "-";

	/**
	 * The icons are fetched once per instance and reused each time the tree is rebuilt.
	 */
	private Image iconLicensed = Icons.LICENSE_ADAPTER_LICENSED.getImage();
	private Image iconUnlicensed = Icons.LICENSE_ADAPTER_UNLICENSED.getImage();
	private Image iconSP = Icons.SP_ICON.getImage();
	private Image iconAdapter = Icons.FUNC_ADPTR_ICON_TINY.getImage();

	private Tree licenseTree;
	private Label nameField;
	private Label licenseField;
	private Label versionField;
	private Text desciptionField;
	private Label categoryField;

	/**
	 * This field is null when the license service failed; the tree then shows only its two roots,
	 * and licensedAdapterList falls back to an empty list.
	 */
	private LicenseInformation licenseInfo;
	private List<AdapterDefinition> adapterList;
	private List<LicensedAdapter> licensedAdapterList;
	private Button openSupportCenter;

	public LicenseFeatureTagDialog(Composite parent, int style, SWTResourceManager resourceManager) {
		super(parent, style);
		createUI(parent, style, resourceManager);
	}

	/**
	 * The data is reloaded before removeAll and rebuild so the new items reflect the current
	 * license; layout() then recomputes the composite's children.
	 */
	public void updateUI() {
		getLicenseService();
		licenseTree.removeAll();
		addToFeatureTree();
		layout();
	}

	/**
	 * Create detail area with mixed content
	 * 
	 * @param parent
	 * @param style
	 * @param resourceManager
	 */
	private void createUI(Composite parent, int style, SWTResourceManager resourceManager) {
		// Two columns: the tree on the left and the stacked detail pane on the right.
		setLayout(new GridLayout(2, false));

		// Load license information
		getLicenseService();

		licenseTree = new Tree(this, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(licenseTree);

		addToFeatureTree();

		Composite right = new Composite(this, 0);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(right);
		// A StackLayout shows only its topControl, which is null until the first selection, so the
		// right pane starts out blank.
		final StackLayout stackLayout = new StackLayout();
		right.setLayout(stackLayout);

		// The group reuses this composite's own style, meaning the style passed to the
		// constructor.
		final Group adapterDetail = new Group(right, getStyle());
		adapterDetail.setText("Details");
		adapterDetail.setFont(resourceManager.getBoldFont(adapterDetail.getFont()));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(adapterDetail);
		adapterDetail.setLayout(new GridLayout(2, false));

		createAdapterDetail(adapterDetail, resourceManager);
		// This blank page is shown when a selected item is one of the fixed names that
		// needsAdapterDetail rejects.
		final Composite empty = new Composite(right, 0);

		licenseTree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TreeItem selectedItem = (TreeItem) e.item;
				// The choice rests on item text alone. Category and non-excluded feature nodes
				// also get the detail group, but no adapter has their name, so the Optional is
				// empty and the fields are cleared and the button is disabled.
				if (needsAdapterDetail(selectedItem)) {
					updateAdapterDetail(getSelectedAdpaterDetail(selectedItem));

					stackLayout.topControl = adapterDetail;
					// right.layout() makes the stack switch take effect, and
					// adapterDetail.layout() resizes the labels to fit their new text.
					right.layout();
					adapterDetail.layout();
				} else {
					stackLayout.topControl = empty;
					right.layout();
				}
			}
		});

		// Handles the same selection event when its detail marks a checkbox click; this keeps each
		// item's check state tied to the license instead of user input.
		licenseTree.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.detail == SWT.CHECK) {
					// These three lines mark the event as handled, with no type, no detail and
					// doit false.
					event.detail = SWT.NONE;
					event.type = SWT.NONE;
					event.doit = false;

					try {
						// Redraw is suspended around the revert so the toggle and untoggle do not
						// flicker; finally turns it back on even if the revert throws.
						licenseTree.setRedraw(false);

						// Undo the user's check toggle, the check state only reflects the license
						TreeItem item = (TreeItem) event.item;
						item.setChecked(!item.getChecked());
					} finally {
						licenseTree.setRedraw(true);
					}
				}
			}
		});
	}

	/**
	 * Fill licenseTree with feature information
	 */
	private void addToFeatureTree() {
		// Both roots are created even when licenseInfo is null, so the tree is never empty after a
		// rebuild.
		TreeItem treeItemDesigner = new TreeItem(licenseTree, SWT.NONE);
		TreeItem treeItemAdapters = new TreeItem(licenseTree, SWT.NONE);

		treeItemDesigner.setText("Designer");
		treeItemDesigner.setImage(iconSP);

		treeItemAdapters.setText("Adapters");
		treeItemAdapters.setImage(iconAdapter);

		if (licenseInfo != null) {

			// Fill Designer
			for (LicenseFeature existingFeatures : LicenseFeature.values()) {
				TreeItem treeItemFeature = new TreeItem(treeItemDesigner, 1);
				treeItemFeature.setText(existingFeatures.name());
				updateFeatureItems(treeItemFeature, existingFeatures);
			}

			// Fill Adapter
			Multimap<String, AdapterDefinition> adapterCategoryMap = ArrayListMultimap.create();
			// ArrayListMultimap keeps every adapter that shares a category, in adapterList order.
			fillAdaperCategoryMap(adapterCategoryMap);

			// Categories use natural String order, which is case-sensitive ("b", "A" becomes "A",
			// "b"), while adapters inside a category are sorted by name ignoring case ("beta",
			// "Alpha" becomes "Alpha", "beta").
			for (String category : adapterCategoryMap.keySet().stream().sorted().collect(Collectors.toList())) {
				TreeItem treeItemAdapterCategory = new TreeItem(treeItemAdapters, 1);
				treeItemAdapterCategory.setText(category);
				treeItemAdapterCategory.setImage(iconAdapter);
				Collection<AdapterDefinition> categoryAdapters = adapterCategoryMap.get(category);
				categoryAdapters.stream().sorted(Comparator.comparing(AdapterDefinition::getiXname, String::compareToIgnoreCase))
						.forEach(a -> createAdapterTreeItem(treeItemAdapterCategory, a));
			}
		}
	}

	/**
	 * Update feature icon from designer part
	 * 
	 * @param treeItemFeature
	 * @param existingFeatures
	 */
	private void updateFeatureItems(TreeItem treeItemFeature, LicenseFeature existingFeatures) {
		if (isLicensedFeature(existingFeatures)) {
			treeItemFeature.setImage(iconLicensed);
		} else {
			treeItemFeature.setImage(iconUnlicensed);
		}
	}

	/**
	 * Lookup, if feature is in license
	 * 
	 * @param existingFeatures
	 * @return true if the feature is licensed
	 */
	private boolean isLicensedFeature(LicenseFeature existingFeatures) {
		// A linear scan over the licensed features; enum equality decides the match.
		for (LicenseFeature licensedFeature : licenseInfo.getFeatures()) {
			if (licensedFeature.equals(existingFeatures)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Create tree item with specific icon based on license information
	 * 
	 * @param treeItemAdapterCategory
	 * @param adapter
	 */
	private void createAdapterTreeItem(TreeItem treeItemAdapterCategory, AdapterDefinition adapter) {
		TreeItem treeItemAdapter = new TreeItem(treeItemAdapterCategory, 2);
		treeItemAdapter.setText(adapter.getiXname());
		// The check state uses the same license test as the icon, so both always agree when the
		// item is created.
		treeItemAdapter.setChecked(isLicensedAdapter(adapter));
		updateAdapterItems(treeItemAdapter, adapter);
	}

	/**
	 * Update adapter icon from adapter part
	 * 
	 * @param treeItemAdapter
	 * @param adapter
	 */
	private void updateAdapterItems(TreeItem treeItemAdapter, AdapterDefinition adapter) {
		if (isLicensedAdapter(adapter)) {
			treeItemAdapter.setImage(iconLicensed);
		} else {
			treeItemAdapter.setImage(iconUnlicensed);
		}
	}

	/**
	 * Get the adapter definition matching the selected TreeItem
	 * 
	 * @param selectedItem
	 * @return the matching adapter, or empty if there is none
	 */
	private Optional<AdapterDefinition> getSelectedAdpaterDetail(TreeItem selectedItem) {
		// Returns the first adapter whose name equals the item text, so when names repeat, the
		// earlier entry in adapterList wins.
		for (AdapterDefinition entry : adapterList) {
			if (entry.getiXname().contentEquals(selectedItem.getText())) {
				return Optional.of(entry);
			}
		}
		return Optional.empty();
	}

	/**
	 * Check is an adapterDetail is needed for current item
	 * 
	 * @param selectedItem
	 * @return true if the detail area should be shown
	 */
	private boolean needsAdapterDetail(TreeItem selectedItem) {
		// Only items whose text is exactly one of these five names get the empty page; every other
		// item, including adapter categories, gets the detail group.
		if (!selectedItem.getText().equals("Designer") && !selectedItem.getText().equals("Adapters")
				&& !selectedItem.getText().equals("BPM") && !selectedItem.getText().equals("ESB")
				&& !selectedItem.getText().equals("ACTIVITIES")) {
			return true;
		}
		return false;
	}

	/**
	 * Create UI for Adapter
	 * 
	 * @param adapterDetail
	 * @param resourceManager
	 */
	private void createAdapterDetail(Group adapterDetail, SWTResourceManager resourceManager) {
		Label nameLabel = new Label(adapterDetail, SWT.NONE);
		nameLabel.setText("Name");
		nameLabel.setFont(resourceManager.getBoldFont(nameLabel.getFont()));
		GridDataFactory.swtDefaults().applyTo(nameLabel);

		nameField = new Label(adapterDetail, SWT.NONE);
		GridDataFactory.swtDefaults().applyTo(nameField);

		Label licenseLabel = new Label(adapterDetail, SWT.NONE);
		licenseLabel.setText("Licensed");
		licenseLabel.setFont(resourceManager.getBoldFont(licenseLabel.getFont()));
		GridDataFactory.swtDefaults().applyTo(licenseLabel);

		licenseField = new Label(adapterDetail, SWT.NONE);
		GridDataFactory.swtDefaults().applyTo(licenseField);

		Label versionLabel = new Label(adapterDetail, SWT.NONE);
		versionLabel.setText("Version");
		versionLabel.setFont(resourceManager.getBoldFont(versionLabel.getFont()));
		GridDataFactory.swtDefaults().applyTo(versionLabel);

		versionField = new Label(adapterDetail, SWT.NONE);
		GridDataFactory.swtDefaults().applyTo(versionField);

		Label categoryLabel = new Label(adapterDetail, SWT.NONE);
		categoryLabel.setText("Category");
		categoryLabel.setFont(resourceManager.getBoldFont(categoryLabel.getFont()));
		GridDataFactory.swtDefaults().applyTo(categoryLabel);

		categoryField = new Label(adapterDetail, SWT.NONE);
		GridDataFactory.swtDefaults().applyTo(categoryField);

		Label descriptionLabel = new Label(adapterDetail, SWT.NONE);
		descriptionLabel.setText("Description");
		descriptionLabel.setFont(resourceManager.getBoldFont(descriptionLabel.getFont()));
		GridDataFactory.swtDefaults().grab(false, false).span(2, 1).applyTo(descriptionLabel);

		// A read-only, wrapping multi-line Text with the group's background, which lets long
		// descriptions wrap and scroll like a label cannot.
		desciptionField = new Text(adapterDetail, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		desciptionField.setBackground(adapterDetail.getBackground());
		desciptionField.setEditable(false);
		GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(desciptionField);

		openSupportCenter = new Button(adapterDetail, SWT.PUSH);
		openSupportCenter.setText("Request this Adapter");
		GridDataFactory.fillDefaults().span(2, 1).align(SWT.END, SWT.CENTER).applyTo(openSupportCenter);
		openSupportCenter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The adapter name is read from nameField at click time, so the request always
				// names the adapter currently shown; Program.launch hands the URL to the system's
				// default mail handler.
				Program.launch(
						"mailto:" + EMAIL_SUPPORT + "?subject=" + getEmailSubject(nameField.getText()) + "&body=" + getEmailBody(nameField.getText()));
			}
		});
	}

	/**
	 * Insert selected adapter in Adapter Detail Group
	 * 
	 * @param selectedAdapter
	 */
	private void updateAdapterDetail(Optional<AdapterDefinition> selectedAdapter) {
		// An empty Optional means the selected text matched no adapter, so the fields are blanked
		// and the request button is disabled.
		if (selectedAdapter.isPresent()) {
			nameField.setText(getAdapterDetails(selectedAdapter.get(), INFO_ADAPTER_NAME));
			licenseField.setText(getAdapterDetails(selectedAdapter.get(), INFO_ADAPTER_LICENSED));
			versionField.setText(getAdapterDetails(selectedAdapter.get(), INFO_ADAPTER_VERSION));
			categoryField.setText(getAdapterDetails(selectedAdapter.get(), INFO_ADAPTER_CATEGORY));
			desciptionField.setText(getAdapterDetails(selectedAdapter.get(), INFO_ADAPTER_DESCRIPTION));
			openSupportCenter.setEnabled(true);
		} else {
			resetAdapterDetails();
		}
	}

	/**
	 * Get information about the adapter defined by search information
	 * 
	 * @param selectedAdapter
	 * @param search
	 * @return the requested value, or "-" for an unknown key
	 */
	private String getAdapterDetails(AdapterDefinition selectedAdapter, String search) {
		switch (search) {
		case INFO_ADAPTER_NAME:
			return selectedAdapter.getiXname();
		case INFO_ADAPTER_VERSION:
			return selectedAdapter.getVersion();
		case INFO_ADAPTER_LICENSED:
			// The licensed state is computed again here from licensedAdapterList rather than read
			// from the tree item.
			return isLicensedAdapter(selectedAdapter) ? "Yes" : "No";
		case INFO_ADAPTER_CATEGORY:
			return selectedAdapter.getCategory();
		case INFO_ADAPTER_DESCRIPTION:
			return selectedAdapter.getDescription();
		}
		// Reached only for a key outside the five INFO_ADAPTER constants.
		return INFO_DEFAULT;
	}

	/**
	 * Empty dialog Items
	 */
	private void resetAdapterDetails() {
		nameField.setText("");
		licenseField.setText("");
		versionField.setText("");
		categoryField.setText("");
		desciptionField.setText("");
		openSupportCenter.setEnabled(false);
	}

	/**
	 * Check if given adapter is in available in license
	 * 
	 * @param selectedAdapter
	 * @return true if the adapter is licensed
	 */
	private boolean isLicensedAdapter(AdapterDefinition selectedAdapter) {
		// The match is a substring test: a licensed display name of "FTP Adapter" makes an adapter
		// named "FTP" count as licensed.
		for (LicensedAdapter entry : licensedAdapterList) {
			if (entry.getDisplayName().contains(selectedAdapter.getiXname())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Create Map with adapters sorted by their category
	 * 
	 * @param map
	 */
	private void fillAdaperCategoryMap(Multimap<String, AdapterDefinition> map) {
		// The grouping key is the adapter's category exactly as returned, so categories that
		// differ only in case become separate tree nodes.
		for (AdapterDefinition adapter : adapterList) {
			map.put(adapter.getCategory(), adapter);
		}
	}

	/**
	 * Get the email subject used for the adapter request
	 * 
	 * @param adapterName
	 * @return the subject, or an empty string on failure
	 */
	private String getEmailSubject(String adapterName) {
		// StringWriter.close declares IOException, which is why the catch exists;
		// PrintWriter(Writer) writes straight through, so toString already holds the text before
		// the resources close.
		try (StringWriter stringWriter = new StringWriter(250); PrintWriter writer = new PrintWriter(stringWriter)) {
			writer.print("[Request] Add '" + adapterName + "' adapter to license");
			return stringWriter.toString();
		} catch (IOException io) {
			FrontEnd.getDefault().logException(io);
		}
		return "";
	}

	/**
	 * Get the email body used for the adapter request. It also contains the
	 * customer information
	 * 
	 * @param adapterName
	 * @return the body, or an empty string on failure
	 */
	private String getEmailBody(String adapterName) {
		try (StringWriter stringWriter = new StringWriter(250); PrintWriter writer = new PrintWriter(stringWriter)) {
			// Lines are separated by EMAIL_NEWLINE, and customer names are joined with no
			// separator, so the customers "A" and "B" sign the mail as "AB".
			writer.print("Dear X4 Team," + EMAIL_NEWLINE + "" + EMAIL_NEWLINE + "I would like to add the '" + adapterName
					+ "' adapter to my license. Please get in contact with me." + EMAIL_NEWLINE + "" + EMAIL_NEWLINE + "Best Regards" + EMAIL_NEWLINE
					+ "" + licenseInfo.getCustomerInformation().stream().map(LicenseCustomerInformation::getCustomerName).collect(Collectors.joining()));
			return stringWriter.toString();
		} catch (IOException io) {
			FrontEnd.getDefault().logException(io);
		}
		return "";
	}

	/**
	 * Get the license information from the license service
	 * 
	 * @return LicenseInformation, or null if it could not be loaded
	 */
	private LicenseInformation getLicenseInfo() {
		// On a ServiceException the stack trace goes to standard error and null is returned, which
		// callers treat as "no license".
		try {
			return LicenseService.INSTANCE.getLicenseInformation();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Initialize all license information
	 */
	private void getLicenseService() {
		// The adapter list is loaded regardless of the license result, so adapters can still be
		// looked up when licenseInfo is null.
		licenseInfo = getLicenseInfo();
		adapterList = AdapterRepository.INSTANCE.getAllAdapters();
		licensedAdapterList = licenseInfo != null ? licenseInfo.getAdapters() : Collections.emptyList();
	}
}
