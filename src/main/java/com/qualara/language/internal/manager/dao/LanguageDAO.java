/*
 * Caches and edits localized strings stored in one SQL table, where each row holds a key, a
 * language, a value, a change time and a version. Reads go through a static map from language to
 * key/value map. loadData rebuilds that map from the whole table whenever the map is null or
 * caching is off. Each write method ends, on success, by calling internalSetDirty, which bumps a
 * version counter, drops the map and broadcasts an invalidation, so the next read reloads. Writes
 * try an insert and fall back to an update when the row already exists, and createTranslation
 * fills a target language by passing each source value through a translator. Every database
 * operation gets its own connection from ConnectionFactory and closes it in a finally block.
 */
package com.qualara.language.internal.manager.dao;

import com.ibm.icu.text.Normalizer;
import com.qualara.language.LanguageException;
import com.qualara.language.internal.StringsSupport;
import com.qualara.language.internal.beans.TextInfoBean;
import com.qualara.language.internal.beans.TextRowBean;
import com.qualara.language.internal.manager.translators.ITranslator;
import com.qualara.language.internal.manager.translators.PigLatinTranslator;
import com.qualara.language.internal.manager.translators.RandomizerTranslator;
import com.qualara.language.internal.manager.translators.XXXTranslator;
import com.qualara.language.management.LanguageManagement;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.util.TagValuePair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An internal data access class which accesses the strings in the
 * SPSSL10N_DATA table.
 */
public class LanguageDAO
{

  // The available translators, keyed by translator name.
  public static Map TRANSLATORS = new HashMap();
  /**
   * Registers one instance of each of the three translators under the name it reports; a later put
   * with the same name would replace the earlier entry in this shared map.
   */
  static
  {
    ITranslator translator = null;

    translator = new PigLatinTranslator();
    TRANSLATORS.put(translator.getName(), translator);

    translator = new RandomizerTranslator();
    TRANSLATORS.put(translator.getName(), translator);

    translator = new XXXTranslator();
    TRANSLATORS.put(translator.getName(), translator);
  }

  /**
   * Pseudo-key that loadData adds to every language map, with the current s_cacheVersion as its
   * value, so each map carries the cache generation it was built in.
   */
  public static final String VERSION_KEY = "language/cache.version";

  // SQL template for:
  //   INSERT INTO SPSSL10N_DATA (TEXTKEY, LANG, VALUE, CHANGED, VERSION)
  //   VALUES(?,?,?,?,?)
  private static final String INSERT_DATA = "INSERT INTO "
    + "SPSSL10N_DATA (TEXTKEY, LANG, VALUE, CHANGED, VERSION) "
    + "VALUES(?,?,?,?,?)";

  /**
   * Parameters are bound in this order: value, changed, version, then language and key for the
   * WHERE clause. The update branches in addStrings and setStrings rely on that order.
   */
  private static final String UPDATE_DATA = "UPDATE SPSSL10N_DATA SET "
    + "VALUE = ?, CHANGED = ?, VERSION = ? WHERE LANG = ? AND TEXTKEY = ?";

  /**
   * Changes the key on every language row that shares the old key, in one statement.
   */
  private static final String RENAME_KEY_TEMPLATE
    = "UPDATE SPSSL10N_DATA SET TEXTKEY = ? WHERE TEXTKEY = ?";

  /**
   * Full-table read used by loadData; doDataRow reads the columns by position as key, language,
   * value.
   */
  private static final String SQL_GETALL_DATA =
    "SELECT TEXTKEY, LANG, VALUE FROM SPSSL10N_DATA";

  /**
   * Returns the rows of one key across all languages, for getTextInfo.
   */
  private static final String SQL_GET_BY_KEY =
    "SELECT LANG, VALUE, CHANGED, VERSION "
      + "FROM SPSSL10N_DATA WHERE TEXTKEY = ?";

  /**
   * The caller appends % to the prefix. DISTINCT collapses the per-language rows of a key into one
   * result, and ORDER BY makes getKeys return keys sorted.
   */
  private static final String SQL_GET_KEYS_BY_PREFIX =
    "SELECT DISTINCT TEXTKEY FROM SPSSL10N_DATA "
      + "WHERE TEXTKEY LIKE ? ORDER BY TEXTKEY";

