/*
 * Pairs a plugin id with the code of its authoritative language.
 */
package com.qualara.language.internal.manager;

/**
 * Keep data for a plugin.
 */
public class TextMetadata {

  private static final String AUTHORITATIVE_LANGUAGE = "en";

  private String  m_pluginID;
  private String  m_prefix;
  /**
   * The constructor always overwrites this "en" default, even when it is passed null.
   */
  private String  m_authoritative = AUTHORITATIVE_LANGUAGE;

  public TextMetadata(String pluginID, String authoritative) {
    m_pluginID       = pluginID;
    m_authoritative = authoritative;
  }


  //
  // Public methods
  //

  public String getPluginID() {
    return m_pluginID;
  }

  public String getAuthoritative() {
    return m_authoritative;
  }

}
