import javax.swing.JFrame;

/**
 * The host's part for RunCfg: runs it as a custom-object installer does, with the installer's
 * frame and variables.
 * Usage: CustomObjectInstaller repository-URL configurator-options...
 */
public class CustomObjectInstaller {
    public static void main(String[] args) {
        JFrame frame = new JFrame("Custom object installer");
        // args[0] must be given.
        Variables.setVar("ConfigRep.URL", args[0]);
        StringBuffer options = new StringBuffer();
        for (int i = 1; i < args.length; i++) {
            // Options are joined with a trailing space, e.g. "-a -b ".
            options.append(args[i]).append(' ');
        }

        RunCfg runCfg = new RunCfg();
        // runCfg is passed as its own first argument.
        runCfg.init(runCfg, Variables.getVariables(), frame);
        runCfg.setArgs(options.toString());
        int result = runCfg.execute();
        System.out.println("RunCfg returned " + result);
        frame.dispose();
        // Exits with RunCfg's result; System.exit also ends the event thread the frame started.
        System.exit(result);
    }
}
