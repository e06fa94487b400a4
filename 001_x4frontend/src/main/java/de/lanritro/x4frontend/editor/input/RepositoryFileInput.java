/*
 * Editor input backed by a repository file. Each constructor loads the text once into the
 * StringEditorInput base, which also picks up the XML encoding, and then creates a single
 * RepositoryStorage over this input. No local file is passed to the base, so the name and
 * existence checks use the local file only when the repository file is null. setContent also
 * tracks whether the new text differs from the old one as dom4j re-serialises them.
 */
package de.lanritro.x4frontend.editor.input;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.server.fs.RepositoryFile;
import de.lanritro.x4frontend.server.io.RepositoryInputStream;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.part.FileEditorInput;

public class RepositoryFileInput extends StringEditorInput {
	private final RepositoryFile repositoryFile;
	/**
	 * This flag is only ever OR-ed with its old value in setContent, so once it is true it never
	 * returns to false.
	 */
	private boolean isContentChanged = false;
	/**
	 * The storage is created in each constructor after the content has loaded. getStorage returns
	 * this same instance every time.
	 */
	private RepositoryStorage storage;

	/**
	 * The base constructor reads the whole stream and looks for an XML encoding.
	 */
	public RepositoryFileInput(InputStream is, RepositoryFile rf) {
		super(is, null);
		this.repositoryFile = rf;
		this.storage = new RepositoryStorage(this);
	}

	public RepositoryFileInput(String inputString, RepositoryFile rf) {
		super(inputString, null);
		this.repositoryFile = rf;
		this.storage = new RepositoryStorage(this);
	}

	/**
	 * The repository file's own contents are the source stream.
	 */
	public RepositoryFileInput(RepositoryFile repositoryFile) {
		this(new RepositoryInputStream(repositoryFile), repositoryFile);
	}

	/**
	 * Compared with a FileEditorInput, equality is decided by byte content: the workspace file and
	 * a fresh repository stream are compared, and any read failure counts as not equal. Compared
	 * with another RepositoryFileInput, the repository files decide.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof FileEditorInput) {
			FileEditorInput otherInput = (FileEditorInput) obj;
			// The try-with-resources block closes both streams whether or not the comparison
			// succeeds.
			try (InputStream fileStream = otherInput.getFile().getContents();
					InputStream repositoryStream = new RepositoryInputStream(repositoryFile)) {
				return IOUtils.contentEquals(fileStream, repositoryStream);
			} catch (IOException | CoreException e) {
				return false;
			}
		}
		if (!(obj instanceof RepositoryFileInput))
			return false;
		RepositoryFileInput other = (RepositoryFileInput) obj;
		return repositoryFile.equals(other.getRepositoryFile());
	}

	@Override
	public boolean exists() {

		if (getRepositoryFile() == null && getLocalFile() == null) {
			return false;
		}
		return true;
	}

	@Override
	public String getName() {
		// The repository file's toString wins. The local file path is used only when there is no
		// repository file.
		if (getRepositoryFile() != null) {
			return (getRepositoryFile().toString());
		} else {
			return (getLocalFile().getFullPath().toString());
		}
	}

	public RepositoryFile getRepositoryFile() {
		return repositoryFile;
	}

	public IPath getRepositoryFilePath() {
		return repositoryFile == null ? null : repositoryFile.getFullPath();
	}

	@Override
	public IStorage getStorage() {
		return storage;
	}

	@Override
	public int hashCode() {
		return repositoryFile.hashCode();
	}

	@Override
	public void setContent(String content) {
		// The old text is captured before the base replaces it.
		String oldInputString = getContent();
		super.setContent(content);
		// The new text is already stored when parsing starts. If either text fails to parse, the
		// error is logged and the change flag is left as it was.
		try {
			Document doc1 = DocumentHelper.parseText(oldInputString);
			Document doc2 = DocumentHelper.parseText(content);
			// Both documents are compared through asXML rather than as raw strings.
			String doc1String = doc1.asXML();
			String doc2String = doc2.asXML();

			setContentChanged(isContentChanged || (!doc1String.equals(doc2String)));

		} catch (DocumentException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	private void setContentChanged(boolean isContentChanged) {
		this.isContentChanged = isContentChanged;
	}
}
