/*
 * Maps a document's file extension to a set of four icons, held in the order large, normal, small,
 * tiny. Each extension has a plain constant and an _EMPTY twin. The twin differs only in the
 * normal-size slot, which holds the matching *_NORMAL_EMPTY icon. UNKNOWN and UNKNOWN_EMPTY cover
 * extensions that have no constant of their own. getType turns an extension string into a
 * constant, and callers then read getIcons for the icon to show.
 */
package de.lanritro.x4frontend.model.component.types;

import de.lanritro.x4frontend.ui.Icons;

public enum DocumentType {
  /**
   * Some constants reuse another type's icon set, such as XLSX with the XLS icons and TXT with the
   * JPG icons, so the icons alone do not tell which constant was chosen.
   */
  DOC("doc", new Icons[] { Icons.DOCUMENT_ICON_DOC_LARGE,
          Icons.DOCUMENT_ICON_DOC_NORMAL, Icons.DOCUMENT_ICON_DOC_SMALL,
          Icons.DOCUMENT_ICON_DOC_TINY }), XLS("xls", new Icons[] {
          Icons.DOCUMENT_ICON_XLS_LARGE, Icons.DOCUMENT_ICON_XLS_NORMAL,
          Icons.DOCUMENT_ICON_XLS_SMALL, Icons.DOCUMENT_ICON_XLS_TINY }), XLSX(
          "xlsx", new Icons[] { Icons.DOCUMENT_ICON_XLS_LARGE,
                  Icons.DOCUMENT_ICON_XLS_NORMAL, Icons.DOCUMENT_ICON_XLS_SMALL,
                  Icons.DOCUMENT_ICON_XLS_TINY }), MSG("msg", new Icons[] {
          Icons.DOCUMENT_ICON_DOC_LARGE, Icons.DOCUMENT_ICON_DOC_NORMAL,
          Icons.DOCUMENT_ICON_DOC_SMALL, Icons.DOCUMENT_ICON_DOC_TINY }), GIF(
          "gif", new Icons[] { Icons.DOCUMENT_ICON_DOC_LARGE,
                  Icons.DOCUMENT_ICON_DOC_NORMAL, Icons.DOCUMENT_ICON_DOC_SMALL,
                  Icons.DOCUMENT_ICON_DOC_TINY }), PDF("pdf", new Icons[] {
          Icons.DOCUMENT_ICON_PDF_LARGE, Icons.DOCUMENT_ICON_PDF_NORMAL,
          Icons.DOCUMENT_ICON_PDF_SMALL, Icons.DOCUMENT_ICON_PDF_TINY }), HTML(
          "html", new Icons[] { Icons.DOCUMENT_ICON_HTML_LARGE,
                  Icons.DOCUMENT_ICON_HTML_NORMAL, Icons.DOCUMENT_ICON_HTML_SMALL,
                  Icons.DOCUMENT_ICON_HTML_TINY }), EML("eml", new Icons[] {
          Icons.DOCUMENT_ICON_EML_LARGE, Icons.DOCUMENT_ICON_EML_NORMAL,
          Icons.DOCUMENT_ICON_EML_SMALL, Icons.DOCUMENT_ICON_EML_TINY }), TIFF(
          "tiff", new Icons[] { Icons.DOCUMENT_ICON_EML_LARGE,
                  Icons.DOCUMENT_ICON_EML_NORMAL, Icons.DOCUMENT_ICON_EML_SMALL,
                  Icons.DOCUMENT_ICON_EML_TINY }), JPG("jpg", new Icons[] {
          Icons.DOCUMENT_ICON_JPG_LARGE, Icons.DOCUMENT_ICON_JPG_NORMAL,
          Icons.DOCUMENT_ICON_JPG_SMALL, Icons.DOCUMENT_ICON_JPG_TINY }), JSON(
          "json", new Icons[] { Icons.JSON_ICON_LARGE, Icons.JSON_ICON_NORMAL,
                  Icons.JSON_ICON_SMALL, Icons.JSON_ICON_TINY }), XSD("xsd",
          new Icons[] { Icons.XSD_ICON_LARGE, Icons.XSD_ICON_NORMAL,
                  Icons.XSD_ICON_SMALL, Icons.XSD_ICON_TINY }), TXT("txt",
          new Icons[] { Icons.DOCUMENT_ICON_JPG_LARGE,
                  Icons.DOCUMENT_ICON_JPG_NORMAL, Icons.DOCUMENT_ICON_JPG_SMALL,
                  Icons.DOCUMENT_ICON_JPG_TINY }), PS("ps", new Icons[] {
          Icons.DOCUMENT_ICON_PS_LARGE, Icons.DOCUMENT_ICON_PS_NORMAL,
          Icons.DOCUMENT_ICON_PS_SMALL, Icons.DOCUMENT_ICON_PS_TINY }),
  // EMPTY
  DOC_EMPTY("doc", new Icons[] { Icons.DOCUMENT_ICON_DOC_LARGE,
          Icons.DOCUMENT_ICON_DOC_NORMAL_EMPTY, Icons.DOCUMENT_ICON_DOC_SMALL,
          Icons.DOCUMENT_ICON_DOC_TINY }), XLS_EMPTY("xls", new Icons[] {
          Icons.DOCUMENT_ICON_XLS_LARGE, Icons.DOCUMENT_ICON_XLS_NORMAL_EMPTY,
          Icons.DOCUMENT_ICON_XLS_SMALL, Icons.DOCUMENT_ICON_XLS_TINY }), XLSX_EMPTY(
          "xlsx", new Icons[] { Icons.DOCUMENT_ICON_XLS_LARGE,
                  Icons.DOCUMENT_ICON_XLS_NORMAL_EMPTY,
                  Icons.DOCUMENT_ICON_XLS_SMALL, Icons.DOCUMENT_ICON_XLS_TINY }), MSG_EMPTY(
          "msg", new Icons[] { Icons.DOCUMENT_ICON_DOC_LARGE,
                  Icons.DOCUMENT_ICON_DOC_NORMAL_EMPTY,
                  Icons.DOCUMENT_ICON_DOC_SMALL, Icons.DOCUMENT_ICON_DOC_TINY }), GIF_EMPTY(
          "gif", new Icons[] { Icons.DOCUMENT_ICON_DOC_LARGE,
                  Icons.DOCUMENT_ICON_DOC_NORMAL_EMPTY,
                  Icons.DOCUMENT_ICON_DOC_SMALL, Icons.DOCUMENT_ICON_DOC_TINY }), PDF_EMPTY(
          "pdf", new Icons[] { Icons.DOCUMENT_ICON_PDF_LARGE,
                  Icons.DOCUMENT_ICON_PDF_NORMAL_EMPTY,
                  Icons.DOCUMENT_ICON_PDF_SMALL, Icons.DOCUMENT_ICON_PDF_TINY }), HTML_EMPTY(
          "html", new Icons[] { Icons.DOCUMENT_ICON_HTML_LARGE,
                  Icons.DOCUMENT_ICON_HTML_NORMAL_EMPTY,
                  Icons.DOCUMENT_ICON_HTML_SMALL, Icons.DOCUMENT_ICON_HTML_TINY }), EML_EMPTY(
          "eml", new Icons[] { Icons.DOCUMENT_ICON_EML_LARGE,
                  Icons.DOCUMENT_ICON_EML_NORMAL_EMPTY,
                  Icons.DOCUMENT_ICON_EML_SMALL, Icons.DOCUMENT_ICON_EML_TINY }), TIFF_EMPTY(
          "tiff", new Icons[] { Icons.DOCUMENT_ICON_EML_LARGE,
                  Icons.DOCUMENT_ICON_EML_NORMAL_EMPTY,
                  Icons.DOCUMENT_ICON_EML_SMALL, Icons.DOCUMENT_ICON_EML_TINY }), JPG_EMPTY(
          "jpg", new Icons[] { Icons.DOCUMENT_ICON_JPG_LARGE,
                  Icons.DOCUMENT_ICON_JPG_NORMAL_EMPTY,
                  Icons.DOCUMENT_ICON_JPG_SMALL, Icons.DOCUMENT_ICON_JPG_TINY }), TXT_EMPTY(
          "txt", new Icons[] { Icons.DOCUMENT_ICON_JPG_LARGE,
                  Icons.DOCUMENT_ICON_JPG_NORMAL_EMPTY,
                  Icons.DOCUMENT_ICON_JPG_SMALL, Icons.DOCUMENT_ICON_JPG_TINY }), PS_EMPTY(
          "ps", new Icons[] { Icons.DOCUMENT_ICON_PS_LARGE,
                  Icons.DOCUMENT_ICON_PS_NORMAL_EMPTY,
                  Icons.DOCUMENT_ICON_PS_SMALL, Icons.DOCUMENT_ICON_PS_TINY }),
  /**
   * These are the fallback constants, both with an empty name field: getType returns UNKNOWN_EMPTY
   * for an empty extension and UNKNOWN when no constant name matches.
   */
  UNKNOWN(
          "",
          new Icons[] { Icons.DOCUMENT_ICON_LARGE, Icons.DOCUMENT_ICON_NORMAL,
                  Icons.DOCUMENT_ICON_SMALL, Icons.DOCUMENT_ICON_TINY }), UNKNOWN_EMPTY(
          "",
          new Icons[] { Icons.DOCUMENT_ICON_LARGE,
                  Icons.DOCUMENT_ICON_NORMAL_EMPTY, Icons.DOCUMENT_ICON_SMALL,
                  Icons.DOCUMENT_ICON_TINY });