  /**
   * Prefix variant used by getStrings(language, prefix), with two parameters: language, then the
   * prefix pattern.
   */
  private static final String SQL_GET_BY_PREFIX =
    "SELECT TEXTKEY, VALUE, CHANGED, VERSION FROM SPSSL10N_DATA "
      + "WHERE LANG = ? AND TEXTKEY LIKE ?";

  /**
   * Used by getStrings(language, prefix) when the prefix is null or "all"; only the language
   * parameter is bound.
   */
  private static final String SQL_GET_ALL_PREFIX =
    "SELECT TEXTKEY, VALUE, CHANGED, VERSION FROM SPSSL10N_DATA "
      + "WHERE LANG = ?";

  /**
   * Column order matches what queryForTextInfos reads: key, language, value, changed, version.
   */
  private static final String SQL_GET_ALL_FOR_PREFIX =
    "SELECT TEXTKEY, LANG, VALUE, CHANGED, VERSION FROM SPSSL10N_DATA "
      + "WHERE TEXTKEY LIKE ?";

  private static final String DELETE_TEMPLATE =
    "DELETE FROM SPSSL10N_DATA WHERE LANG = ?";

  private static final String TRANSLATION_SOURCE_TEMPLATE =
    "SELECT TEXTKEY, VALUE FROM SPSSL10N_DATA WHERE LANG = ?";

  private static final String DELETE_KEY_TEMPLATE =
    "DELETE FROM SPSSL10N_DATA WHERE TEXTKEY = ?";

  /**
   * {0} is filled by MessageFormat with a column name taken from WHERE_COL, and the search pattern
   * is bound as the ? parameter.
   */
  private static final String SQL_SEARCH_TEMPLATE =
    "SELECT TEXTKEY, LANG, VALUE, CHANGED, VERSION FROM SPSSL10N_DATA WHERE "
    + "{0} LIKE ?";

  /**
   * {1} receives the comma-separated ? placeholders built by placeholders(), one per language, so
   * the language codes are bound as parameters as well.
   */
  private static final String SQL_SEARCH_TEMPLATE_WHERE =
    "SELECT TEXTKEY, LANG, VALUE, CHANGED, VERSION FROM SPSSL10N_DATA WHERE "
    + "{0} LIKE ? AND LANG IN ({1})";

  /**
   * Exact match on the chosen column within a single language, for the two-argument
   * searchTextInfos.
   */
  private static final String SQL_SEARCH_EXACT_TEMPLATE =
    "SELECT TEXTKEY, LANG, VALUE, CHANGED, VERSION FROM SPSSL10N_DATA WHERE "
    + "{0} = ? AND LANG = ?";

  /**
   * The LOCUS constants index WHERE_COL: 0 selects TEXTKEY and 1 selects VALUE. Any other locus
   * makes WHERE_COL[locus] throw ArrayIndexOutOfBoundsException.
   */
  public static final int LOCUS_KEYS = 0;
  public static final int LOCUS_VALUES = 1;
  private static final String WHERE_COL[] =
    {
      "TEXTKEY",
      "VALUE"
    };

  /**
   * Maps a language code to a map of key to value, shared by all instances because it is static.
   * Null is the only marker of a dirty cache.
   */
  private static Map s_cachedData;

  // Incremented every time the cache is marked dirty.
  private static long s_cacheVersion = 0;

  /**
   * Loads the cache right away, so construction fails with LanguageException if the table cannot
   * be read.
   */
  public LanguageDAO() throws LanguageException
  {
    super();
    loadData();
  }

  /**
   * Get a list of languages that currently have strings stored.
   * @return a set of the language codes that can be used in a call to
   * getStrings.
   */
  public Set getLanguages() throws LanguageException
  {
    // Returns the key set view of the current map. Only languages with at least one row appear,
    // and after a later setDirty the view still refers to the old map.
    loadData();
    return s_cachedData.keySet();
  }

  /**
   * Get a map of the key value pairs for the given language.  This is null
   * if no keys have been stored for the given language.
   * @return the map is a map of String key to String value.
   */
  public Map getStrings(String language) throws LanguageException
  {
    // Unknown languages give null. A returned map also contains the VERSION_KEY entry added by
    // loadData.
    loadData();
    return (Map) s_cachedData.get(language);
  }

  public void addStrings(StringsLanguageSet stringsLanguageSet)
    throws LanguageException
  {
    // With a null date, addStrings stamps rows with the current time.
    addStrings(stringsLanguageSet, null);
  }

