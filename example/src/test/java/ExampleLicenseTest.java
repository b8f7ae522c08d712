import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.license.SySamAgent;

import flexlm.license;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the example suite's licence panel on the console and silently, as the README does. */
public class ExampleLicenseTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The answers that keep the defaults of the panels before the licence panel. */
    static final String DEFAULTS = "\n\n\n\n\n";

    File licenseManager() {
        return new File(dir.getRoot(), "install/sysam");
    }

    List<String> licenseFile() throws Exception {
        return Files.readAllLines(new File(licenseManager(), "licenses/license.dat").toPath());
    }

    /**
     * JUnit runs this even when a test fails, so the licence service of this folder's sysam
     * install is stopped after every test.
     */
    @After
    public void stopTheDaemon() throws Exception {
        SySamAgent agent = new SySamAgent();
        agent.init(licenseManager().getPath());
        agent.stopservice();
    }

    /** The file also gets the package definition that PackageLicenseFile packed. */
    @Test
    public void theExistingServerChoiceWritesTheServerLines() throws Exception {
        // After the defaults, "1" picks the existing server, then the host and port are typed.
        assertEquals(0, ExampleSuiteTest.runWith(dir.getRoot(), DEFAULTS + "1\nlocalhost\n27000\n", "-console"));
        List<String> lines = licenseFile();
        // The whole line is compared, including its trailing space.
        assertEquals("SERVER localhost ANY 27000 ", lines.get(0));
        assertEquals("USE_SERVER", lines.get(2));
        // This path is relative to the test's working directory, the same one runWith copies
        // "suite" from.
        assertTrue(lines.containsAll(Files.readAllLines(new File("suite/suite_package.dat").toPath())));
    }

    /** The expired evaluation licence gets the general message: the library's text is not kept from before. */
    @Test
    public void aLicenseTypedOnEitherTabIsRefusedWithTheLibrarysText() throws Exception {
        String normal = "1\n42\nALPHA_SERVER\n5\n1.0\nABCD-1234\n";
        String evaluation = "2\nBETA_CLIENT\n2.0\n01-JAN-2099\nEFGH-5678\n";
        // This is the evaluation licence with its date moved from 2099 to 2001.
        String expired = "2\nBETA_CLIENT\n2.0\n01-JAN-2001\nEFGH-5678\n";
        assertEquals(0, ExampleSuiteTest.runWith(dir.getRoot(), DEFAULTS + "2\n\n" + normal + evaluation + expired + "3\n", "-console"));
        String output = ExampleSuiteTest.output;
        assertTrue(output, output.contains("ALPHA_SERVER:1.0  -- " + license.REFUSED));
        assertTrue(output, output.contains("BETA_CLIENT:2.0  -- " + license.REFUSED));
        assertTrue(output, output.contains(SISResourceGetter.getString("invalid_license_info_entered_error_message")));
        // No INCREMENT line shows that none of the three refused licences reached license.dat.
        assertFalse(licenseFile().toString(), licenseFile().toString().contains("INCREMENT"));
    }

    /** The install ends before the configurator and the repository's flush. */
    @Test
    public void aSilentRunWithARefusedLicenseEndsTheInstall() throws Exception {
        // In a silent run the licence comes as an argument, not as console input.
        ExampleSuiteTest.run(dir.getRoot(), "-license", "INCREMENT ALPHA_SERVER SYBASE 1.0 PERMANENT 5 ABCD-1234 SN=42");
        assertTrue(ExampleSuiteTest.output, ExampleSuiteTest.output.contains(SISResourceGetter.getString("silent_mode_license_validation_failure")));
        assertFalse(licenseFile().toString().contains("INCREMENT"));
        assertFalse(new File(dir.getRoot(), "install/alpha/alpha.conf").exists());
        assertFalse(ExampleSuiteTest.repository(dir.getRoot()).exists());
    }
}
