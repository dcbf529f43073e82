/*
 * Describes one backup file for display and sorting. The constructor reads the file's description
 * by unmarshalling it as Spsstx. toString and getDisplay combine the file's last-modified time in
 * short date-time form with that description. compareTo orders newer files first.
 */
package com.qualara.language.internal.manager;

import com.qualara.language.xml.tx.Spsstx;

import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.util.Date;

public class BackupInfo implements Comparable {

  private String m_description;
  private File   m_file;

  private static final DateFormat s_dateTimeFormat =
      DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

  public BackupInfo(File file) {
    m_file = file;
    // Any failure is printed along with the path and is otherwise ignored, which leaves the
    // description null while the object is still built.
    try {
      FileReader fileReader = new FileReader(file);
      Spsstx spsstx = Spsstx.unmarshal(fileReader);
      m_description = spsstx.getDescription();
    } catch (Throwable eT) {
      System.out.print("BackupInfo.BackupInfo:: ");
      System.out.println("file = " + file.getAbsolutePath());
      eT.printStackTrace();
    }
  }

  public String getDescription() {
    return m_description;
  }

  public void setDescription(String description) {
    m_description = description;
  }

  public File getFile() {
    return m_file;
  }

  public void setFile(File file) {
    m_file = file;
  }

  public String getDisplay() {
    return toString();
  }

  public String toString() {
    StringBuffer out = new StringBuffer();

    // File.lastModified returns 0 for a missing file, so the stamp then shows the epoch.
    Date modified = new Date(m_file.lastModified());
    String stamp = s_dateTimeFormat.format(modified);
    out.append(stamp);
    // When no description was read, only the timestamp is shown.
    if (m_description!=null) {
      out.append(": ");
      out.append(m_description);
    }

    return out.toString();
  }

  public String getFileName() {
    return m_file.getName();
  }

  /**
   * Newer files sort first: if this file is older than other, the result is 1, which places it
   * after the other.
   */
  public int compareTo(Object o) {
    BackupInfo other = (BackupInfo)o;
    long otherModified = other.getFile().lastModified();
    long thisModified = getFile().lastModified();
    if (otherModified==thisModified) {
      return 0;
    } else if (thisModified<otherModified) {
      return 1;
    } else {
      return -1;
    }
  }
}
