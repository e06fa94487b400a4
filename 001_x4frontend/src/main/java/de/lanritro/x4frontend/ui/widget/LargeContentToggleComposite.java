/*
 * Shows a byte payload in one of three stacked views: read-only text, a decoded image, or a notice
 * with a load button for content too large to show. applyContent stores the document with a
 * declared or guessed MIME type, plus a formatted copy built at once. updateContent then picks the
 * image or text view from that MIME type and decodes text with the chosen charset, using the
 * formatted copy's bytes when pretty printing is on. Toggling pretty printing or the charset
 * re-runs updateContent on the stored bytes, so neither needs a reload. The notice view is shown
 * only through largeContentNotificationAsTopControl, and its button calls the registered load
 * listener.
 */
package de.lanritro.x4frontend.ui.widget;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import de.lanritro.x4.server.shared.debug.Document;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.editor.contextmenu.LargeContentToggleCompositeCopyAction;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.charset.CharsetContextMenus;
import de.lanritro.x4frontend.ui.format.PrettyPrintProvider;
import de.lanritro.x4frontend.util.BytesFormat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

public class LargeContentToggleComposite extends Composite {

	/**
	 * Marks the state with no content: both documents start with it and clearContent passes it in,
	 * and displayMimeTypeAndEncoding compares against it by identity.
	 */
	private static final Document EMPTY_DOCUMENT = new Document(new byte[0], null, null);
	private Label largeContentMessage;
	private Button load;
	private StyledText styledText;
	/**
	 * Switches between the three child views by setting topControl and calling layout(); only the
	 * top control is visible.
	 */
	private StackLayout stackLayout;
	private Composite largeContentNotificationComposite;
	private String contentTypeText;
	private LoadRequestListener loadListener;
	private ScrolledComposite imageComposite;
	private Label imageLabel;
	/**
	 * The decoded image shown by the label is kept until it is replaced or until dispose.
	 */
	private List<Image> images = new ArrayList<>();
	/**
	 * Raw content with the resolved MIME type; its type decides image versus text display even
	 * while the formatted copy is shown.
	 */
	private Document document = EMPTY_DOCUMENT;
	/**
	 * Formatted copy of document, or the same object as document when no pretty printer exists for
	 * its MIME type.
	 */
	private Document prettyPrintedDocument = EMPTY_DOCUMENT;
	private boolean prettyPrint;
	private Charset encoding = StandardCharsets.UTF_8;
	/**
	 * Set by breakLongLines when the shown text was rewrapped, so the text view no longer matches
	 * the bytes line for line.
	 */
	private boolean textModified;
	private Label mimeTypeAndEncoding;

	@FunctionalInterface
	public interface LoadRequestListener {
		void load();
	}

