/*
 * Decides whether the file open in a process-designer editor is a root process, meaning its
 * repository path has no parent process, and compares that boolean with the expected value.
 * Editors whose input is not a repository store yield false.
 */
package de.lanritro.x4frontend.command.propertyTester;

import de.lanritro.x4frontend.action.repositorynavigator.openx4file.RepositoryStoreEditorInput;
import de.lanritro.x4frontend.editor.processdesigner.ProcessDesignerEditor;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

import java.util.Objects;

import org.eclipse.core.expressions.PropertyTester;

public class RootProcessPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof ProcessDesignerEditor) {
			ProcessDesignerEditor editor = (ProcessDesignerEditor) receiver;
			if (editor.getEditorInput() instanceof  RepositoryStoreEditorInput) {
				RepositoryFile repositoryFile = ((RepositoryStoreEditorInput) editor.getEditorInput()).getFileStore().getFile();
				boolean isRootProcess = !repositoryFile.getPath().getParentProcess().isPresent();
				// Boolean.equals only matches Booleans, so an expected value given as the string
				// "true" never matches.
				return Objects.equals(expectedValue, isRootProcess);
			}
		}
		return false;
	}
}
