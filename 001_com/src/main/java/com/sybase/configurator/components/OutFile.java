/*
 * Writes a text block to a file for the configurator, either as plain text or through CryptUtil's
 * encrypted read and write. The file name and the format are both expanded through CfgDictionary
 * when execute runs, not when they are set. When property escaping is on, the expanded text then
 * has its backslashes doubled. The setters parse "yes" or "no" flags before execute. execute
 * records any failure in errCode, and hasError and getErrorMsg read that state after the call.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;
import com.sybase.configurator.utils.OpSys;
import com.sybase.management.utils.CryptUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

public class OutFile extends Exec
{
    /**
     * errCode holds this value after a successful execute; hasError and getErrorMsg test its
     * length rather than comparing against the constant.
     */
    public static final String NOERR = "";
    /**
     * The three flag setters compare against these case-insensitively, so "YES", "Yes" and "yes"
     * all turn a flag on.
     */
    public static final String YES   = "yes";
    public static final String NO    = "no";

    private String     osName;
    private String     fileName;
    private String     format;
    private String     errCode;
    private boolean    append;
    private boolean    _propEscape;
    private boolean    _encrypt = false;

    /**
     * The encrypt argument only seeds the flag; a later setEncrypt call overrides it, and append
     * and property escaping start off.
     */
    public OutFile(String os, String fName, boolean encrypt)
    {
        setOSName(os);
        setFileName(fName);
        errCode = NOERR;
        setClassType("fileout");
        append = false;
        _propEscape = false;
        _encrypt = encrypt;
    }

    /**
     * A null or unrecognised value is logged and treated as "no", because
     * YES.equalsIgnoreCase(null) returns false.
     */
    public void setAppend(String a)
    {
        if (YES.equalsIgnoreCase(a))
        {
            append = true;
        }
        else if (NO.equalsIgnoreCase(a))
        {
            append = false;
        }
        else
        {
            Log.println("Invalid APPEND value recieved (" + a + ") - NO assumed ");
            append = false;
        }
    }

    public void setPropEscape(String a)
    {
        if (YES.equalsIgnoreCase(a))
        {
            _propEscape = true;
        }
        else if (NO.equalsIgnoreCase(a))
        {
            _propEscape = false;
        }
        else
        {
            Log.println("Invalid PROPERTY_ESCAPE value recieved (" + a + ") - NO assumed ");
            _propEscape = false;
        }
    }

    public void setEncrypt(String a)
    {
        if (YES.equalsIgnoreCase(a))
        {
            _encrypt = true;
        }
        else if (NO.equalsIgnoreCase(a))
        {
            _encrypt = false;
        }
        else
        {
            Log.println("Invalid ENCRYPT value recieved (" + a + ") - NO assumed ");
            _encrypt = false;
        }
    }
    
    
    public void setFormat(String fmt)
    {
        format = fmt;
    }

    public void setFileName(String aName)
    {
        fileName = aName;
    }

    /**
     * A rejected OS leaves osName at its previous value, which is still unset when the constructor
     * passes a bad one.
     */
    public void setOSName(String os)
    {
        if (OpSys.validateOS(os))
        {
            osName = os;
        }
        else
        {
            Log.println("Invalid OS specified for OutFile (" + os + ") - request ignored");
        }
    }

    public boolean hasError()
    {
        return (errCode.length() != 0);
    }

    public String getErrorMsg()
    {
        if (errCode.length() == 0)
        {
            return NOERR;
        }
        else
        {
            return Msgs.getMsg(errCode);
        }
    }

    public byte execute()
    {
        // Expansion happens on every call, so running the same OutFile twice can write to
        // different files if the dictionary changed in between.
        String       fName = CfgDictionary.expand(fileName);
        Writer       aWriter = null;

        String outBuf = CfgDictionary.expand(format); 
        
        if (_propEscape)
        { 
            // double every backslash that is not followed by a newline
            int    ndx = -1;
            int    lastNdx = 0;
            StringBuffer escaped = new StringBuffer();

            // Example: the text a\b finds the backslash at index 1, copies "a\", adds a second
            // backslash because 'b' is not a newline, then copies "b", giving a\\b.
            while (lastNdx < outBuf.length())
            {
                ndx = outBuf.indexOf('\\',lastNdx);
                if (ndx == -1)
                { 
                    escaped.append(outBuf.substring(lastNdx));
                    break;
                }
                else
                {
                    escaped.append(outBuf.substring(lastNdx,ndx+1));
                    // A backslash that is the last character has no following newline, so it is
                    // doubled too.
                    if (ndx == outBuf.length() -1)
                        escaped.append("\\");
                    else if (outBuf.charAt(ndx+1) != '\n') 
                        escaped.append("\\");
                    // Resuming one past the backslash means the doubled copy added to escaped is
                    // never rescanned.
                    lastNdx=ndx+1;
                }
            }//while
            outBuf = escaped.toString();
        }

        
        String errMsg;

        // errCode is cleared first so that hasError describes only this call, not an earlier
        // failed one.
        errCode = NOERR;
        try
        {
            File file = new File(fName);

            // Missing parent directories are created so that writing to a fresh nested path does
            // not fail; a bare file name has no parent and skips this.
            String parent = file.getParent();
            if (parent != null)
            {
                File fDir = new File(parent);
                if(!fDir.exists()) {
                    fDir.mkdirs();
                }
            }
            Ui.updateStatus();

            if (_encrypt)
            {
                StringBuffer contents = new StringBuffer();

                // Encrypted files cannot be appended in place, so append mode reads and decrypts
                // the old contents, adds the new text and rewrites the whole file.
                if (append && new File(fName).exists())
                {
                    String oldContents = "";

                    try
                    {
                        oldContents = CryptUtil.readFile(fName);
                    }
                    catch(Exception e)
                    {
                        // If the old contents cannot be read, the failure is only traced, and the
                        // file is rewritten with just the new text.
                        Log.printTrace(e.toString());
                    }

                    contents.append(oldContents);
                }

                contents.append(outBuf);

                CryptUtil.writeFile(fName, contents);
            }
            else
            {
                // The second argument makes FileWriter append rather than truncate, and the writer
                // uses the platform default encoding.
                aWriter = new FileWriter(fName, append);

                Ui.updateStatus();
                aWriter.write(outBuf, 0, outBuf.length());
                Ui.updateStatus();
            }

        }
        catch (Exception e)
        {
            errMsg = "ERROR: FileOut i/o error for '" + fName + "\n" + e.getMessage();
            Log.println(errMsg);
            // "m18" is a message key that getErrorMsg resolves through Msgs; the caller sees the
            // failure only through hasError, not through the return value.
            errCode = "m18";
            return 0;
        }
        finally
        {
            if (aWriter != null)
            {
                try
                {
                    Ui.updateStatus();
                    // A failure while closing loses the buffered data, so it sets errCode too.
                    aWriter.close();
                }
                catch (Exception e)
                {
                    errCode = "m18";
                }
            }
        }

        return 0;
    }

    /**
     * The element uses the raw, unexpanded name and format and leaves out the append, escape and
     * encrypt flags.
     */
    public String stringify()
    {
        StringBuffer buf = new StringBuffer("<fileout ");
        buf.append("OS=\"" + osName + "\" ");
        buf.append("NAME=\"" + fileName + "\">");
        buf.append(format);
        buf.append("</fileout>\n");
        return buf.toString();
    }

}
