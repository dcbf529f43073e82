/*
 * Lists the selectable string debug modes and converts between their short names, their text keys
 * and Strings.DebugMode objects. A static initializer fills an ordered Row list and a name-to-mode
 * map once at class load. Instances only carry the currently selected mode, and every instance
 * shares the same rows. Both lookups fall back to DEBUG_MODE_NONE when nothing matches.
 */
package com.qualara.language.internal.beans;

import com.qualara.language.internal.manager.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StringDebugModeBean {

  //
  // Constants
  //

  public static final String REQUEST_KEY = "StringDebugModeBean";

  //
  // Static
  //

  private static Map s_data = new HashMap();
  /**
   * The list keeps registration order for display, while s_data gives direct lookup by short name.
   */
  private static List s_list = new ArrayList();
  static {
    // The order of these calls is the order in which getRows returns the modes.
    addRow("none",        Strings.DEBUG_MODE_NONE);
    addRow("key",         Strings.DEBUG_MODE_KEY);
    addRow("keyplus",     Strings.DEBUG_MODE_KEY_PLUS);
    addRow("doglatin",    Strings.DEBUG_MODE_DOG_LATIN);
    addRow("bigdoglatin", Strings.DEBUG_MODE_DOG_LATIN_BIG);
    addRow("prefix",      Strings.DEBUG_MODE_PREFIX);
  }

  private static void addRow(String s, Strings.DebugMode debugMode) {
    // The display name is the mode's text key, not a resolved string.
    Row row = new Row(s, debugMode.getTextKey(), debugMode);
    s_list.add(row);
    s_data.put(s, debugMode);
  }

  //
  // Instance
  //

  private Strings.DebugMode m_currentMode;

  public StringDebugModeBean(Strings.DebugMode currentMode) {
    m_currentMode = currentMode;
  }

  public Collection getRows() {
    // Returns the shared static list itself, so any change to it is seen by every instance.
    return s_list;
  }

  public Strings.DebugMode getCurrentMode() {
    return m_currentMode;
  }

  public static Strings.DebugMode modeFromName(String name) {
    Strings.DebugMode debugMode = (Strings.DebugMode)s_data.get(name);
    // An unknown or null name gives DEBUG_MODE_NONE, so callers never receive null.
    if (debugMode == null) {
      return Strings.DEBUG_MODE_NONE;
    }
    return debugMode;
  }

  public static Strings.DebugMode modeFromKey(String key) {
    Iterator iList = s_list.iterator();
    while (iList.hasNext()) {
      Row row = (Row)iList.next();
      Strings.DebugMode debugMode = row.m_debugMode;
      // A linear scan over the rows; a null key matches nothing and falls through to
      // DEBUG_MODE_NONE.
      if (debugMode.getTextKey().equals(key)) {
        return debugMode;
      }
    }
    return Strings.DEBUG_MODE_NONE;
  }


  public static class Row {

    private String m_modeName;
    private String m_displayName;
    private Strings.DebugMode m_debugMode;

    public Row(String modeName, String displayName, Strings.DebugMode debugMode) {
      m_modeName = modeName;
      m_displayName = displayName;
      m_debugMode = debugMode;
    }

    public String getModeName() {
      return m_modeName;
    }

    public String getDisplayName() {
      return m_displayName;
    }

    public Strings.DebugMode getDebugMode() {
      return m_debugMode;
    }

  }
}
