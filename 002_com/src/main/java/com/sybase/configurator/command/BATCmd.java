package com.sybase.configurator.command;

import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.AbortComponentException;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;

import java.io.IOException;

/**
 * Runs a command line through the Windows command processor, joining several ';'-separated
 * commands into one line.
 */
public class BATCmd extends CfgCommand {

  public static final String WINNTCMD = "cmd /c start /min cmd /c";

  public static final String WIN95CMD = "Command.com";
  public static final String QUIET = "/Q";
  public static final String TMPBAT = "C:\\TEMP.BAT";

  public static final String SLASH_C = "/c";

  public BATCmd(String cmdLine) {
    super.cmdLine = cmdLine;
  }

  /**
   * Returns SUCCESS, FAILURE or the result of handleResults truncated to a byte; an I/O failure
   * also records its message in errCode.
   */
  public byte execute() throws AbortComponentException {
    int i, j, r = 0;
    String tmpCmd = CfgDictionary.expand(super.cmdLine);
    StringBuffer cmd = new StringBuffer();
    super.errCode = "";

    Log.printTrace("Command: NTBatch: Loading " + tmpCmd);

    /* ==============================================================
       Accept commands separated by ; - append &&, except for last
       ignore segments ending in \
    */
    i = 0;
    while (i < tmpCmd.length()) {
      // A ';' preceded by a backslash does not split commands: the segment up to it is dropped and
      // scanning resumes after the ';'.
      j = tmpCmd.indexOf(";", i); // to ; OR end of string
      if (j == -1) {
        j = tmpCmd.length();
      }
      // Example: "a; b;c" gives "a&&b&&c"; a trailing ';' still appends "&&" after the last
      // command.
      if (j == 0 || tmpCmd.charAt(j - 1) != '\\') {
        cmd.append(tmpCmd.substring(i, j).trim());
        if (j < tmpCmd.length()) {
          cmd.append("&&");
        }
      }
      if (j < tmpCmd.length()) {
        i = j + 1;
      } else {
        i = j;
      }
    }

    Log.printTrace("Executing NT Batch: '" + cmd + "'");
    try {
      // The command line is split on whitespace by exec itself, so arguments containing spaces are
      // not kept together.
      Process p = Runtime.getRuntime().exec(cmd.toString());

      r = (byte) handleResults(p);
    } catch (IOException ioe) {
      String errMsg = "I/O Exception: " + ioe.getMessage();
      Log.println(errMsg);
      // If the user declines to continue, the whole configuration is aborted; otherwise the step
      // only counts as failed.
      if (!Ui.confirm(errMsg, true)) {
        Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m46"));
      }
      super.errCode = ioe.getMessage();
      r = FAILURE;
    }
    return (byte) r;
  }
}
