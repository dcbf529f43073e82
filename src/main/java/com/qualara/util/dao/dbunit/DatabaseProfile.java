package com.qualara.util.dao.dbunit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Reads JDBC connection settings for a named profile from a properties file.
 */
public class DatabaseProfile
{
  /**
   * Keys look like databaseProfile.<profile>.<item>; with profile "test" the user key is
   * databaseProfile.test.user. The bare key databaseProfile selects the profile.
   */
  private static final String BASE_NAME = "databaseProfile";

  /** The name of the JDBC driver class */
  private static final String DRIVER_CLASS="driverClass";

  /** The connection url used to connect to the database.*/
  private static final String CONNECTION_URL = "connectionUrl";

  /** The name of the database user used to connect to the database.*/
  private static final String USER = "user";

  /** The password of the user used to connect to the database.*/
  private static final String PASSWORD = "password";

  private Properties m_properties;

  /** Array containing arguments for string formatting the properties keys */
  private String[] m_args = new String[2];

  /** The index of the profile in use*/
  private static final int ARG_PROFILE = 0;

  /** The index of the name of the property item*/
  private static final int ARG_ITEM = 1;

  /** Generic template for string formatting properties keys */
  private static final String KEY_TEMPLATE = BASE_NAME + ".{" + ARG_PROFILE + "}." + "{" + ARG_ITEM + "}";

  public DatabaseProfile(File propertiesFile) throws IOException
  {
    addProfile(propertiesFile);
  }

  /**
   * A further file merges into the same Properties, overriding equal keys, and resets the current
   * profile to that file's databaseProfile value, which is null if the key is absent.
   */
  public void addProfile(File propertiesFile) throws IOException
  {
    if(m_properties == null)
    {
      m_properties = new Properties();
    }
    FileInputStream fileInputStream = null;
    try
    {
      fileInputStream = new FileInputStream(propertiesFile);
      m_properties.load(fileInputStream);
      setCurentProfile((String)m_properties.get(BASE_NAME));
    }
    finally
    {
      if(fileInputStream != null)
      {
        fileInputStream.close();
      }
    }
  }

  /**
   * The profile file is named by the profile.properties.file
   * system property and defaults to profile.properties. If that
   * file does not exist, no profile is loaded.
   * @throws IOException
   */
  public DatabaseProfile() throws IOException
  {
    // If the file is missing, m_properties stays null until addProfile is called.
    File file = new File(System.getProperty("profile.properties.file", "profile.properties"));

    if(file.isFile())
    {
      addProfile(file);
    }
    else
    {
      System.out.println("DatabaseProfile.DatabaseProfile No file: " + file.getAbsolutePath());
    }

  }

  private String getPropertyKey(String itemName)
  {
    // Writes into the shared m_args array, so one instance should not be used from several threads
    // at once.
    m_args[ARG_ITEM] = itemName;
    // MessageFormat formats a null profile as "null", giving keys such as
    // databaseProfile.null.user.
    return MessageFormat.format(KEY_TEMPLATE, (Object[])m_args);
  }

  public String getCurrentProfile()
  {
    return m_args[ARG_PROFILE];
  }

  public void setCurentProfile(String profile)
  {
    m_args[ARG_PROFILE] = profile;
  }

  public String getDriverClass()
  {
    return m_properties.getProperty(getPropertyKey(DRIVER_CLASS));
  }

  public String getConnectionUrl()
  {
    return m_properties.getProperty(getPropertyKey(CONNECTION_URL));
  }

  public String getUser()
  {
    return m_properties.getProperty(getPropertyKey(USER));
  }

  public String getPassword()
  {
    return m_properties.getProperty(getPropertyKey(PASSWORD));
  }

}
