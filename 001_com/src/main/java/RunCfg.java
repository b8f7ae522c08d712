/*
 * Runs the configurator from inside the installer. The argument string is split on whitespace into
 * an argument array, and the configurator dictionary is seeded with the host name, an installer
 * flag, SYBASE and the repository connection values taken from installer variables. A repository
 * is then opened and the configurator runs against the installer's frame.
 */
import com.sybase.configurator.Config;
import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.utils.CfgUtil;

import java.util.StringTokenizer;

import javax.swing.JFrame;

public class RunCfg extends CustomObj {
  String args="";

  public void setArgs(String sArgs) {
    args = sArgs;
  }

  public int execute() {
    StringTokenizer st = new StringTokenizer(args);
    String[] saTokens = new String[st.countTokens()];
    int y=0;
    while(st.hasMoreTokens()) {
      saTokens[y++] = st.nextToken();
    }
    CfgDictionary.addVar("HOSTNAME", CfgUtil.getHostName());
    CfgDictionary.addVar("run.from.installer", "true");
    CfgDictionary.addVar("SYBASE", getVariableValue("SYBASE"));
    CfgDictionary.addVar("ConfigRep.URL",getVariableValue("ConfigRep.URL"));
    CfgDictionary.addVar("ConfigRep.USER",getVariableValue("ConfigRep.USER"));
    CfgDictionary.addVar("ConfigRep.PASSWORD",getVariableValue("ConfigRep.PASSWORD"));
    new Config(Config.openRepository());
    // The frame must be a JFrame, or this cast throws ClassCastException.
    JFrame frm = (JFrame) getFrame();
    String sOldTitle = frm.getTitle();
    Config.runit(saTokens, frm);
    // Puts back the title captured before runit.
    frm.setTitle(sOldTitle);
    // SUCCESS is returned whenever runit returns without throwing.
    return(SUCCESS);
  }
}
