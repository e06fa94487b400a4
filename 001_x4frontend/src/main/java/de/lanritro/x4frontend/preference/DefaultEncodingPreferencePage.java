/*
 * Edits a table that maps file types and their extensions to a character encoding, and stores it
 * in the preference store as XML under ENCODING_DEF. The constructor loads the saved XML, or the
 * bundled default when nothing is saved, into encodingDocument. createContents builds the table
 * and fillTable adds one row per FileType element. Each row's inline editors copy their values
 * into the TableItem's data on every change. performOk rebuilds the XML from that row data, saves
 * it, and then refills the FrontEnd encoding map, which is keyed by extension.
 */
package de.lanritro.x4frontend.preference;

import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.ui.widget.ImageCombo;
import de.lanritro.x4frontend.util.UIConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DefaultEncodingPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

  public static final String ID = "de.lanritro.x4frontend.preferences.defaultEncodingPreferencePage";

  private static final int ENCODING_COLUMN_WIDTH = 160;

  /**
   * Holds three editors per row, one for each column, so that Remove can dispose of the widgets
   * that belong to a deleted row.
   */
  final List<TableEditor> tableEditors = new ArrayList<TableEditor>();

  /**
   * Keys under which each TableItem stores its current cell values. updateEncodingDocument reads
   * these keys rather than the widgets.
   */
  private final String FILETYPE = "filetype";

  private final String EXTENSIONS = "extensions";

  private final String ENCODING = "encoding";

  List<String> errors = new ArrayList<String>();

  /**
   * Static, so default names such as "File Type 0" and "File Type 1" stay distinct across every
   * page instance in the session.
   */
  private static int counter = 0;

  public static final String ENCODING_DEF = "encoding_def";

  private Document encodingDocument = null;

  Table table;

  private TableColumn fileTypeColumn;

  private TableColumn extensionsColumn;

  private TableColumn encodingColumn;

  public DefaultEncodingPreferencePage() {
    super(FieldEditorPreferencePage.GRID);
    setPreferenceStore(FrontEnd.getDefault().getPreferenceStore());

    // Must run after setPreferenceStore, because initPrefStore reads ENCODING_DEF through
    // getPreferenceStore().
    initPrefStore(getPreferenceStore());
  }

  @Override
  protected Control createContents(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));

    table = new Table(composite,
        SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.CHECK);
    {
      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
      gridData.horizontalSpan = 3;
      gridData.widthHint = 640;
      table.setLayoutData(gridData);
    }

    fileTypeColumn = new TableColumn(table, SWT.CENTER);
    fileTypeColumn.setText("File Type");

    extensionsColumn = new TableColumn(table, SWT.CENTER);
    extensionsColumn.setText("Extension(s)");

    encodingColumn = new TableColumn(table, SWT.CENTER);
    encodingColumn.setText("Encoding");

    table.setLinesVisible(true);
    table.setHeaderVisible(true);

    table.addListener(SWT.MeasureItem, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // A fixed row height that leaves room for the embedded text fields and combo.
        event.height = 24;
      }
    });

    Button addMethodButton = new Button(composite, SWT.PUSH);
    addMethodButton.setText("   Add   ");
    addMethodButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        createTableItem(null, null, null);
      }
    });

    Button removeMethodButton = new Button(composite, SWT.PUSH);
    removeMethodButton.setText("Remove");

    removeMethodButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        TableItem[] tableItems = table.getItems();

        // Walks the rows from last to first, so removing a row does not shift the indexes of rows
        // not yet visited.
        for (int i = tableItems.length - 1; i >= 0; i--) {
          TableItem tableItem = tableItems[i];
          if (tableItem.getChecked()) {
            // The row is selected only so that getSelectionIndex below returns its index for
            // table.remove.
            table.setSelection(tableItem);

            for (TableEditor te : tableEditors) {
              if (te.getItem() == tableItem) {
                te.getEditor().dispose();
                te.dispose();
              }
            }

            int selectionIndex = table.getSelectionIndex();
            table.remove(selectionIndex);
          }
        }

      };
    });

    composite.addControlListener(new ControlAdapter() {
      public void controlResized(ControlEvent e) {
        resizeTable();
      }
    });

    // Sizes the columns once at creation, before any resize event has fired.
    resizeTable();

    fillTable();

    return composite;
  }

  @Override
  protected void createFieldEditors() {
  }

  /**
   * The second argument fills the encoding combo and the third fills the extensions field;
   * fillTable passes them in that order. Null values fall back to a numbered file type name, UTF-8
   * and empty extensions.
   */
  public TableItem createTableItem(String filetype, String extensions, String encoding) {
    TableItem tableItem = new TableItem(table, SWT.NONE);

    // FileType
    final Text fileTypeText = new Text(table, SWT.LEFT);
    fileTypeText.setText((null == filetype) ? "File Type " + (counter++) : filetype);
    // The initial values are written into the item data right away. A row that is never edited
    // still has all three keys set when the page is saved.
    tableItem.setData(FILETYPE, fileTypeText.getText());

    fileTypeText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent me) {
        String newString = fileTypeText.getText();
        tableItem.setData(FILETYPE, newString);
      }
    });

    TableEditor filetypeEditor = new TableEditor(table);
    filetypeEditor.grabHorizontal = true;

    filetypeEditor.setEditor(fileTypeText, tableItem, 0);
    tableEditors.add(filetypeEditor);

    // FileExtensions
    final Text extensionsText = new Text(table, SWT.NONE);
    extensionsText.setText((null == encoding) ? "" : encoding);
    extensionsText.setToolTipText("Fill in with comma separated value, eg. htm, html, xhtml");
    tableItem.setData(EXTENSIONS, extensionsText.getText());

    extensionsText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent me) {
        String newString = extensionsText.getText();
        tableItem.setData(EXTENSIONS, newString);
      }
    });

    TableEditor extensionsEditor = new TableEditor(table);
    extensionsEditor.grabHorizontal = true;
    extensionsEditor.setEditor(extensionsText, tableItem, 1);

    tableEditors.add(extensionsEditor);

    // Encoding
    final ImageCombo encodingCombo = new ImageCombo(table, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER, false,
        UIConstants.RGB_WHITE);
    // The combo is placed by the TableEditor below, so the bounds set here are only its starting
    // position.
    encodingCombo.setBounds(tableItem.getBounds());

    String[] items = { "UTF-8", "ASCII", "IBM850" };
    encodingCombo.setItems(items);
    encodingCombo.setText((null == extensions ? "UTF-8" : extensions));
    tableItem.setData(ENCODING, encodingCombo.getText());

    encodingCombo.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        int selectionIndex = encodingCombo.getSelectionIndex();
        // An index of -1 means nothing is selected, and in that case the previous encoding is
        // kept.
        if (selectionIndex > -1) {
          tableItem.setData(ENCODING, encodingCombo.getItem(selectionIndex));
        }
      }
    });

    TableEditor encodingEditor = new TableEditor(table);
    encodingEditor.grabHorizontal = true;
    encodingEditor.setEditor(encodingCombo, tableItem, 2);

    tableEditors.add(encodingEditor);

    return tableItem;
  }

  private void fillTable() {
    if (encodingDocument != null) {
      // Each child of the root is one row, read from its name and encoding attributes and its
      // extension children.
      for (Object element : encodingDocument.getRootElement().elements()) {
        Element el = (Element) element;

        String filetype = el.attributeValue("name");
        String encoding = el.attributeValue("encoding");

        String extensions = "";
        for (Object extElement : el.elements("extension")) {
          // Joins the extensions as "htm, html, " and then cuts the trailing ", ".
          // updateEncodingDocument splits on commas with any surrounding whitespace, so text typed
          // as "htm,html" also yields two extensions.
          extensions += ((Element) extElement).getText() + ", ";
        }
        // For extensions "htm" and "html" the loop builds "htm, html, ", and cutting two
        // characters leaves "htm, html".
        extensions = extensions.substring(0, (extensions.length() - 2));

        createTableItem(filetype, encoding, extensions);
      }

    }
  }

  @Override
  public void init(IWorkbench workbench) {
  }

  /**
   * Clears the FrontEnd encoding map and refills it with one entry for each extension element,
   * mapping the extension to its FileType's encoding. If the saved text does not parse, the
   * exception is logged and the map stays empty.
   */
  private void initEncodingMap() {
    // A fresh page instance is created only to reach the same FrontEnd preference store. Its
    // constructor also runs initPrefStore again.
    DefaultEncodingPreferencePage encodingPage = new DefaultEncodingPreferencePage();
    String encodingPrefXML = encodingPage.getPreferenceStore().getString(DefaultEncodingPreferencePage.ENCODING_DEF);

    FrontEnd.getDefault().getEncodingMap().clear();

    try {
      Document doc = DocumentHelper.parseText(encodingPrefXML);
      for (Object o : doc.getRootElement().elements()) {
        Element fileTypeelement = (Element) o;
        for (Object elements : fileTypeelement.elements("extension")) {
          Element extensionElement = (Element) elements;
          FrontEnd.getDefault().getEncodingMap()
              .put(extensionElement.getText(), fileTypeelement.attributeValue("encoding"));
        }
      }
    }
    catch (DocumentException e) {
      FrontEnd.getDefault().logException(e);
    }
  }

  /**
   * Reads the bundled encoding.xml as the default text. The saved ENCODING_DEF wins unless it is
   * null or empty. The chosen text is parsed into encodingDocument, which fillTable uses later. A
   * read or parse failure is logged and leaves encodingDocument null, so the table starts with no
   * rows.
   */
  private void initPrefStore(IPreferenceStore preferenceStore) {
    String defaultEncodingDef = "";
    try {
      try (InputStream is = this.getClass().getResourceAsStream("/data/xml/encoding.xml");) {
        defaultEncodingDef = IOUtils.toString(is);
        String str = getPreferenceStore().getString(ENCODING_DEF);
        if ((str == null) || str.isEmpty()) {
          str = defaultEncodingDef;
        }

        encodingDocument = DocumentHelper.parseText(str);
      }
    }
    catch (IOException e1) {
      FrontEnd.getDefault().logException(e1);
    }
    catch (DocumentException e) {
      FrontEnd.getDefault().logException(e);
    }

    // Registers the bundled XML as the store's default. If reading it failed, the default is the
    // empty string.
    preferenceStore.setDefault(DefaultEncodingPreferencePage.ENCODING_DEF, defaultEncodingDef);
  }

  @Override
  public boolean performOk() {
    // The XML must be saved before initEncodingMap runs, because that method reads the new value
    // back from the preference store.
    updateEncodingDocument();
    initEncodingMap();
    return true;
  }

  /**
   * Gives the encoding column a fixed 160 pixels and splits the rest of the usable width between
   * the other two columns. For example, with a 700 pixel client area, 4 pixels of trim and a 17
   * pixel scroll bar, the width is 679. That leaves 519, split as 259 for the file type column and
   * 260 for the extensions column.
   */
  void resizeTable() {
    Composite parent = table.getParent();
    Rectangle area = parent.getClientArea();
    Point size = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    ScrollBar vBar = table.getVerticalBar();
    int width = area.width - table.computeTrim(0, 0, 0, 0).width - vBar.getSize().x;
    // When the rows are taller than the visible area, the width of the vertical scroll bar is
    // subtracted a second time.
    if (size.y > area.height + table.getHeaderHeight()) {
      Point vBarSize = vBar.getSize();
      width -= vBarSize.x;
    }
    Point oldSize = table.getSize();
    // Both branches set the same sizes. When the table is wider than the area, the columns are
    // narrowed before the table shrinks. Otherwise the table is resized first.
    if (oldSize.x > area.width) {
      int reducedWidth = width - ENCODING_COLUMN_WIDTH;
      int tcWsNameWidth = reducedWidth / 2;
      int tcWsProcessPathWidth = reducedWidth - tcWsNameWidth;
      encodingColumn.setWidth(ENCODING_COLUMN_WIDTH);
      fileTypeColumn.setWidth(tcWsNameWidth);
      extensionsColumn.setWidth(tcWsProcessPathWidth);
      table.setSize(area.width, area.height);
    } else {
      table.setSize(area.width, area.height);
      int reducedWidth = width - ENCODING_COLUMN_WIDTH;
      int tcWsNameWidth = reducedWidth / 2;
      int tcWsProcessPathWidth = reducedWidth - tcWsNameWidth;
      encodingColumn.setWidth(ENCODING_COLUMN_WIDTH);
      fileTypeColumn.setWidth(tcWsNameWidth);
      extensionsColumn.setWidth(tcWsProcessPathWidth);
    }
  }

  private void updateEncodingDocument() {
    TableItem[] tableItems = table.getItems();

    Document newDoc = DocumentHelper.createDocument();

    Element rootElement = DocumentHelper.createElement("Encoding");
    newDoc.setRootElement(rootElement);

    for (TableItem item : tableItems) {
      Element fileTypeElement = rootElement.addElement("FileType");

      String fileType = (String) item.getData(FILETYPE);
      fileTypeElement.addAttribute("name", fileType);

      String encoding = (String) item.getData(ENCODING);
      fileTypeElement.addAttribute("encoding", encoding);

      // Split extension data to pieces
      String ext = (String) item.getData(EXTENSIONS);
      // The split consumes any whitespace around each comma, so "htm,html" and "htm , html" both
      // give two extensions.
      String[] extensions = ext.split("\\s*,\\s*");
      for (String extension : extensions) {
        fileTypeElement.addElement("extension").setText(extension);
      }
    }

    String docAsXML = newDoc.asXML();

    if (tableItems.length == 0) {
      // Stores an empty string when there are no rows. initPrefStore then falls back to the
      // bundled default the next time the page is built.
      docAsXML = "";
    }

    getPreferenceStore().setValue(ENCODING_DEF, docAsXML);

  }
}
