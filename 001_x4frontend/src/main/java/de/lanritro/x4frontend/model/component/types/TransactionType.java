/*
 * Maps a transaction step name (begin, rollback, commit) to its four icons, ordered large, normal,
 * small, tiny, with UNKNOWN as the fallback.
 */
package de.lanritro.x4frontend.model.component.types;

import de.lanritro.x4frontend.ui.Icons;

public enum TransactionType {
  BEGIN("begin",
          new Icons[] { Icons.TRANSACTION_BEGIN_LARGE, Icons.TRANSACTION_BEGIN_NORMAL, Icons.TRANSACTION_BEGIN_SMALL, Icons.TRANSACTION_BEGIN_TINY }),
  ROLLBACK(
          "rollback",
          new Icons[] { Icons.TRANSACTION_ROLLBACK_LARGE, Icons.TRANSACTION_ROLLBACK_NORMAL,
                  Icons.TRANSACTION_ROLLBACK_SMALL, Icons.TRANSACTION_ROLLBACK_TINY }), COMMIT(
          "commit",
          new Icons[] { Icons.TRANSACTION_COMMIT_LARGE, Icons.TRANSACTION_COMMIT_NORMAL,
                  Icons.TRANSACTION_COMMIT_SMALL, Icons.TRANSACTION_COMMIT_TINY }), UNKNOWN(
          "",
          new Icons[] { Icons.TRANSACTION_ICON_LARGE, Icons.TRANSACTION_ICON_NORMAL_EMPTY,
                  Icons.TRANSACTION_ICON_SMALL, Icons.TRANSACTION_ICON_TINY });

  private final String name;

  private final Icons[] icons;

  private TransactionType(String name, Icons[] icons) {
    this.name = name;
    this.icons = icons;
  }

  public String getName() {
    return name;
  }

  public Icons[] getIcons() {
    return icons;
  }

  /**
   * Compares against getName() using case-sensitive equals, so "commit" gives COMMIT while
   * "Commit" or null give UNKNOWN; "" matches UNKNOWN's own empty name.
   */
  public static TransactionType getType(String name) {
    for (TransactionType t : TransactionType.values()) {
      if (t.getName().equals(name)) {
        return t;
      }
    }
    return UNKNOWN;
  }
}
