/*
 * Builds four widgets directly into the caller's grid and keeps the read-only text in step with
 * the bundle, because every change, whether by browse, clear or updateFontBundle, ends in
 * showFonts. Browse and clear edit the current bundle's font list in place and then forward the
 * button's event to the single registered listener. updateFontBundle swaps the bundle without
 * notifying anyone.
 */
package de.lanritro.x4frontend.editor.webapp.theme.fonts;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.webapp.theming.FontBundle;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.SWTResourceManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * One row of the theme's font page, placed in a parent with a four-column grid: the font's name, the
 * font files of its bundle, a button choosing the files from the project and a button clearing
 * them. Both buttons change the bundle and then notify the selection listener.
 */
public class FontThemeComposite {

	/** Endings of the font files a bundle may list. */
	private static final List<String> FONT_FILE_ENDINGS = Arrays.asList("ttf", "otf", "woff", "woff2", "eot", "svg");

	private final Project project;
	private final Text fontsText;
	/**
	 * Not final, because updateFontBundle replaces it; the buttons read the current bundle when
	 * clicked.
	 */
	private FontBundle fontBundle;
	/**
	 * Holds at most one listener. Setting a new one replaces the old, and null means no
	 * notification is sent.
	 */
	private SelectionAdapter selectionListener;

	public FontThemeComposite(Composite parent, FontBundle fontBundle, String label, SWTResourceManager resourceManager,
			Project project) {
		this.project = project;
		this.fontBundle = fontBundle;

		Label fontLabel = new Label(parent, SWT.NONE);
		// "MainFont" gets its own message. In any other label, every "Font" is replaced by the
		// localized word plus a space, so "HeaderFont" becomes "Header" followed by that word and
		// a trailing space.
		fontLabel.setText("MainFont".equals(label) ? Messages.GraphicalWebappThemeEditor_Main_Font
				: label.replace("Font", Messages.GraphicalWebappThemeEditor_Font + " "));
		// Bold at height 10, taken from the shared resource manager instead of being created here.
		fontLabel.setFont(resourceManager.getFont("", 10, SWT.BOLD));

		// Read-only, so the files change only through the two buttons.
		fontsText = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		textData.widthHint = 300;
		fontsText.setLayoutData(textData);

		Button browseButton = new Button(parent, SWT.PUSH);
		browseButton.setText(Messages.FontDialog_Browse_Font);
		browseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A cancelled dialog leaves the bundle unchanged and sends no notification.
				if (chooseFontFiles(parent)) {
					notifyListener(e);
				}
			}
		});

		Button clearButton = new Button(parent, SWT.PUSH);
		clearButton.setText(Messages.GraphicalWebappThemeEditor_Font_Clear);
		clearButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clears the list in place and notifies even when the list was already empty.
				FontThemeComposite.this.fontBundle.getFonts().clear();
				showFonts();
				notifyListener(e);
			}
		});

		showFonts();
	}

	public void setSelectionListener(SelectionAdapter selectionListener) {
		this.selectionListener = selectionListener;
	}

	public FontBundle getFontBundle() {
		return fontBundle;
	}

	public void updateFontBundle(FontBundle fontBundle) {
		this.fontBundle = fontBundle;
		showFonts();
	}

	/**
	 * Lets the user pick font files of the project; they replace the bundle's files. Returns false
	 * when the dialog was cancelled.
	 */
	private boolean chooseFontFiles(Composite parent) {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(parent.getShell(), new LabelProvider());
		dialog.setTitle(Messages.FontDialog_Choose_Font);
		dialog.setMultipleSelection(true);
		// Candidates are collected again on every click, so files added to the project since the
		// last click appear.
		dialog.setElements(getProjectFontFiles().toArray());
		// The current files are preselected, so confirming without changes keeps them.
		dialog.setInitialSelections(fontBundle.getFonts().toArray());
		if (dialog.open() != Window.OK) {
			return false;
		}
		// The dialog result replaces the list rather than adding to it, so an empty result leaves
		// the bundle empty.
		fontBundle.getFonts().clear();
		Arrays.stream(dialog.getResult()).map(String.class::cast).forEach(fontBundle.getFonts()::add);
		showFonts();
		return true;
	}

	private List<String> getProjectFontFiles() {
		// Only files whose ending, lowercased with the root locale so the user's language cannot
		// change it, is in the list qualify; for example, "Logo.WOFF2" passes as "woff2". The
		// paths are sorted as strings.
		return project.getAll().stream()
				.filter(RepositoryPath::isFile)
				.filter(path -> FONT_FILE_ENDINGS.contains(path.getFileEnding().toLowerCase(Locale.ROOT)))
				.map(RepositoryPath::toProjectPathString)
				.sorted()
				.collect(Collectors.toList());
	}

	private void showFonts() {
		// Shows the files comma-separated in list order; an empty bundle shows an empty field.
		fontsText.setText(String.join(", ", fontBundle.getFonts()));
	}

	private void notifyListener(SelectionEvent e) {
		if (selectionListener != null) {
			selectionListener.widgetSelected(e);
		}
	}
}
