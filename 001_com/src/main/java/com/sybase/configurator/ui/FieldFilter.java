package com.sybase.configurator.ui;

import com.sybase.configurator.components.ScreenVar;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;
import com.sybase.configurator.utils.OpSys;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A class to filter fields, used by the GUI.
 *
 */
public class FieldFilter extends PlainDocument
{

    /**
     * Hex digits
     */
    public static final String HEXDIGITS = "abcdefABCDEF1234567890";

    /**
     * Numeric digits
     */
    public static final String NUMDIGITS = "1234567890";

    /**
     * Alphabetic digits
     */
    public static final String ALPHADIGITS =
    "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Symbols allowed in a text field
     */
    public static final String SYMDIGITS = "$#@_";

    /**
     * Characters allowed in a server name
     */
    public static final String SVRNAMEDIGITS = NUMDIGITS +
            ALPHADIGITS + "_";

    /**
     * The type of field, must be a <code>ScreenVar</code> constant.
     */
    private byte type;

    /**
     * The maximum length allowed
     */
    private int length;

    /**
     * A very simple constructor, set the object-wide vars
     *
     * @param type the type of field
     * @param length the max length
     */
    public FieldFilter(byte type, int length)
    {
        // Save off the max length
        this.length = length;

        // And the type
        this.type = type;
    }

    /**
     * Perform the actual insertion by scanning the string being inserted
     * for illegal characters.
     *
     * @param offset where the string is being inserted into the existing
     * text
     * @param text the text to insert
     * @param attributes the attributes of the inserted text
     */
    public void insertString(int offset, String text, AttributeSet attributes)
    {
        // Only the accepted characters are built up here, so one bad character drops just itself
        // while the rest of the insertion still goes in.
        StringBuffer newText = new StringBuffer();
        boolean reject = false;
        String msg = "";
        String title = Msgs.getMsg("t9");

        // Reject the whole insertion if it would exceed the max length
        if  (getLength()+text.length() > length)
        {
            // An over-long insertion is dropped as a whole, not cut short. With length 10 and 8
            // chars present, pasting "abc" (8+3=11) inserts nothing.
            Toolkit.getDefaultToolkit().beep();
            Log.println("Invalid lenght for variable "+text.length());
            return;
        }

        // First see if there are any illegal characters in the text to be
        // inserted
        for  (int i = 0; i < text.length(); i++)
        {
            // The type codes match the ScreenVar types: 1 alpha, 2 numeric, 4 hex, 5 and 6 file
            // names, 8 server names. Any other type takes every character.
            switch  (type)
            {
                case  ScreenVar.ALPHA:
                    if  (isAlpha(text.charAt(i)) == false)
                    {
                        reject = true;
                        msg = Msgs.getMsg("m12");
                    }
                    break;
                case  ScreenVar.NUMERIC:
                    if  (!isNumeric(text.charAt(i)))
                    {
                        reject = true;
                        msg = Msgs.getMsg("m13") + ":" + text.charAt(i);
                    }
                    break;
                case  ScreenVar.HEX:
                    if  (!isHex(text.charAt(i)))
                    {
                        reject = true;
                        msg = Msgs.getMsg("m21");
                    }
                    break;
                case  ScreenVar.FILE:
                case  ScreenVar.EXISTFILE:
                    if  (isFile(text.charAt(i)) == false)
                    {
                        reject = true;
                        msg = Msgs.getMsg("m20");
                    }
                    break;
                // This case has no break and runs on into default, which only breaks, so the
                // effect is unchanged.
                case  ScreenVar.SERVERNAME:
                    if  (isSvrName(text.charAt(i)) == false)
                    {
                        reject = true;
                        // A null msg means the bad server-name character only beeps and shows no
                        // dialogue.
                        msg = null;
                    }
                default:
                    break;
            }

            // if  (this char is bad)
            if  (reject == true)
            {
                Toolkit.getDefaultToolkit().beep();

                // If a message exists, display it
                if  (msg != null)
                    Ui.inform(title, msg);
                // The flag is reset for every character, so one rejection doesn't make the rest of
                // the string fail.
                reject = false;
            }
            else
                newText.append(text.charAt(i));
        }

        // Put together the string to be inserted
        String toBeInserted = newText.toString();
        // An empty result skips the super call, so inserting nothing leaves the document
        // untouched.
        if  (toBeInserted.length() > 0)
        {
            try
            {
                super.insertString(offset, toBeInserted, attributes);
            }
            catch  (BadLocationException ble)
            {
            }
        }
    }

    /**
     * Checks to see if a character is alphabetic or whitespace
     *
     * @param ch the character to check
     * @return true if the character is alphabetic, false otherwise
     */
    private boolean isAlpha(char ch)
    {
        // Whitespace counts as alphabetic, so multi-word text passes an alpha field.
        if  (Character.isLetter(ch) || Character.isWhitespace(ch))
            return true;
        return false;
    }

    // Check for a digit
    private boolean isNumeric(char ch)
    {
        return Character.isDigit(ch);
    }

    // Check for a hex digit
    private boolean isHex(char ch)
    {
        // Both upper and lower case a-f pass as hex.
        return  (HEXDIGITS.indexOf(ch) != -1);
    }

    // Reject a semicolon in file names on OS type OpSys.UNIX
    private boolean isFile(char ch)
    {
        // Only a semicolon is refused, and only when OpSys.verifyOS(OpSys.UNIX) holds. Everywhere else
        // any character passes.
        return OpSys.verifyOS(OpSys.UNIX) && ch==';' ? false : true;
    }

    // Check to see if a server name has an invalid character
    private boolean isSvrName(char ch)
    {
        return  (SVRNAMEDIGITS.indexOf(ch) != -1);
    }
}
