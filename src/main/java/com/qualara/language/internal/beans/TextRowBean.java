package com.qualara.language.internal.beans;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;

/**
 * Holds info about one language for a given key.
 */
public class TextRowBean implements Serializable {

  /**
   * Language code
   */
  private String  m_tag;
  private String  m_value;
  private String  m_editedValue;
  private Date    m_lastChanged;
  private int     m_version;
  private static final int WIDTH = 55;
  private String m_key;
  private String m_controlName;
  /**
   * Gives "trans|key|tag", for example key "app/title" with tag "fr" gives "trans|app/title|fr".
   */
  private static final String CONTROL_NAME_TEMPLATE = "trans|{0}|{1}";

  public TextRowBean(String language, String value, Date lastChanged, int version) {
    m_tag         = language;
    m_value       = value;
    m_lastChanged = lastChanged;
    m_version     = version;
  }

  public int getVersion() {
    return m_version;
  }

  public void setVersion(int version) {
    m_version = version;
  }

  public String getValue() {
    return m_value;
  }

  public String getTag() {
    return m_tag;
  }

  public void setTag(String tag) {
    m_tag = tag;
  }

  /**
   * Stamps the current time; the constructor keeps the date it is given instead.
   */
  public void setValue(String value) {
    m_value = value;
    m_lastChanged = new Date();
  }

  public Date getLastChanged() {
    return m_lastChanged;
  }

  public String toString() {
    return m_tag;
  }

  /**
   * Integer division, so 120 characters gives 2 and anything under 55 gives 0. The value must not
   * be null.
   */
  public int getLineGuess() {
    return m_value.length()/WIDTH;
  }

  /**
   * Get control name
   */
  public String getControlName() {
    return m_controlName;
  }

  /**
   * Set control name
   */
  public void setControlName(String key) {
    // Also records the key. The name uses the tag at the time of this call, so set the tag first.
    m_key = key;
    Object[] args = {key, m_tag};
    m_controlName = MessageFormat.format(CONTROL_NAME_TEMPLATE, args);
  }


  /**
   * Set edited value (for non-dirty entries, don't need to set this)
   */
  public void setEditedValue(String editedValue) {
    // Any non-null value makes the row dirty; passing null makes it clean again.
    m_editedValue = editedValue;
  }

  /**
   * Get current value: edited value, if set; otherwise, orig value
   */
  public String getCurrentValue() {
    if (m_editedValue != null) {
      return m_editedValue;
    } else {
      return m_value;
    }
  }

  /**
   * Get isDirty: an edited value has been set
   */
  public boolean isDirty() {
    return (m_editedValue!=null);
  }

  public void setKey(String key) {
    m_key = key;
  }

  public String getKey() {
    return m_key;
  }

}