  public void addStrings(StringsLanguageSet stringsLanguageSet, Date rawChanged)
    throws LanguageException
  {
    // A given date is converted once, and the same timestamp is used for every pair in the set.
    Timestamp changeDate = null;
    if (rawChanged != null)
    {
      changeDate = new Timestamp(rawChanged.getTime());
    }

    Connection connection = null;
    PreparedStatement insert = null;
    PreparedStatement update = null;
    try
    {
      // Table: SPSSL10N_DATA
      String sLang = stringsLanguageSet.getLanguage();

      // Both statements are prepared once and rebound for each pair. The update is only executed
      // when an insert reports a duplicate row.
      connection = ConnectionFactory.getConnection();
      insert = connection.prepareStatement(INSERT_DATA);
      update = connection.prepareStatement(UPDATE_DATA);

      Iterator iKeyValuePairs = stringsLanguageSet.iterateKeyValuePairs();
      while (iKeyValuePairs.hasNext())
      {
        TagValuePair tvp = (TagValuePair) iKeyValuePairs.next();
        try
        {
          // Assume 1st: it will fail if it's not true.
          insert.setString(1, tvp.getTag());
          insert.setString(2, sLang);
          insert.setString(3, tvp.getValue());
          // Without a date, changeDate is filled from the clock on the first pair and then reused.
          // Every pair of one call, including rows in the update branch, therefore gets the same
          // timestamp.
          if (changeDate == null)
          {
            changeDate = new Timestamp(System.currentTimeMillis());
          }
          insert.setTimestamp(4, changeDate);
          // This path always writes version 1, whether it inserts or updates.
          insert.setInt(5, 1);
          insert.executeUpdate();
        }
        catch (SQLException eSQL)
        {
          // assume 2nd
          String sqlState = eSQL.getSQLState();
          // Only a duplicate-row SQL state switches to the update. Any other failure is rethrown,
          // and the remaining pairs are not written.
          if (DAOUtil.isDuplicateRow(sqlState) == true)
          {
            update.setString(1, tvp.getValue());
            update.setTimestamp(2, changeDate);
            update.setInt(3, 1);
            update.setString(4, sLang);
            update.setString(5, tvp.getTag());
            update.executeUpdate();
          }
          else
          {
            throw eSQL;
          }
        }
      }
      // Reached only after every pair was written, so a failed call does not invalidate the cache.
      internalSetDirty();
    }
    catch (SQLException e)
    {
      // Error code 1 wraps every SQL failure that this class turns into a LanguageException.
      throw new LanguageException(1,e);
    }
    finally
    {
      // Close failures are printed rather than thrown, so they do not replace an exception already
      // propagating from the try block.
      try
      {
        if (insert != null)
        {
          insert.close();
        }
        if (update != null)
        {
          update.close();
        }
        if (connection != null)
        {
          connection.close();
        }
      }
      catch (SQLException eSQL)
      {
        eSQL.printStackTrace();
      }
    }
  }

