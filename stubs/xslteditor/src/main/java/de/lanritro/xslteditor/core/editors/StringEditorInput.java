// Stand-in for the mapping editor library's in-memory editor input (de.lanritro.xslteditor): the text of a
// mapping, shared by the design and the source page.
package de.lanritro.xslteditor.core.editors;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class StringEditorInput extends PlatformObject implements IStorageEditorInput {
	private static final Pattern ENCODING = Pattern.compile("^<\\?xml[^>]*encoding=[\"']([^\"']+)[\"']");
	private String content;
	private IFile localFile;

	protected StringEditorInput() {
	}

	/** Reads the stream whole, in the encoding its XML declaration names (UTF-8 without one). */
	public StringEditorInput(InputStream is, IFile localFile) throws IOException {
		byte[] bytes = is.readAllBytes();
		this.content = new String(bytes, charset(new String(bytes, StandardCharsets.ISO_8859_1)));
		this.localFile = localFile;
	}

	public StringEditorInput(String content, IFile localFile) {
		this.content = content;
		this.localFile = localFile;
	}

	static Charset charset(String text) {
		Matcher m = ENCODING.matcher(text.stripLeading());
		try {
			return m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
		} catch (IllegalArgumentException e) {
			return StandardCharsets.UTF_8;
		}
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public IFile getLocalFile() {
		return localFile;
	}

	@Override
	public boolean exists() {
		return localFile != null;
	}

	@Override
	public String getName() {
		return localFile == null ? "mapping.xsl" : localFile.getName();
	}

	@Override
	public String getToolTipText() {
		return localFile == null ? getName() : localFile.getFullPath().toString();
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public IStorage getStorage() {
		return new IStorage() {
			@Override
			public InputStream getContents() {
				String text = getContent() == null ? "" : getContent();
				return new ByteArrayInputStream(text.getBytes(charset(text)));
			}

			@Override
			public IPath getFullPath() {
				return localFile == null ? new Path(getName()) : localFile.getFullPath();
			}

			@Override
			public String getName() {
				return StringEditorInput.this.getName();
			}

			@Override
			public boolean isReadOnly() {
				return false;
			}

			@Override
			public <T> T getAdapter(Class<T> adapter) {
				return null;
			}
		};
	}
}
