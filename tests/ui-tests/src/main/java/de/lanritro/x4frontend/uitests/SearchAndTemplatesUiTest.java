package de.lanritro.x4frontend.uitests;

import static de.lanritro.x4frontend.uitests.WorkbenchTest.all;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.openDialog;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.button;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.press;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.ui;
import static de.lanritro.x4frontend.uitests.WorkbenchTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4frontend.model.FileTypes;
import de.lanritro.x4frontend.preference.TemplatePreferencePage;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.service.template.TemplateService;
import de.lanritro.x4frontend.template.TemplateRepository;
import de.lanritro.x4frontend.view.search.SearchView;

import java.nio.charset.StandardCharsets;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

/** Find in files (its dialog, the server's answer, the search view) and the template preference page. */
class SearchAndTemplatesUiTest {

	@Test
	void aSearchFromItsDialogShowsTheServersHitsInTheSearchView() throws Exception {
		WorkbenchTest.newFile("Searched", ProjectType.ESB, "needle.txt", "a haystack with a needle".getBytes(StandardCharsets.UTF_8));
		WorkbenchTest.newFile("Searched", ProjectType.ESB, "hay.txt", "only hay".getBytes(StandardCharsets.UTF_8));

		Shell dialog = openDialog(() -> RegistrationsUiTest.menuItem("Search", "Find in Files...").notifyListeners(SWT.Selection, new Event()));
		ui(() -> {
			all(dialog, Text.class).get(0).setText("needle");
			press(button(dialog, IDialogConstants.OK_ID));
			return null;
		});

		Label hits = waitFor(() -> ui(() -> all(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Label.class).stream()
				.filter(l -> l.getText().startsWith("'needle'")).findFirst().orElse(null)));
		assertEquals("'needle' - 1 matches in repository", ui(hits::getText));
		assertInstanceOf(SearchView.class, ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(SearchView.ID)));
	}

	@Test
	void theTemplatePageListsTheServersTemplates() throws Exception {
		RepositoryFile source = WorkbenchTest.newFile("Templated", ProjectType.ESB, "letter.txt", "Dear".getBytes(StandardCharsets.UTF_8));
		Template template = new Template();
		template.setType(FileTypes.TEXT.getName());
		template.setFileName("letter.txt");
		template.setDescription("a letter");
		TemplateService.INSTANCE.addTemplate(source.getProject().getName(), template, source.getPath());
		TemplateRepository.INSTANCE.load();

		ui(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "de.lanritro.x4frontend.preferences.templatePreferencePage", null, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			try {
				assertInstanceOf(TemplatePreferencePage.class, dialog.getSelectedPage());
				Table table = all(dialog.getShell(), Table.class).stream().filter(t -> t.getColumnCount() == 2).findFirst().orElseThrow();
				assertEquals(1, table.getItemCount());
				assertEquals("letter.txt", table.getItem(0).getText(0));
				assertTrue(table.getItem(0).getText(1).contains(FileTypes.TEXT.getName()), table.getItem(0).getText(1));
			} finally {
				dialog.close();
			}
			return null;
		});
	}

	@Test
	void theSearchViewKeepsOneProjectIconAcrossSearchesAndReleasesItWhenClosed() throws Exception {
		WorkbenchTest.newFile("Thimbles", ProjectType.ESB, "thimble.txt", "a silver thimble".getBytes(StandardCharsets.UTF_8));

		Image first = searchedProjectIcon("silver thimble");
		Image second = searchedProjectIcon("a silver thimble");
		assertSame(first, second);

		ui(() -> {
			WorkbenchTest.page().hideView(WorkbenchTest.page().findView(SearchView.ID));
			return null;
		});
		assertTrue(ui(first::isDisposed));
	}

	/** Searches through the Find in Files dialog and gives the icon of the first project the search view shows. */
	private static Image searchedProjectIcon(String text) throws Exception {
		Shell dialog = openDialog(() -> RegistrationsUiTest.menuItem("Search", "Find in Files...").notifyListeners(SWT.Selection, new Event()));
		ui(() -> {
			all(dialog, Text.class).get(0).setText(text);
			press(button(dialog, IDialogConstants.OK_ID));
			return null;
		});
		Label hits = waitFor(() -> ui(() -> all(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Label.class).stream()
				.filter(l -> l.getText().startsWith("'" + text + "'")).findFirst().orElse(null)));
		return ui(() -> all(hits.getParent(), Tree.class).get(0).getItem(0).getImage());
	}
}
