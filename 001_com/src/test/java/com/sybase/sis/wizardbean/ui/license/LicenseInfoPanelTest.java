/*
 * Exercises LicenseInfoPanel on a licence manager folder whose file holds two lines: a permanent
 * licence with a count of 5 and a dated, uncounted one. Before each test, SySamAgentTest.manager
 * builds the folder afresh, and after each test a new SySamAgent stops the daemon there. One test
 * lists a licence in the Swing list, removes it and checks license.dat. The other feeds console
 * answers that enter BETA_CLIENT with the date 01-JAN-2001, and checks that the entry is refused.
 * It also checks that Sysam holds no error, no lmgrd.pid appears, nothing is listed and the date
 * is not written.
 */
package com.sybase.sis.wizardbean.ui.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.license.SySamAgent;
import com.sybase.sis.license.SySamAgentTest;
import com.sybase.sis.license.Sysam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The local licence manager's panel on a licence file that holds a licence and an evaluation licence. */
public class LicenseInfoPanelTest {
    static final String LICENSE = "INCREMENT ALPHA_SERVER SYBASE 1.0 PERMANENT 5 ABCD-1234 SN=42 OVERDRAFT=10000  ck=0";
    static final String EVALUATION = "INCREMENT BETA_CLIENT SYBASE 2.0 01-JAN-2099 UNCOUNTED EFGH-5678 HOSTID=DEMO ck=0";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    Sysam sysam;
    LicenseInfoPanel panel;

    @Before
    public void licenseManager() throws Exception {
        // The same folder backs both the Sysam passed to the panel and the agent that stops the
        // daemon afterwards.
        sysam = new Sysam(SySamAgentTest.manager(dir.getRoot(), LICENSE, EVALUATION));
        panel = new LicenseInfoPanel(sysam);
    }

    @After
    public void stopTheDaemon() throws Exception {
        // Runs after every test, whether or not the test started the daemon.
        SySamAgent agent = new SySamAgent();
        agent.init(dir.getRoot().getPath());
        agent.stopservice();
    }

    List<String> licenseFile() throws Exception {
        return Files.readAllLines(new File(dir.getRoot(), "licenses/license.dat").toPath());
    }

    @Test
    public void aLicenseInTheFileIsListedAndCanBeRemoved() throws Exception {
        panel.initSwingComponents();
        panel.createComponentUI();
        // Both file lines are listed; removing index 0 drops LICENSE from the file and keeps
        // EVALUATION.
        assertEquals(2, panel._listModel.getSize());
        panel._licenseCertList.setSelectedIndex(0);
        assertTrue(panel.listItemSelected(0));
        panel.removeButtonPressed();
        assertEquals(1, panel._listModel.getSize());
        assertFalse(licenseFile().contains(LICENSE));
        assertTrue(licenseFile().contains(EVALUATION));
    }

    /** The daemon is started only for a checkout; here it never is. */
    @Test
    public void anEvaluationLicenseWithAPastDateIsRefusedBeforeTheLibraryIsAsked() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // One answer per line: an empty line, then 2, BETA_CLIENT, 2.0, the date 01-JAN-2001,
        // EFGH-5678 and a final empty line.
        System.setIn(new ByteArrayInputStream("\n2\nBETA_CLIENT\n2.0\n01-JAN-2001\nEFGH-5678\n\n".getBytes()));
        System.setOut(new PrintStream(console, true));
        try {
            panel.consoleInteraction();
        } finally {
            // Only System.out is restored here, in finally, so the captured console is kept even
            // if the interaction throws.
            System.setOut(out);
        }
        assertTrue(console.toString(), console.toString().contains(SISResourceGetter.getString("invalid_license_info_entered_error_message")));
        assertNull(sysam.getErrorInfo());
        assertFalse(new File(dir.getRoot(), "log/lmgrd.pid").exists());
        assertEquals(0, panel._listModel.getSize());
        assertFalse(licenseFile().toString(), licenseFile().toString().contains("01-JAN-2001"));
    }
}