  /**
   * Replace or insert the values for the given key.
   * @param inc the key/value and language/value pairs to replace or
   *        insert.
   */
  public void setStrings(
    StringsKeySet inc,
    Date rawChanged,
    ImportResults results)
    throws LanguageException
  {
    // A null key is rejected with code 7 before any connection is opened.
    final String key = inc.getKey();
    if (key == null)
    {
      throw new LanguageException(7);
    }

    // Unlike addStrings, a missing date is stored as SQL NULL here instead of the current time.
    Timestamp changeDate = null;
    if (rawChanged != null)
    {
      changeDate = new Timestamp(rawChanged.getTime());
    }

    Connection connection = null;

    // The following sql statements are used:
    PreparedStatement insert = null;
    PreparedStatement update = null;

    try
    {
      connection = ConnectionFactory.getConnection();
      insert = connection.prepareStatement(INSERT_DATA);
      update = connection.prepareStatement(UPDATE_DATA);

      // We'll try to insert every record (mark 1),
      // then update it if there was an exception saying it was
      // a duplicate record (mark 2).

      Iterator iLanguageValuePairs = inc.iterateLanguageValuePairs();
      while (iLanguageValuePairs.hasNext())
      {
        StringsKeySet.Tuple tvp
          = (StringsKeySet.Tuple) iLanguageValuePairs.next();

        final String sLanguageId = tvp.getTag();
        // NFC turns, for example, an "e" followed by a combining acute accent into the single
        // precomposed character. Stored text and the searchTextInfos inputs, which are normalized
        // the same way, then compare equal.
        final String minimalString = tvp.getValue();

        // Values are stored in Unicode normalization form NFC.
        final String sValue = Normalizer.normalize(
          minimalString, Normalizer.NFC );

        // The results object is optional. When present, the attempt is counted and a row is
        // recorded with the normalized value before the write, so an attempt is counted even when
        // the write then fails.
        ImportResults.Row row = null;
        if (results != null)
        {
          ++results.m_attempts;
          row = results.addRow(key, sLanguageId, sValue);
        }

        try
        {
          // Mark 1, the insert.
          // Assume 1st: it will fail if it's not true.
          insert.setString(1, key);
          insert.setString(2, sLanguageId);
          insert.setString(3, sValue);
          if (changeDate == null)
          {
            insert.setNull(4, java.sql.Types.TIMESTAMP);
          }
          else
          {
            insert.setTimestamp(4, changeDate);
          }
          // The version comes from each tuple rather than the fixed 1 used by addStrings.
          insert.setInt(5, tvp.getVersion());
          insert.executeUpdate();

          if (results != null)
          {
            ++results.m_inserts;
            row.setUpdate(false); // an insert
          }
        }
        catch (SQLException eSQL)
        {
          // assume 2nd
          final String sqlState = eSQL.getSQLState();
          // Same fallback as addStrings: a duplicate row turns into an update of that key and
          // language, and the row is marked as an update in the results.
          if (DAOUtil.isDuplicateRow(sqlState) == true)
          {
            update.setString(1, sValue);
            if (changeDate == null)
            {
              update.setNull(2, java.sql.Types.TIMESTAMP);
            }
            else
            {
              update.setTimestamp(2, changeDate);
            }
            update.setInt(3, tvp.getVersion());
            update.setString(4, tvp.getTag());
            update.setString(5, key);
            update.executeUpdate();

            if (results != null)
            {
              ++results.m_updates; // an update
              row.setUpdate(true);
            }
          }
          else
          {
            throw eSQL;
          }
        }
      }
      // Invalidation happens only after all language pairs for the key were written.
      internalSetDirty();
    }
    catch (SQLException e)
    {
      throw new LanguageException(1,e);
    }
    finally
    {
      try
      {
        if (insert != null)
        {
          insert.close();
        }
        if (update != null)
        {
          update.close();
        }
        if (connection != null)
        {
          connection.close();
        }
      }
      catch (SQLException eSQL)
      {
        eSQL.printStackTrace();
      }
    }
  }

  /**
   * Whether the cache is dirty and so will be reloaded on next access.
   * @return true if cache is dirty.
   */
  public static boolean isDirty()
  {
    // Also true before the first load and after setDirty, until loadData assigns a new map.
    return (s_cachedData == null);
  }

  /**
   * Get a version number for the local VM.
   * @return the version number.
   */
  public static long getVersion()
  {
    // Starts at 0 when the class loads and counts setDirty calls in this VM.
    return s_cacheVersion;
  }

  /**
   * This method should be called whenever the strings are changed
   * locally so that this VM flushes it's cache.
   */
  public static void setDirty()
  {
    // The counter is raised before the map is dropped, so the next loadData stamps each language
    // map's VERSION_KEY with the new value.
    ++s_cacheVersion;
    s_cachedData = null;
  }
  /**
   * Clears the local cache through setDirty, then calls
   * LanguageManagement.broadcastLocalInvalidation with the tag "localToLocal"; every write method
   * in this class invalidates through here.
   */
  private static void internalSetDirty()
  {
    setDirty();
    LanguageManagement.broadcastLocalInvalidation(
      "localToLocal");
  }

  /**
   * Load the internal language data from the database.
   */
  private void loadData() throws LanguageException
  {
    // Reloads when the map is null or when caching is disabled. With caching off, every
    // getLanguages or getStrings call reads the whole table again.
    if(isDirty() || !StringsSupport.isCacheEnabled())
    {
      // Rows go into a local map, and the static field is assigned only after all rows and version
      // entries are in. A failed read therefore leaves s_cachedData as it was.
      Map cachedData = new HashMap();
      Connection connection = null;
      Statement statement = null;
      ResultSet rs = null;
      try
      {
        connection = ConnectionFactory.getConnection();
        statement = connection.createStatement();
        rs = statement.executeQuery(SQL_GETALL_DATA);
        while (rs.next() == true)
        {
          doDataRow(cachedData,rs);
        }
        // put in the version key-value pair for each language:
        Iterator iLanguages = cachedData.keySet().iterator();
        while(iLanguages.hasNext() == true)
        {
          String language = (String) iLanguages.next();
          Map langMap = (Map) cachedData.get(language);
          // For example, after three setDirty calls each language map holds VERSION_KEY mapped to
          // "3".
          langMap.put(VERSION_KEY,String.valueOf(s_cacheVersion));
        }
        s_cachedData = cachedData;
      }
      catch (SQLException e)
      {
        throw new LanguageException(1,e);
      }
      finally
      {
        try
        {
          if (statement != null)
          {
            statement.close();
          }
          if (connection != null)
          {
            connection.close();
          }
        }
        catch (SQLException eSQL)
        {
          eSQL.printStackTrace();
        }
      }
    }
  }