  /**
   * Holds the lower-case extension text, empty for the two UNKNOWN constants; getType never reads
   * it, so changing it leaves lookups unchanged.
   */
  private final String name;

  /**
   * Every constant passes exactly four entries: index 0 is the large icon, 1 normal, 2 small and 3
   * tiny.
   */
  private final Icons[] icons;

  private DocumentType(String name, Icons[] icons) {
    this.name = name;
    this.icons = icons;
  }

  /**
   * Returns the extension text from the constructor, which is not the same as name(): DOC_EMPTY
   * gives "doc" here but "DOC_EMPTY" from name().
   */
  public String getName() {
    return name;
  }

  public Icons[] getIcons() {
    return icons;
  }

  /**
   * Matches the extension against the enum constant names, not the name field, ignoring case and
   * taking the first hit in declaration order. For example "PDF" and "pdf" both give PDF, "docx"
   * finds no constant and gives UNKNOWN, and "doc_empty" gives DOC_EMPTY. A null extension throws
   * NullPointerException at isEmpty.
   */
  public static DocumentType getType(String extension) {
    // The empty extension is checked first so that it yields UNKNOWN_EMPTY; without this check the
    // loop would find no constant named "" and return UNKNOWN.
    if (extension.isEmpty()) {
      return UNKNOWN_EMPTY;
    }
    for (DocumentType t : DocumentType.values()) {
      if (t.name().equalsIgnoreCase(extension)) {
        return t;
      }
    }
    return UNKNOWN;
  }
}
