package com.sybase.configurator.components;

import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;
import com.sybase.configurator.utils.NoReposException;
import com.sybase.management.WBEM.repository.CIMRepository;
import com.sybase.sis.cim.CIMCollectionNotFoundException;
import com.sybase.sis.cim.CIMObjects;
import com.sybase.sis.cim.CIMSetting;
import com.sybase.sis.cim.ProductID;
import com.sybase.sis.wizardbean.SetSuiteWizard;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Dictionary entries are stored as tags in a properties object and the
 * values are stored as the values for the tags. Random access to the
 * dictionary entries may be accomplished using
 * {@link #addVar(java.lang.String,java.lang.String,boolean) addVar()},
 * {@link #check(java.lang.String) check()} or
 * {@link #query(java.lang.String) query()}. The whole dictionary can be stringified into one huge string
 * that can be passed around.
 * <p>
 * String substitution for variable references of the form <code>$(var)</code> may be accomplished using
 * <code>public static String
 * {@link #expand(java.lang.String text) expand(java.lang.String text)
 * }</code>. <code>$(SYBASE)</code> is special and it will return the root install directory.
 * Variables whose names end in <code>dir</code> or <code>installed</code> are
 * looked up in the repository instead of the dictionary.
 *
 */
public class CfgDictionary
{

  /**
   * Single shared instance; every static method works on this object, so the dictionary is
   * process-wide.
   */
  private static CfgDictionary _thisDict = new CfgDictionary();
  /**
   * Stays null until loadDataFromRepos runs, and then maps managed system element IDs of the
   * current repository to their settings. saveToRepositoryObject relies on it having been filled.
   */
  private static Hashtable _settings;
  /**
   * Caches product name to managed system element ID, or NOT_INSTALLED, so each product hits the
   * repository only once. The cache key ignores the version passed to query.
   */
  private static Hashtable _productToMSE = new Hashtable();

  private static final String NOT_INSTALLED = "NOT_INSTALLED";

  /**
   * The repository lookup path
   */
  public static final String DEFLOC = "$(SYBASE)/repository.cfg";

  public static final String MACHINE = "MACHINE";

  /**
   * What to look for in the input to signal the start of a dictionary substitution entry.
   */
  public static final String VARTAGSTART = "$(";

  /**
   * What to look for in the input to signal the end of a dictionary substitution entry.
   */
  public static final String VARTAGEND = ")";
  /**
   * Indication in calls to addVar() not to overwrite any existing values.
   */
  public static final boolean NOOVERWRITE = true;
  /**
   * Indication in calls to addVar() to overwrite any existing values.
   */
  public static final boolean OVERWRITE = false;

  private Properties _dict;
  private Vector _entries;
  /**
   * Normalized tags added or removed since the last logEntries or clear. Duplicates are possible
   * because add appends on every call.
   */
  private Vector _holdEntries;

  private boolean _changed = false;


  /**
   * Set after the first failed save and never reset, so a later save failure anywhere in the run
   * fails at once, without waiting.
   */
  private static boolean _triedOnce = false;

  Vector _remoteDictionaries;

  private CfgDictionary()
  {
    _dict = new Properties();
    _holdEntries = new Vector();
    _remoteDictionaries = new Vector();
  }

  /**
   * Remove a dictionary entry.
   *
   * @param tag The name of the variable.
   */
  public void remove(String tag)
  {
    // Tags are normalized by turning dots into underscores and lowercasing, so "Foo.Bar" and
    // "foo_bar" name the same entry.
    String newTag = tag.replace('.', '_').toLowerCase();
    _dict.remove(newTag);
    _holdEntries.remove(newTag);
    _changed = true;
  }

  /**
   * Add a dictionary entry, overwriting any existing value.
   *
   * @param tag The name of the variable.
   *
   * @param data The value of the variable.
   */
  public void add(String tag, String data)
  {
    String newTag = tag.replace('.', '_').toLowerCase();
    _dict.setProperty(newTag, data);
    _holdEntries.addElement(newTag);
    _changed = true;
  }

  /**
   * Check to see if <code>tag</code> exists in the dictionary
   *
   * @param tag The name of the variable.
   * @return true The entry is in the dictionary
   */
  public boolean check(String tag)
  {
    String newTag = tag.replace('.', '_').toLowerCase();
    return _dict.containsKey(newTag);
  }

  public String get(String tag)
  {
    String newTag = tag.replace('.', '_').toLowerCase();
    return _dict.getProperty(newTag);
  }

  public static boolean hasAnythingChanged()
  {
    return _thisDict._changed;
  }

  /**
   * Set a dictionary entry with no expansion of the dictionary entry name or value.
   *
   * @param tag Name of the variable.
   *
   * @param value Value of the variable.
   *
   * @param noOverwrite Do not overwrite any existing setting.
   */
  public static void addVar(String tag, String value, boolean noOverwrite)
  {
    // With NOOVERWRITE an existing entry, even an empty one, is kept. The check goes to the
    // dictionary only, not the repository.
    if (noOverwrite && _thisDict.check(tag))
      return;
    _thisDict.add(tag, value);
  }

  public static void addVar(String tag, String value)
  {
    _thisDict.add(tag, value);
  }

  public static void removeVar(String tag)
  {
    _thisDict.remove(tag);
  }

  public static void prependVar(String tag, String newValue)
  {
    // This goes through query, so for names ending in dir or installed the repository value is
    // prefixed and the result is then stored in the dictionary.
    String value = query(tag);
    if (value == null)
      value = newValue;
    else value = newValue + value;
    _thisDict.add(tag, value);
  }

  public static void appendVar(String tag, String newValue)
  {
    String value = query(tag);
    if (value == null)
      value = newValue;
    else value += newValue;
    _thisDict.add(tag, value);
  }

  /**
   * Checks to see if a variable is contained in the dictionary.
   *
   * @param tag Name of the variable.
   *
   * @return true If the variable exists.
   */
  public static boolean contains(String tag)
  {
    // Normalizing here is harmless because check normalizes again, and a second pass gives the
    // same tag.
    String newTag = tag.replace('.', '_').toLowerCase();
    return _thisDict.check(newTag);
  }

  /**
   * Checks the local and remote repositories for a variable
   *
   * @param name The name of the variable.
   * @return true The entry is in the dictionary
   */
  public static boolean containsLocalAndRemote(String name)
  {
    String tag = name.replace('.', '_').toLowerCase();
    boolean check = _thisDict.check(tag);
    if (!check)
    {
      Vector products = _thisDict.queryRemoteList(tag);
      if (products.size() > 0)
        check = true;
    }
    return check;
  }



  /**
   * Look up the specified variable. Names ending in <code>dir</code> or
   * <code>installed</code> are resolved from the repository; all others
   * come from the dictionary, which returns null if the entry is absent.
   *
   * @param vtag The variable tag looked up in the dictionary.
   * @return The actual value looked up in either the repository or dictionary.
   */
  public static String query(String vtag)
  {
    // An empty version is passed to ProductID when the repository is consulted.
    return query(vtag, "");
  }

  /**
   * Look up the specified variable. Names ending in <code>dir</code> or
   * <code>installed</code> are resolved from the repository; all others
   * come from the dictionary, which returns null if the entry is absent.
   *
   * @param vtag The variable tag looked up in the dictionary.
   * @param version The version of the product.
   * @return The actual value looked up in either the repository or dictionary.
   */
  public static String query(String vtag, String version)
  {
    vtag = vtag.trim();
    Log.printTrace("Query looking for:" + vtag);
    // SYBASE is the suite's root when an installer set one, else the dictionary's value
    if (vtag.equals("SYBASE") && SetSuiteWizard.getRootInstallDirectory() != null)
      return SetSuiteWizard.getRootInstallDirectory();

    String value = "";

    // The suffix test runs on the raw tag before normalization, so "prod.dir" goes to the
    // repository. Matching is case-sensitive, so "prod.DIR" is looked up in the dictionary, and
    // so is a tag without a dot, such as a stored "prod_dir".
    if ((vtag.endsWith("dir") || vtag.endsWith("installed")) && vtag.indexOf('.') != -1)
    {
      String prop;

      // Product is everything before the last dot.
      int pos = vtag.lastIndexOf(".");
      prop = vtag.substring(pos + 1);
      String product = vtag.substring(0, pos);
      try
      {
        // A cached NOT_INSTALLED marker stops repeated repository lookups for missing products.
        String mseId = (String) _productToMSE.get(product);

        if (mseId == null)
        {
          CIMRepository repos = CfgRequest.getRepository();
          CIMObjects cim = new CIMObjects(repos);
          Iterator e = cim.getLocalManagedSystemElementIDs(new ProductID(product, version));
          if (e.hasNext())
            mseId = e.next().toString();
          else mseId = NOT_INSTALLED;
          _productToMSE.put(product, mseId);

        }

        if (prop.equals("installed"))
        {
          if (mseId.equals(NOT_INSTALLED))
            value = "false";
          else value = "true";
        }

        else if (mseId.equals(NOT_INSTALLED))
        {
          Log.println("Product " + product + " is not defined in" +
                      " the repository");
          value = product + " NOT INSTALLED";
        }

        else
        {
          // A Path property that is null or the literal string "null" is only logged and is still
          // returned as the value.
          value = CIMSetting.getSetting(mseId).getProperty("Path");

          if (value == null || value.equalsIgnoreCase("null"))
            Log.println("Path is not defined");
        }

      }

      catch (CIMCollectionNotFoundException exc)
      {
        Log.printTrace("ERROR: Exception in Query " + exc.getMessage());
        Ui.inform(Msgs.getMsg("t5"), exc.getMessage());
      }

      catch (Exception exc)
      {
        Log.printTrace("ERROR: Query " + exc.getMessage());
        Ui.informAbort(Msgs.getMsg("t5"), exc.getMessage());
      }

    }
    else
    {
        Log.println("Dictionary:" + _thisDict);
        // The dictionary path returns null for an unknown tag, unlike the repository path.
        vtag = vtag.replace('.', '_').toLowerCase();
        value = _thisDict.get(vtag);
        Log.printTrace("Value from repository:" + value);
    }


    return value;
  }

  /**
   * Expands all substitution entries in a string. The format of the
   * substitution entries are expected to be of the form
   * <code>$(key_value)</code> where <code>key_value</code> is present
   * in the dictionary or the repository as the key to lookup to
   * obtain a replacement substitution value. If a key is not found
   * an empty string is substituted and added to the dictionary.
   * If a substitution entry is not terminated the string is returned
   * unexpanded.
   *
   * @param s The string to keep expanding.
   * @return null Only returned if <code>s</code> is null.
   * @see #add
   */
  public static String expand (String s)
  {
    if (s == null)
      return null;

    int i = 0, n = 0, l = 0, end;
    StringBuffer b = new StringBuffer((l = s.length()));
    // An empty input returns an empty string without any lookups.
    if (l == 0)
      return b.toString();

    for (n = s.indexOf(VARTAGSTART, i); n >= 0;
         n = s.indexOf(VARTAGSTART, i))
    {
      b.append(s.substring(i, n));
      // find terminator, check for success
      if ( (end = s.indexOf(VARTAGEND, n+1)) == -1) {
        Ui.inform(Msgs.getMsg("t6"), Msgs.getMsg("m26"));
        Log.printTrace("Invalid substitution request '" + s + "'");
        // An unterminated reference discards everything built so far. Resetting i to 0 makes the
        // tail append below copy the whole original string, so the input comes back unexpanded.
        i = 0;
        b = new StringBuffer(l);
        break;
      }

      String var = s.substring(n+VARTAGSTART.length(), end);
      Log.println("Located var '" + var + "'");
      // Each substituted value is inserted once and not expanded again. For example, with
      // x="$(y)", "$(x)" becomes "$(y)".
      String sub = query(var);
      if (sub == null)
      {
        String msg = Msgs.getMsg("m25") + " '" + var + "'";
        Log.printTrace("Unable to locate variable '" + var + "'");
        Ui.inform(Msgs.getMsg("t14"), msg);
        sub = "";
        // The unknown variable is recorded as an empty entry, so later expansions of it stay
        // silent.
        addVar(var, sub);
      }
      b.append(sub);
      i = end + VARTAGEND.length();
    }

    if (i < l)
      b.append(s.substring(i, l));

    return b.toString();
  }

  /**
   * Dump the dictionary entries.
   *
   * @return An enumeration of DictionaryEntry objects, one for each entry.
   * @see DictionaryEntry
   */
  public static Enumeration getDictionaryEntries()
  {
    Enumeration e = _thisDict._dict.keys();
    String key;
    // Values are resolved through query; the stored keys hold no dots, so each shows its stored
    // value.
    String machine = CfgDictionary.query(CfgDictionary.MACHINE);
    _thisDict._entries = new Vector(_thisDict._dict.size());
    while (e.hasMoreElements())
    {
      key = (String) e.nextElement();
      DictionaryEntry entry = new DictionaryEntry(machine, key,
                             CfgDictionary.query(key));
      _thisDict._entries.addElement(entry);
    }
    return _thisDict._entries.elements();
  }

  /**
   * Obtain properties which comprise the dictionary.
   *
   * @return All dictionary entries as properties.
   */
  public static Properties getProps()
  {
    Properties prop = new Properties();
    Enumeration en = _thisDict._dict.keys();
    while (en.hasMoreElements())
    {
      String symbol = (String)en.nextElement();
      prop.put(symbol, CfgDictionary.query(symbol));
    }
    return prop;
  }

  /**
   * Stringify the dictionary entries into one long string.
   *
   * @return All dictionary entries as one long string.
   */
  public String stringify()
  {
    Enumeration e = getDictionaryEntries();
    StringBuffer entries = new StringBuffer();
    while (e.hasMoreElements())
    {
      DictionaryEntry entry = (DictionaryEntry) e.nextElement();
      entries.append(entry.stringify());
    }
    return entries.toString();
  }

  /**
   * Clear the dictionary.
   *
   */
  public static void clear()
  {
    _thisDict._dict.clear();
    _thisDict._holdEntries.clear();
    _thisDict._changed = false;
  }

  public static CfgDictionary getDictionary()
  {
    return _thisDict;
  }

  public static void logEntries()
  {
    _thisDict._holdEntries.clear();
    _thisDict._changed = false;
  }

  public static Enumeration getLoggedEntries()
  {
    // Reading the logged entries clears the changed flag but keeps the list. Only logEntries or
    // clear empties it.
    _thisDict._changed = false;
    return _thisDict._holdEntries.elements();
  }

  public static void loadRemoteDictionary(Properties p)
  {
    _thisDict.addRemoteDictionary(p);
  }

  public static Vector queryRemote(String name)
  {
    String tag = name.replace('.', '_').toLowerCase();
    return _thisDict.queryRemoteList(tag);
  }

  public void addRemoteDictionary(Properties props)
  {
    // Keys are copied as given, not normalized, so queryRemoteList only matches remote keys that
    // are already lowercase with underscores.
    Hashtable table = new Hashtable();
    Enumeration en = props.propertyNames();
    String tag, value;
    while (en.hasMoreElements())
    {
      tag = (String) en.nextElement();
      value = props.getProperty(tag);
      Log.println("Adding remote dictionary entry " + tag + " = '" + value + "'");
      table.put(tag, value);
    }
    Log.println("Adding dictionary for remote host " + table.get("HOSTNAME"));
    _remoteDictionaries.add(table);
  }

  public Vector queryRemoteList(String key)
  {
    String entry;
    Hashtable dict;
    Vector values = new Vector();
    Enumeration outer = _remoteDictionaries.elements();
    while (outer.hasMoreElements())
    {
      dict = (Hashtable) outer.nextElement();
      // Returns distinct values across all remote dictionaries in load order. The result is empty,
      // not null, when nothing matches.
      entry = (String)dict.get(key);
      if (entry != null)
        if (!values.contains(entry))
          values.addElement(entry);
    }
    return values;
  }

  public static boolean saveToRepository(String mseId) throws Exception
  {
    return saveToRepositoryObject(mseId);
  }

  /**
   * Save the dictionary entries into the repository setting of the given
   * managed system element. On the first failure the save is retried once
   * after a five second wait.
   *
   * @param mseId The managed system element ID whose setting receives the dictionary.
   * @return true The dictionary was successfully saved into the repository.
   * @exception Exception One of the various reasons caused an exception.
   * @see #add add method.
   */
  public static boolean saveToRepositoryObject(String mseId) throws Exception
  {
    boolean done = false;

    try
    {
      Log.printTrace("MSE:" + mseId);
      // Throws NullPointerException when loadDataFromRepos has not run or the ID is unknown. The
      // catch below turns that into the retry and then a false result.
      CIMSetting setting = (CIMSetting) _settings.get(mseId);
      setting.setProperties(_thisDict._dict);
      done = true;
    }

    catch (Throwable exc)
    {
      if (_triedOnce)
      {
        Log.printTrace("ERROR: Exception in saveSessionToRepos " +
                       exc.getMessage());
        done = false;
      }

      else
      {
        Log.printTrace("Caught Exception." +
                       " ASA might need more time to start up. " +
                       "Wait 5 seconds");

        // Retries once by recursion after five seconds. The shared _triedOnce flag limits this to
        // one retry for the whole run.
        Thread.sleep(5000);
        _triedOnce = true;
        done = saveToRepositoryObject(mseId);
      }
    }
    return done;
  }

  /**
   * Read in all installed products of the current repository and load their
   * dictionary settings into memory.
   */
  public static void loadDataFromRepos()
  {
    _settings = new Hashtable();

    try
    {
      CIMRepository repos = CfgRequest.getRepository();
      CIMObjects cim = new CIMObjects(repos);
      Iterator e = cim.getManagedSystemElementIDs(cim.getComputerSystem());
      String mseId;

      while (e.hasNext())
      {
        mseId = e.next().toString();
        CIMSetting setting = CIMSetting.getSetting(mseId);
        _settings.put(mseId, setting);
        Properties prop = setting.getProperties();
        if (prop == null)
          continue;
        Enumeration propNames = prop.propertyNames();
        while (propNames.hasMoreElements())
        {
          String symbol = (String)propNames.nextElement();
          // Path and SettingID are per-element repository fields and are kept out of the
          // dictionary.
          if (!symbol.equalsIgnoreCase("Path"))
            if (!symbol.equalsIgnoreCase("SettingID"))
            {
              Object o = prop.get(symbol);
              // Settings from later elements overwrite earlier ones with the same normalized name.
              if (o != null)
                _thisDict.add(symbol,(String) o);
            }
        }
      }
    }

    catch (NoReposException exc)
    {
      Log.printTrace("Repository not defined in loadDataFromRepos " +
                     exc.getMessage());
    }

    catch (Exception exc)
    {
      Log.printTrace("ERROR: Exception in loadDataFromRepos " +
                     exc.getMessage());
      exc.printStackTrace();
      Ui.informAbort(Msgs.getMsg("t5"), exc.getMessage());
    }
  }

  public static String localDictToString()
  {
    StringBuffer sbuf = new StringBuffer();
    Enumeration e = _thisDict._dict.keys();
    String key, value;
    while (e.hasMoreElements())
    {
      key = (String)e.nextElement();
      value = CfgDictionary.query(key);
      // Each entry is written as "key=value" followed by the "^$%#" separator that
      // varStringToProperties splits on.
      sbuf.append(key + "=" + value + "^$%#");
    }
    return sbuf.toString();
  }

  public static Properties varStringToProperties(String list)
  {
    int pos, end;
    String var;
    Properties props = new Properties();
    if (list == null)
      list = "";

    for (pos = 0;pos < list.length();)
    {
      // Each entry must end with the separator. Trailing text without one is dropped, and parsing
      // stops there.
      end = list.indexOf("^$%#", pos);
      if (end == -1)
      {
        Log.printTrace("Skipping invalid remote dictionary - " + list);
        pos = list.length();
        continue;
      }
      var = list.substring(pos, end).trim();
      // Splits at the first "=", so values may contain "=". Keys and values are trimmed.
      int back = var.indexOf("=");
      if (back == -1)
      {
        Log.printTrace("Skipping invalid variable - " + var);
        if (end < list.length())
          pos = end + 4;
        else pos = end;
        continue;
      }
      props.put(var.substring(0, back).trim(), var.substring(back + 1).trim());
      if (end < list.length())
        pos = end + 4;
      else pos = end;
    }
    return props;
  }

  /**
   * Copy all entries from the remote dictionaries into the local dictionary
   */
  public static void moveConfigedToLocal()
  {
    Enumeration e = _thisDict._remoteDictionaries.elements();
    Hashtable dict;
    Enumeration p;
    String key;
    String value;

    while (e.hasMoreElements())
    {
      dict = (Hashtable) e.nextElement();
      p = dict.keys();

      while (p.hasMoreElements())
      {
        key = p.nextElement().toString();
        value = dict.get(key).toString();
        // Remote keys are normalized on the way in. Later remote dictionaries overwrite earlier
        // ones, and the remote list is then emptied.
        _thisDict.add(key, value);
      }

    }

    _thisDict._remoteDictionaries.clear();
  }
}