  /**
   * Puts one row into the per-language map, creating that language's map on its first key. A
   * second row with the same key and language overwrites the first value.
   */
  private void doDataRow(Map cachedData, ResultSet rs)
    throws SQLException
  {
    String key = rs.getString(1);
    String language = rs.getString(2);
    String value = rs.getString(3);

    Map thisLangsMap = (Map) cachedData.get(language);
    if(thisLangsMap == null)
    {
      thisLangsMap = new HashMap();
      cachedData.put(language, thisLangsMap);
    }

    thisLangsMap.put(key,value);
  }

  /**
   * Returns the text before the first slash, so "scd/dialog/ok" gives "scd". A key without a slash
   * gives null, and a leading slash gives an empty string.
   */
  public static String extractPrefix(String sKey)
  {
    final int iSeperator = sKey.indexOf("/");
    if (iSeperator == -1)
    {
      return null;
    }
    return sKey.substring(0, iSeperator);
  }

  /**
   * Builds one TextRowBean per language row for the key. SQL errors are printed, not thrown, and
   * the bean is returned holding whatever rows were read before the failure.
   */
  public TextInfoBean getTextInfo(String sKey)
  {
    TextInfoBean textInfo = new TextInfoBean(sKey);
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try
    {
      connection = ConnectionFactory.getConnection();
      statement = connection.prepareStatement(SQL_GET_BY_KEY);
      statement.setString(1, sKey);
      rs = statement.executeQuery();
      while (rs.next() == true)
      {
        String sLanguage = rs.getString(1);
        String sValue = rs.getString(2);
        // The full Timestamp is kept here, whereas getStrings and queryForTextInfos convert it to
        // java.sql.Date.
        Timestamp sChanged = rs.getTimestamp(3);
        int version = rs.getInt(4);
        textInfo.add(
          new TextRowBean(sLanguage, sValue, sChanged, version));
      }
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (statement != null)
        {
          statement.close();
        }
        if (connection != null)
        {
          connection.close();
        }
      }
      catch (SQLException eSQL)
      {
        eSQL.printStackTrace();
      }
    }
    return textInfo;
  }

  /**
   * Convenience method for DAOs.
   * @param sKey the key to add the value to.
   * @param sLanguage the target language of the value.
   * @param sValue the value for the key for the given language.
   */
  public void set(String sKey, String sLanguage, String sValue)
    throws LanguageException
  {
    // Writes one pair through addStrings, dated now and with version 1, inserting or updating as
    // needed.
    StringsLanguageSet bulk = new StringsLanguageSet(sLanguage);
    bulk.addString(sKey, sValue);
    addStrings(bulk, new Date());
  }

  /**
   * Matches keys starting with the prefix, so "scd/" matches "scd/dialog/ok". Errors are printed
   * and give an empty or partial list.
   */
  public List getKeys(String sPrefix)
  {
    List listOut = new ArrayList();
    String sqlTemplate = SQL_GET_KEYS_BY_PREFIX;
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try
    {
      connection = ConnectionFactory.getConnection();
      statement = connection.prepareStatement(sqlTemplate);
      statement.setString(1, sPrefix + "%");
      rs = statement.executeQuery();
      while (rs.next() == true)
      {
        String sKey = rs.getString(1);
        listOut.add(sKey);
      }
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (statement != null)
        {
          statement.close();
        }
        if (connection != null)
        {
          connection.close();
        }
      }
      catch (SQLException eSQL)
      {
        eSQL.printStackTrace();
      }
    }
    return listOut;
  }

  /**
   * @param sSelectedLanguage a language code to retrieve.
   * @param sSelectedPrefix either all, or a prefix, like "scd/" or "scd/dialog/".
   * Prefixes should match literally in the database, with no wildcard characters.
   * @return listOut a list of TextRowBean objects.
   */
  public List getStrings(String sSelectedLanguage, String sSelectedPrefix)
  {
    List listOut = new ArrayList();
    String sqlTemplate = SQL_GET_BY_PREFIX;
    boolean bAllPrefixes = false;
    // A null prefix or "all" in any letter case selects the template without a LIKE clause.
    if(sSelectedPrefix == null
    || sSelectedPrefix.compareToIgnoreCase("all") == 0)
    {
      sqlTemplate = SQL_GET_ALL_PREFIX;
      bAllPrefixes = true;
    }
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try
    {
      connection = ConnectionFactory.getConnection();
      statement = connection.prepareStatement(sqlTemplate);
      statement.setString(1, sSelectedLanguage);
      if (!bAllPrefixes)
      {
        // Only the prefix query has a second parameter; binding it for the all-prefixes template
        // would fail.
        statement.setString(2, sSelectedPrefix + "%");
      }
      rs = statement.executeQuery();
      while (rs.next() == true)
      {
        String sKey = rs.getString(1);
        String sValue = rs.getString(2);
        java.sql.Date sDate = null;
        // the changed dates are allowed to be null.
        Timestamp changed = rs.getTimestamp(3);
        if(changed != null)
        {
          sDate = new java.sql.Date(changed.getTime());
        }
        int version = rs.getInt(4);
        // Despite the first constructor argument, setKey is also called so the bean carries the
        // key explicitly.
        TextRowBean textRowBean = new TextRowBean(sKey, sValue, sDate, version);
        textRowBean.setKey(sKey);
        listOut.add(textRowBean);
      }
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (statement != null)
        {
          statement.close();
        }
        if (connection != null)
        {
          connection.close();
        }
      }
      catch (SQLException eSQL)
      {
        eSQL.printStackTrace();
      }
    }
    return listOut;
  }

  /**
   * Reads the same StringsSupport flag that loadData checks before deciding to reload.
   */
  public static boolean isCacheEnabled()
  {
    return StringsSupport.isCacheEnabled();
  }

  public static void setCacheEnabled(boolean cacheEnabled)
  {
    StringsSupport.setCacheEnabled(cacheEnabled);
  }

  /**
   * Delete all of the tuples identified by the primary Key argument.
   * @param sKey the primary key.
   */
  public void deleteKey(String sKey)
  {
    // Removes the rows of the key in every language. Errors are printed, not thrown, and since
    // internalSetDirty follows executeUpdate, a failed delete leaves the cache as it was.
    String sqlTemplate = DELETE_KEY_TEMPLATE;

    Connection connection = null;
    PreparedStatement statement = null;

    try
    {
      connection = ConnectionFactory.getConnection();
      statement = connection.prepareStatement(sqlTemplate);
      statement.setString(1, sKey);
      statement.executeUpdate();
      internalSetDirty();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (statement != null)
        {
          statement.close();
        }
        if (connection != null)
        {
          connection.close();
        }
      }
      catch (SQLException eSQL)
      {
        eSQL.printStackTrace();
      }
    }
  }
  /**
   * Unlike deleteKey, a failure here is thrown as LanguageException code 1, and the cache is
   * invalidated only after the update ran.
   */
  public void renameKey(String sOldKey, String sNewKey) throws LanguageException
  {
    String sqlTemplate = RENAME_KEY_TEMPLATE;

    Connection connection = null;
    PreparedStatement statement = null;

    try
    {
      connection = ConnectionFactory.getConnection();
      statement = connection.prepareStatement(sqlTemplate);
      statement.setString(1, sNewKey);
      statement.setString(2, sOldKey);
      statement.executeUpdate();
      internalSetDirty();
    }
    catch (SQLException e)
    {
      throw new LanguageException(1,e);
    }
    finally
    {
      try
      {
        if (statement != null)
        {
          statement.close();
        }
        if (connection != null)
        {
          connection.close();
        }
      }
      catch (SQLException eSQL)
      {
        eSQL.printStackTrace();
      }
    }
  }


  /**
   * @param sPrefix the prefix to search for.
   * @return an array of TextInfoBean objects.
   */
  public TextInfoBean[] getTextInfos(String sPrefix)
  {
    // Returns one TextInfoBean per matching key with all its language rows. The array order
    // follows HashMap iteration, not key order.
    String sqlTemplate = SQL_GET_ALL_FOR_PREFIX;

    Map textInfoMap =
      queryForTextInfos(sqlTemplate, new String[] {sPrefix + "%"});
    TextInfoBean[] infoArray =
      (TextInfoBean[]) textInfoMap.values().toArray(new TextInfoBean[0]);
    return infoArray;
  }

  /**
   * Overload for SQL without parameters; it binds an empty array.
   */
  private Map queryForTextInfos(String sql)
  {
    return queryForTextInfos(sql, new String[0]);
  }

  /**
   * Builds a run of comma-separated markers, for example 3 gives "?, ?, ?" and 0 gives an empty
   * string.
   */
  private static String placeholders(int count)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < count; ++i)
    {
      if (i > 0)
      {
        sb.append(", ");
      }
      sb.append('?');
    }
    return sb.toString();
  }

  /**
   * Binds each parameter in order as a string, then groups the rows by key into TextInfoBean
   * objects, one TextRowBean per language row. SQL errors are printed, and the map built so far is
   * returned.
   */
  private Map queryForTextInfos(String sql, String[] params)
  {
    Map textInfoMap = new HashMap();
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try
    {
      connection = ConnectionFactory.getConnection();
      statement = connection.prepareStatement(sql);
      for (int i = 0; i < params.length; ++i)
      {
        statement.setString(i + 1, params[i]);
      }
      rs = statement.executeQuery();
      while (rs.next() == true)
      {
        String key = rs.getString(1);
        String language = rs.getString(2);
        String value = rs.getString(3);
        java.sql.Date sDate = null;
        // the changed dates are allowed to be null.
        Timestamp changed = rs.getTimestamp(4);
        if(changed != null)
        {
          sDate = new java.sql.Date(changed.getTime());
        }
        int version = rs.getInt(5);
        TextInfoBean textInfo = (TextInfoBean) textInfoMap.get(key);
        if(textInfo == null)
        {
          textInfo = new TextInfoBean(key);
          textInfoMap.put(key,textInfo);
        }
        TextRowBean textRowBean =
          new TextRowBean(language, value, sDate, version);
        textRowBean.setKey(key);
        textInfo.add(textRowBean);
      }
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (statement != null)
        {
          statement.close();
        }
        if (connection != null)
        {
          connection.close();
        }
      }
      catch (SQLException eSQL)
      {
        eSQL.printStackTrace();
      }
    }
    return textInfoMap;
  }

  public TextInfoBean[] searchTextInfos(
    String searchText, int locus, String[] arrLanguages)
  {
    // The search text is normalized like stored values and wrapped in % on both sides, so it
    // matches anywhere within the column.
    searchText = Normalizer.normalize(searchText, Normalizer.NFC);
    String selectLanguages = null;

    String sqlTemplate = SQL_SEARCH_TEMPLATE;
    List params = new ArrayList();
    params.add("%" + searchText + "%");
    // A null or empty language array keeps the template without {1} and searches every language;
    // selectLanguages then stays null and is not used.
    if (arrLanguages != null && arrLanguages.length > 0)
    {
      sqlTemplate = SQL_SEARCH_TEMPLATE_WHERE;
      selectLanguages = placeholders(arrLanguages.length);
      params.addAll(Arrays.asList(arrLanguages));
    }

    String column = WHERE_COL[locus];
    Object[] args = new Object[]
      {
        column,
        selectLanguages
      };

    // For example, locus 1 with languages "en" and "de" yields "... WHERE VALUE LIKE ? AND LANG IN
    // (?, ?)" with parameters "%text%", "en", "de".
    String sql = MessageFormat.format(sqlTemplate, args);

    Map textInfoMap = queryForTextInfos(
      sql, (String[]) params.toArray(new String[params.size()]));
    TextInfoBean[] infoArray =
      (TextInfoBean[]) textInfoMap.values().toArray(new TextInfoBean[0]);
    return infoArray;
  }

  /**
   * Searches the values of the given language for an exact match.
   * @return the first match, or null if there is none.
   */
  public TextInfoBean searchTextInfos(
    String sLine,
    String sLanguage)
  {
    // Finds values equal to the normalized line in one language. Several keys can match, and
    // infoArray[0] is whichever comes first in HashMap iteration.
    sLine = Normalizer.normalize(sLine, Normalizer.NFC);

    String column = WHERE_COL[LOCUS_VALUES];
    Object[] args = {column};
    String sql = MessageFormat.format(SQL_SEARCH_EXACT_TEMPLATE, args);

    Map textInfoMap =
      queryForTextInfos(sql, new String[] {sLine, sLanguage});
    TextInfoBean[] infoArray =
      (TextInfoBean[]) textInfoMap.values().toArray(new TextInfoBean[0]);
    TextInfoBean textInfoBean = null;
    if(infoArray.length != 0)
    {
      textInfoBean = infoArray[0];
    }
    return textInfoBean;
  }

  /**
   * Delete all of the tuples in the database for a give language, e.g. "ja".
   * @param sCode the language code.
   */
  public void deleteLanguage(String sCode) throws LanguageException
  {
    // A null code returns without touching the database or the cache.
    if(sCode == null)
    {
      return;
    }
    try
    {
      Connection connection = null;
      PreparedStatement statement = null;
      try
      {
        connection = ConnectionFactory.getConnection();
        statement = connection.prepareStatement(DELETE_TEMPLATE);
        statement.setString(1, sCode);
        statement.executeUpdate();
        // The cache is invalidated only after the delete succeeded; close failures in the finally
        // block are wrapped as code 1 by the outer catch.
        internalSetDirty();
      }
      finally
      {
        if (statement != null)
        {
          statement.close();
        }
        if (connection != null)
        {
          connection.close();
        }
      }
    }
    catch (SQLException eSQL)
    {
      throw new LanguageException(1,eSQL);
    }
  }

  public void createTranslation(ITranslator translator, String sSourceLangCode)
    throws LanguageException
  {
    // The target language is the translator's own code.
    createTranslation(translator, sSourceLangCode, translator.getCode());
  }

  public void createTranslation(
    ITranslator translator, String sSourceLangCode, String sClientCode)
    throws LanguageException
  {
    try
    {

      String sTargetLangCode = null;
      // A null client code falls back to the translator's code. The target language's existing
      // rows are then deleted on a separate connection, which also invalidates the cache before
      // the new rows are written.
      if(sClientCode == null)
      {
        sTargetLangCode = translator.getCode();
      }
      else
      {
        sTargetLangCode = sClientCode;
      }

      // delete the old one first
      deleteLanguage(sTargetLangCode);

      Connection connection = null;
      PreparedStatement statement = null;
      try
      {
        connection = ConnectionFactory.getConnection();
        // All source pairs are read into memory on this connection before the insert statement is
        // prepared.
        List listPairs = getSourceStrings(connection, sSourceLangCode);
        statement = connection.prepareStatement(
          "INSERT INTO SPSSL10N_DATA (TEXTKEY, LANG, VALUE, VERSION) VALUES(?, ?, ?, 0)");

        final int nSize = listPairs.size();
        int iSize = 0;
        while(iSize < nSize)
        {
          TagValuePair pair = (TagValuePair) listPairs.get(iSize);
          final String sValue = pair.getValue();
          final String sTranslation = translator.translate(sValue);
          // The translator's string count is raised once per translated value, before that row is
          // inserted.
          translator.addStringCount();
          statement.setString(1,pair.getTag());
          statement.setString(2,sTargetLangCode);
          statement.setString(3,sTranslation);
          // execute the prepared statement
          statement.executeUpdate();

          ++iSize;
        }
        // Invalidates again after the inserts, so readers see the new translation rather than the
        // emptied language.
        internalSetDirty();
      }
      finally
      {
        if (statement != null)
        {
          statement.close();
        }
        if (connection != null)
        {
          connection.close();
        }
      }
    }
    catch (SQLException eSQL)
    {
      throw new LanguageException(1,eSQL);
    }
  }

  /**
   * Uses the caller's connection and leaves it open, closing only its own statement. SQL errors
   * propagate to createTranslation.
   */
  private List getSourceStrings(Connection connection, String sSourceLangCode)
    throws SQLException
  {
    List listOut = new ArrayList();
    String sqlTemplate = TRANSLATION_SOURCE_TEMPLATE;

    PreparedStatement statement = null;
    ResultSet rs = null;
    try
    {
      statement = connection.prepareStatement(sqlTemplate);
      statement.setString(1, sSourceLangCode);
      rs = statement.executeQuery();
      while (rs.next() == true)
      {
        TagValuePair pair
          = new TagValuePair(rs.getString(1),rs.getString(2));
        listOut.add(pair);
      }
    }
    finally
    {
      if (statement != null)
      {
        statement.close();
      }
    }
    return listOut;
  }

  public static String getSource()
  {
    return null;
  }
}
