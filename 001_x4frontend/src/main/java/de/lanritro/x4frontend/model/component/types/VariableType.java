/*
 * Maps a variable operation (get, put, remove, test) to its four icons, ordered large, normal,
 * small, tiny. Each operation has an _EMPTY twin whose normal-size icon is the *_NORMAL_EMPTY one,
 * and getType picks that twin when the variable name is empty. TEST and TEST_EMPTY reuse the GET
 * icons.
 */
package de.lanritro.x4frontend.model.component.types;

import de.lanritro.x4frontend.ui.Icons;

public enum VariableType {
  GET("get",
          new Icons[] { Icons.VARIABLE_GET_LARGE, Icons.VARIABLE_GET_NORMAL,
                  Icons.VARIABLE_GET_SMALL, Icons.VARIABLE_GET_TINY }), PUT(
          "put",
          new Icons[] { Icons.VARIABLE_PUT_LARGE, Icons.VARIABLE_PUT_NORMAL,
                  Icons.VARIABLE_PUT_SMALL, Icons.VARIABLE_PUT_TINY }), REMOVE(
          "remove",
          new Icons[] { Icons.VARIABLE_REMOVE_LARGE,
                  Icons.VARIABLE_REMOVE_NORMAL, Icons.VARIABLE_REMOVE_SMALL,
                  Icons.VARIABLE_REMOVE_TINY }), TEST(
          "test",
          new Icons[] { Icons.VARIABLE_GET_LARGE, Icons.VARIABLE_GET_NORMAL,
                  Icons.VARIABLE_GET_SMALL, Icons.VARIABLE_GET_TINY }),

  GET_EMPTY("get", new Icons[] { Icons.VARIABLE_GET_LARGE,
          Icons.VARIABLE_GET_NORMAL_EMPTY, Icons.VARIABLE_GET_SMALL,
          Icons.VARIABLE_GET_TINY }), PUT_EMPTY("put", new Icons[] {
          Icons.VARIABLE_PUT_LARGE, Icons.VARIABLE_PUT_NORMAL_EMPTY,
          Icons.VARIABLE_PUT_SMALL, Icons.VARIABLE_PUT_TINY }), REMOVE_EMPTY(
          "remove", new Icons[] { Icons.VARIABLE_REMOVE_LARGE,
                  Icons.VARIABLE_REMOVE_NORMAL_EMPTY,
                  Icons.VARIABLE_REMOVE_SMALL, Icons.VARIABLE_REMOVE_TINY }), TEST_EMPTY(
          "test", new Icons[] { Icons.VARIABLE_GET_LARGE,
                  Icons.VARIABLE_GET_NORMAL_EMPTY, Icons.VARIABLE_GET_SMALL,
                  Icons.VARIABLE_GET_TINY }), UNKNOWN("",
          new Icons[] { Icons.VARIABLE_ICON_LARGE, Icons.VARIABLE_ICON_NORMAL,
                  Icons.VARIABLE_ICON_SMALL, Icons.VARIABLE_ICON_TINY });

  private final String operation;

  private final Icons[] icons;

  private VariableType(String operation, Icons[] icons) {
    this.operation = operation;
    this.icons = icons;
  }

  public String getOperation() {
    return operation;
  }

  public Icons[] getIcons() {
    return icons;
  }

  /**
   * Matches constant names ignoring case: with an empty name it looks for the operation plus
   * "_empty", otherwise for the operation itself. For example ("put", "x") gives PUT, ("put", "")
   * gives PUT_EMPTY, and ("copy", "") finds no COPY_EMPTY and gives UNKNOWN. A null name throws
   * NullPointerException, as does a null operation when the name is empty.
   */
  public static VariableType getType(String operation, String name) {
    for (VariableType t : VariableType.values()) {
      if (name.isEmpty()) {
        if (t.name().equalsIgnoreCase(operation.concat("_empty"))) {
          return t;
        }
      } else {
        if (t.name().equalsIgnoreCase(operation)) {
          return t;
        }
      }
    }
    return UNKNOWN;
  }

  /**
   * Matches the operation alone, so "get" gives GET and never GET_EMPTY unless "get_empty" itself
   * is passed.
   */
  public static VariableType getTypeByOperation(String operation) {
    for (VariableType t : VariableType.values()) {
      if (t.name().equalsIgnoreCase(operation)) {
        return t;
      }
    }
    return UNKNOWN;
  }
}
