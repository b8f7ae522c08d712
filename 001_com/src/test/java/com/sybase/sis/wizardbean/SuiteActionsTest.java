/*
 * Runs suite actions inside small wizards of their own and checks what they leave behind.
 * SuiteReferenceActivator switches product references off and on, ExternalExecWizardAction either
 * inherits or replaces the environment, and in the AWT flow a program's progress is shown and
 * InstallationSummaryPanel reports a missing installer. The GUI test plays the user with a Swing
 * timer that fires every 100 ms. It records and dismisses any showing dialog, records the progress
 * label while a progress panel is in the frame, and closes the frame once the missing archive has
 * been reported.
 */
package com.sybase.sis.wizardbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductReference;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.awt.AWTWizardUI;
import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.wizardbean.ui.SISProgress;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Suite actions run through the stand-in engine in small wizards of their own. */
public class SuiteActionsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void theActivatorSwitchesAllReferencesOrThoseAPropertyNamesAndLogsAnUnknownOne() {
        WizardSequence beans = new WizardSequence();
        ((LoadCIM) beans.add("ids", new LoadCIM())).setProductReferenceBeanIds(new String[] { "b", "c" });
        // The * list makes this activator deactivate every reference; the second activator, left
        // at its default action, must turn b back on, while a stays off.
        SuiteReferenceActivator off = (SuiteReferenceActivator) beans.add("off", new SuiteReferenceActivator());
        off.setSwitchAction(SuiteReferenceActivator.DEACTIVATE);
        off.setProductReferenceList(new String[] { "*" });
        ((SuiteReferenceActivator) beans.add("on", new SuiteReferenceActivator()))
                .setProductReferenceList(new String[] { "$W(ids.productReferenceBeanIds)" });
        Wizard suite = new Wizard(beans, new ProductBean());
        ProductBean a = suite.getProductTree().add("a", new ProductReference());
        ProductBean b = suite.getProductTree().add("b", new ProductReference());
        // System.err is captured because c has no product bean and the activator's message about
        // it is checked; the old stream is restored in finally even if run throws.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            suite.run(null);
        } finally {
            System.setErr(err);
        }
        assertFalse(a.isActive());
        assertTrue(b.isActive());
        assertTrue(log.toString(), log.toString().contains("No product bean c"));
    }

    /** The output of a program that prints $X and $HOME, run with the environment settings. */
    String printEnvironment(String[] environment) throws Exception {
        File out = new File(dir.getRoot(), "out.txt");
        WizardSequence beans = new WizardSequence();
        ExternalExecWizardAction program = (ExternalExecWizardAction) beans.add("program", new ExternalExecWizardAction());
        program.setCommand("/bin/sh");
        program.setArguments(new String[] { "-c", "echo \"$X:$HOME\"" });
        program.setEnvironmentSettings(environment);
        program.setStdoutDestination(out.getPath());
        program.setEstimatedDuration(0);
        new Wizard(beans, new ProductBean()).run(null);
        return new String(Files.readAllBytes(out.toPath())).trim();
    }

    @Test
    public void aProgramInheritsTheEnvironmentUnlessSettingsAreGiven() throws Exception {
        // With no settings, X is unset and HOME is the test's own, giving ":" plus HOME; with X=1
        // the settings replace the environment, so HOME is empty and the output is "1:".
        assertEquals(":" + System.getenv("HOME"), printEnvironment(new String[0]));
        assertEquals("1:", printEnvironment(new String[] { "X=1" }));
    }

    /**
     * Depth-first search for the first SISProgress among the container's descendants, returning
     * null when there is none; a matching subtree is searched twice, once to test and once to
     * return.
     */
    static SISProgress findProgress(Container container) {
        for (Component component : container.getComponents())
            if (component instanceof SISProgress)
                return (SISProgress) component;
            else if (component instanceof Container && findProgress((Container) component) != null)
                return findProgress((Container) component);
        return null;
    }

    /**
     * A program's progress in the frame, then the summary, which reports the product reference
     * whose installer is missing; the user closes the dialogs, then cancels.
     */
    @Test
    public void theGuiShowsAProgramsProgressAndTheSummaryReportsAMissingInstaller() throws Exception {
        WizardSequence beans = new WizardSequence();
        ExternalExecWizardAction program = (ExternalExecWizardAction) beans.add("program", new ExternalExecWizardAction());
        program.setCommand("sleep");
        program.setArguments(new String[] { "1" });
        program.setEstimatedDuration(0);
        beans.add("summary", new InstallationSummaryPanel());
        Wizard suite = new Wizard(beans, new ProductBean());
        ((ProductReference) suite.getProductTree().add("gamma", new ProductReference())).setInstaller("gamma.jar");
        // A synchronized Vector, because the timer fills it on the event thread while the test
        // thread reads it after run returns.
        List<String> seen = new Vector<>();
        // Each tick reads the JOptionPane message of any showing dialog and disposes the dialog. A
        // showing frame either has its progress label recorded or, once a recorded message
        // mentions gamma.jar, is sent a window-closing event.
        Timer user = new Timer(100, e -> {
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing()) {
                    seen.add(((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage().toString());
                    window.dispose();
                } else if (window instanceof JFrame && window.isShowing()) {
                    if (findProgress((JFrame) window) != null)
                        seen.add(((JLabel) findProgress((JFrame) window).getComponent(0)).getText());
                    else if (seen.toString().contains("gamma.jar"))
                        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                }
        });
        user.start();
        // The timer keeps acting until run returns; 1 is the result expected for the wizard the
        // timer closed.
        assertEquals(1, suite.run(new AWTWizardUI()));
        user.stop();
        assertTrue(seen.toString(), seen.contains(SISResourceGetter.getString("progressbar_default_title")));
        // The summary message is formatted with the missing installer's name followed by a
        // newline.
        assertTrue(seen.toString(), seen.contains(SISResourceGetter.getFormatted("missing_product_archive_message", new Object[] { "gamma.jar\n" })));
    }
}