	/**
	 * Builds the views in the order text, notice, image. The notice label starts with the unbound
	 * message pattern and gets its values only in largeContentNotificationAsTopControl. The text
	 * view is shown first and is the only control given the context menu.
	 */
	public LargeContentToggleComposite(Composite parent, int style, String contentTypeText) {
		super(parent, style);

		this.contentTypeText = contentTypeText;

		stackLayout = new StackLayout();
		setLayout(stackLayout);

		styledText = new StyledText(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.READ_ONLY);
		largeContentNotificationComposite = new Composite(this, SWT.BORDER);
		largeContentNotificationComposite.setLayout(new GridLayout(1, false));
		largeContentMessage = new Label(largeContentNotificationComposite, SWT.NONE);
		largeContentMessage.setText(Messages.LargeContent);
		new Label(largeContentNotificationComposite, SWT.NONE);
		new Label(largeContentNotificationComposite, SWT.NONE).setText(Messages.AffectPerformance);
		new Label(largeContentNotificationComposite, SWT.NONE).setText(Messages.AffectLoadData + "\n\n");
		new Label(largeContentNotificationComposite, SWT.NONE).setText(Messages.PressLoad);

		load = new Button(largeContentNotificationComposite, SWT.NONE);
		load.setImage(Icons.REPOSITORY_REFRESH.getImage());
		load.setText(Messages.LoadContent);
		load.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only one load listener is held; without one the button does nothing.
				if (loadListener != null) {
					loadListener.load();
				}
			}
		});

		imageComposite = new ScrolledComposite(this, SWT.V_SCROLL | SWT.H_SCROLL);
		imageComposite.setExpandHorizontal(true);
		imageComposite.setExpandVertical(true);
		imageLabel = new Label(imageComposite, SWT.NONE);

		styledTextAsTopControl();

		createMenuManager(styledText);
	}

	/**
	 * Also fills an external label with charset and MIME type; the other constructor leaves it
	 * null, so displayMimeTypeAndEncoding then does nothing.
	 */
	public LargeContentToggleComposite(Composite parent, int style, String contentTypeText, Label mimeTypeAndEncoding
			) {
		this(parent, style, contentTypeText);
		this.mimeTypeAndEncoding = mimeTypeAndEncoding;
	}

	@Override
	public void dispose() {
		// The images are not part of the widget tree, so they are released here as well as the
		// controls.
		super.dispose();
		disposeImages();
	}

	/**
	 * Only switches which stored bytes are shown; the formatted copy was already built in
	 * applyContent.
	 */
	public void prettyPrint(boolean prettyPrint) {
		this.prettyPrint = prettyPrint;

		updateContent();
	}

	public void clearContent() {
		applyContent(EMPTY_DOCUMENT);
	}

	public void applyContent(Document applyNewDocument) {

		// A copy is stored with a guessed MIME type when the caller gave none, so the later image
		// and XML checks see the guessed type.
		this.document = new Document(applyNewDocument.getContent(), applyNewDocument.getEncoding(),
				getOrGuessMimeType(applyNewDocument));

		// für jeden fall schon abspeichern
		this.prettyPrintedDocument = PrettyPrintProvider.INSTANCE.getPrettyPrinter(document.getMimeType())
				.map(e -> e.format(document.getContent(), StandardCharsets.UTF_8))
				.map(e -> new Document(e, document.getEncoding(), document.getMimeType()))
				.orElse(this.document);

		updateContent();
	}

	public Document getContent() {
		// Returns the bytes for the current mode, before any rewrapping done for display.
		return prettyPrint ? prettyPrintedDocument : document;
	}

	public void largeContentNotificationAsTopControl(int contentSizeInBytes) {
		// The view switch and layout come first; the message is then bound to the content type
		// text and the size in megabytes, and its parent is laid out again so the label fits the
		// longer text.
		stackLayout.topControl = largeContentNotificationComposite;
		layout();

		largeContentMessage.setText(NLS.bind(Messages.LargeContent, contentTypeText,
				BytesFormat.formatToMegaBytes(contentSizeInBytes)));
		largeContentMessage.getParent().layout();
	}

	public void addLoadListener(LoadRequestListener listener) {
		this.loadListener = listener;
	}

	public int getMaxContentPreviewByteSize() {
		return BytesFormat.getMaxContentPreviewByteSize();
	}

	public String getSelectedText() {
		return styledText.getSelectionText();
	}

	public void addTextSelectionListener(SelectionListener listener) {
		styledText.addSelectionListener(listener);
	}

	/**
	 * Re-decodes the stored bytes with the new charset, then updates the external label.
	 */
	public void setTextCharset(Charset encoding) {
		this.encoding = encoding;

		updateContent();

		displayMimeTypeAndEncoding();
	}

	public Charset getTextCharset() {
		return encoding;
	}

	public boolean isTextModified() {
		return textModified;
	}

	public void displayMimeTypeAndEncoding() {
		// Skips when no label was given or while the initial empty document is still stored;
		// applyContent always stores a new Document, so after any applyContent, clearContent
		// included, the label is written.
		if (mimeTypeAndEncoding != null && document != EMPTY_DOCUMENT) {
			this.mimeTypeAndEncoding.setText(NLS.bind(Messages.OutPutView_MimeTypeEncoding, encoding.toString(), document.getMimeType())); 
		}
	}

	private void updateContent() {
		byte[] updateContent = prettyPrint ? prettyPrintedDocument.getContent() : document.getContent();

		// Example: image/png selects the image view; if SWT cannot decode the bytes it throws
		// SWTException and the same bytes are shown as text, which also switches the top control
		// back.
		if (document.getMimeType() != null && document.getMimeType().startsWith("image")) {
			imageAsTopControl();
			try {
				fillImage(updateContent);
			} catch (SWTException e) {
				setTextContent(updateContent);
			}
		} else {
			setTextContent(updateContent);
		}
	}

	private void setTextContent(byte[] updateContent) {
		// Decodes with the selected charset, not with the document's own encoding field.
		fillStyledText(new String(updateContent, encoding));
		styledTextAsTopControl();
	}

	private String getOrGuessMimeType(Document document) {
		String mimeType;
		// A declared MIME type wins; only a null or empty one triggers sniffing of the leading
		// bytes, which yields null when they match no known signature.
		if (Strings.isNullOrEmpty(document.getMimeType())) {
			try {
				mimeType = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(document.getContent()));
			} catch (IOException e) {
				mimeType = null;
			}
		} else {
			mimeType = document.getMimeType();
		}

		return mimeType;
	}

	private void styledTextAsTopControl() {
		stackLayout.topControl = styledText;
		layout();
	}

	private void fillStyledText(String text) {
		String textToSet = breakLongLines(text);

		styledText.setText(textToSet);

		String mimeType = document.getMimeType();
		if (!Strings.isNullOrEmpty(mimeType) && (mimeType.contains("xml") || mimeType.contains("html"))) {
			styledText.setStyleRanges(computeStyleRanges(new XmlRegionAnalyzer().analyzeXml(textToSet)).toArray(new StyleRange[0]));
		}
	}

	/**
	 * Splits on any line break sequence; only when some line exceeds 1000 chars is the text
	 * rebuilt, cutting every line into chunks of at most 1000 chars, each ending with the platform
	 * line separator. Example: a 2500-char line becomes 1000, 1000 and 500 chars; an empty line
	 * yields no chunk and is not kept.
	 */
	private String breakLongLines(String text) {
		List<String> lines = Splitter.onPattern("\\R").splitToList(text);
		int maximumLineLength = 1000;

		// Reset on each call so the flag reflects only the latest content.
		textModified = false;
		if (lines.stream().anyMatch(e -> e.length() > maximumLineLength)) {
			textModified = true;
			StringBuilder builder = new StringBuilder();
			for (String line : lines) {
				int length = line.length();
				for (int i = 0; i < length; i += maximumLineLength) {
					builder.append(line.substring(i, Math.min(i + maximumLineLength, length)))
							.append(System.lineSeparator());
				}
			}
			return builder.toString();
		} else {
			return text;
		}
	}

	private void imageAsTopControl() {
		stackLayout.topControl = imageComposite;

		layout();
	}

	private void fillImage(byte[] imageBytes) {
		// Throws SWTException for undecodable bytes before the label or list is touched, which
		// lets updateContent fall back to text.
		Image image = new Image(FrontEnd.getDefault().getDisplay(), new ByteArrayInputStream(imageBytes));

		imageLabel.setImage(image);
		// The new image is set on the label before the old ones are disposed, so the label never
		// holds a disposed image; afterwards the list holds only the current image.
		disposeImages();
		images.add(image);

		imageComposite.setContent(imageLabel);
		// The minimum size is the image size, so scrollbars appear when the area is smaller than
		// the image.
		imageComposite.setMinSize(image.getBounds().width, image.getBounds().height);
	}

	private List<StyleRange> computeStyleRanges(List<XmlRegion> regions) {
		List<StyleRange> styleRanges = new ArrayList<>();
		for (XmlRegion xr : regions) {
			// Each region gets 10pt Consolas and a color by region type; attribute values are also
			// italic.
			StyleRange sr = new StyleRange();
			sr.font = SWTResourceManager.INSTANCE.getFont("Consolas", 10, SWT.NONE);
			switch (xr.getXmlRegionType()) {
			case INSTRUCTION:
				sr.foreground = SWTResourceManager.INSTANCE.getColor(179, 40, 33);
				break;
			case COMMENT:
				sr.foreground = SWTResourceManager.INSTANCE.getColor(95, 95, 213);
				break;
			case MARKUP:
				sr.foreground = SWTResourceManager.INSTANCE.getColor(63, 127, 127);
				break;
			case ATTRIBUTE:
				sr.foreground = SWTResourceManager.INSTANCE.getColor(127, 0, 127);
				break;
			case MARKUP_VALUE:
				sr.foreground = SWTResourceManager.INSTANCE.getColor(0, 0, 0);
				break;
			case ATTRIBUTE_VALUE:
				sr.foreground = SWTResourceManager.INSTANCE.getColor(42, 0, 255);
				sr.font = SWTResourceManager.INSTANCE.getItalicFont(sr.font);
				break;
			default:
				break;
			}
			sr.start = xr.getStart();
			// Length is end minus start, so start 5 and end 12 cover 7 characters.
			sr.length = xr.getEnd() - xr.getStart();
			styleRanges.add(sr);
		}
		return styleRanges;
	}

	private void disposeImages() {
		images.forEach(Resource::dispose);
		images.clear();
	}

	private MenuManager createMenuManager(Control control) {
		// The menu holds the copy action, a separator, then the charset submenu built against this
		// widget.
		MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		Menu menu = menuManager.createContextMenu(control);
		control.setMenu(menu);

		menuManager.add(new LargeContentToggleCompositeCopyAction(this));
		menuManager.add(new Separator());
		new CharsetContextMenus(this).generateCharsetSubmenu(menuManager);

		return menuManager;
	}

}
