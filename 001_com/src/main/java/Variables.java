/*
 * Keeps installer variables in one process-wide table, reached through static helpers. A name may
 * carry a modifier before "^". splitName leaves both parts in instance fields, and addVar and
 * getVar read those fields right after calling it, so these calls share state. expand replaces
 * each "$(name)" in a string with the value getVar gives for that name.
 */
import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.utils.CfgUtil;
import com.sybase.configurator.utils.Log;

import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class Variables {
  /**
   * Keys are the full names as given, modifier included.
   */
  private Hashtable vars;

  private String modifier;
  private String variable;
  private static Variables thisVar=null;

  public static final String VARTAGSTART="$(";
  public static final String VARTAGEND=")";

  /**
   * Only the first instance creates the table and becomes the singleton; any later instance keeps
   * vars null.
   */
  public Variables() {
    if(thisVar == null) {
      vars=new Hashtable();
      thisVar=this;
    }
  }


  public static Variables getVariables() {
    if(thisVar == null) {
      //this will initialize the variables
      new Variables();
    }
    return(thisVar);
  }

  /**
   * Splits at the first caret, so "ASE^compdir" gives modifier "ASE" and variable "compdir", and
   * "a^b^c" gives "a" and "b^c"; with no caret the modifier is null.
   */
  private void splitName(String sName) {
    int i=sName.indexOf("^");
    if(i == -1) {
      modifier=null;
      variable=sName;
    } else {
      modifier=sName.substring(0,i);
      variable=sName.substring(i+1);
    }
    Log.printTrace("Variable name split into modifier = " + modifier
                             + " and variable = " + variable);
  }


  public String addVar(String sName, String sVal) {
    // The reserved check tests the part after "^", so "ASE^date" is rejected as well; such calls
    // return "" and store nothing.
    splitName(sName);
    // reserved names are never stored
    if(variable.equalsIgnoreCase("SYBASE") ||
       variable.equalsIgnoreCase("date") ||
       variable.equalsIgnoreCase("locale") ||
       variable.equalsIgnoreCase("compid") ||
       variable.equalsIgnoreCase("compdir") ||
       variable.equalsIgnoreCase("version") ||
       variable.equalsIgnoreCase("drive")) {
     return("");
    }
    // Hashtable rejects a null value with NullPointerException.
    vars.put(sName, sVal);
    return(sVal);
  }

  /**
   * Reserved names are computed: compdir is the folder of the component named by the modifier
   * ("ASE^compdir"); compid and version are never stored, so they give "". Other names give what
   * addVar stored under the full name, and "" for an unknown name.
   */
  public String getVar(String sName) {
    String sStr=null;

    splitName(sName);
    if(variable.equalsIgnoreCase("SYBASE")) {
      sStr=CfgUtil.getSybase();
    } else if(variable.equalsIgnoreCase("locale")) {
      sStr=getLocale();
    } else if(variable.equalsIgnoreCase("date")) {
      sStr=DateFormat.getDateInstance().format(new Date());
    } else if(variable.equalsIgnoreCase("drive")) {
      String sybase=CfgUtil.getSybase();
      // A SYBASE of "C:\sybase" gives "C:"; a path with no colon as its second character gives "".
      sStr=(sybase.length() > 1 && sybase.charAt(1) == ':') ? sybase.substring(0,2) : "";
    } else if(variable.equalsIgnoreCase("compdir")) {
      // Without a modifier, compdir stays null and so returns "".
      if(modifier != null)
        sStr=CfgDictionary.query(modifier + ".dir");
    } else {
      sStr=(String)vars.get(sName);
    }
    return(sStr == null ? "" : sStr);
  }

  public static String getLocale() {
    return(Locale.getDefault().toString());
  }


  /**
   * Example: with x set to "1", "a$(x)b" becomes "a1b". A name runs to the first ")" after "$(",
   * so tags don't nest, and inserted values are not scanned again.
   */
  public static String expand(String sVal) {
    int nPrev = 0;
    StringBuffer sbWork=new StringBuffer(sVal.length());
    int nPos = 0;
    int nSize = sVal.length();
    // An empty string returns ""; a null string throws at length().
    if(nSize == 0)
      return(sbWork.toString());
    nPrev = 0;

    nPos = sVal.indexOf(VARTAGSTART, nPrev);
    Log.printTrace("expanding string '" + sVal + "'");

    while(nPos >= 0) {
      sbWork.append(sVal.substring(nPrev,nPos));
      nPos += VARTAGSTART.length();
      int nEnd = sVal.indexOf(VARTAGEND,nPos);
      // For "$(x)$(y", the partial result is dropped. nPrev goes back to 0 and the loop ends, so
      // the whole input is returned unchanged, even tags that had already resolved.
      if(nEnd == -1) {
        // unterminated tag: start over and keep the string unexpanded
        nPrev=0;
        nPos=-1;
        sbWork=new StringBuffer(nSize);
        continue;
      }
      String sName=sVal.substring(nPos,nEnd);
      Log.printTrace("Located var '" + sName + "'");
      sbWork.append(xlateVar(sName));
      nPrev = nEnd + VARTAGEND.length();
      nPos = sVal.indexOf(VARTAGSTART, nPrev);
    }

    // Appends the text after the last tag, or all of it when no tag matched.
    if(nPrev < nSize) {
      sbWork.append(sVal.substring(nPrev));
    }

    Log.printTrace("Expanded string: '" + sbWork + "'");

    return(sbWork.toString());
  }

  public static String xlateVar(String s) {
    return(Variables.getVariables().getVar(s));
  }


  public static String setVar(String sName, String sVal) {
    return(getVariables().addVar(sName,sVal));
  }
}
