/*
 * Checks the suite's own actions. A silent install into the class rule's folder runs once before
 * any test, and its output and its install folder are kept in static fields. The first four tests
 * read those two fields. The last two tests each make a run of their own in the per-test folder
 * and leave the shared install untouched.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The suite's own actions in runs of the example suite installer (ExampleSuiteTest.run). */
public class ExampleSuiteActionsTest {
    @ClassRule
    public static TemporaryFolder installed = new TemporaryFolder();
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    static String output;
    static File root;

    /** One silent install, shared by the tests that look at what it left. */
    @BeforeClass
    public static void install() throws Exception {
        // A failed install stops here, so every test that reads the shared fields fails with it.
        assertEquals(0, ExampleSuiteTest.run(installed.getRoot()));
        output = ExampleSuiteTest.output;
        root = new File(installed.getRoot(), "install");
    }

    /**
     * SetSuiteInstallLocation cuts Alpha's folder (alpha) from the Path that the records give for
     * it (ExamplePanelsTest's console run publishes a folder other than the default).
     */
    @Test
    public void theSuiteRootIsPublishedFromTheRecordsOfAProduct() throws Exception {
        // The record alpha-1.0-mse gives Alpha's folder, root/alpha, and the printed suite root
        // must be that path without alpha.
        assertEquals(new File(root, "alpha").getPath(),
                ExampleSuiteTest.record(ExampleSuiteTest.repository(installed.getRoot()), "alpha-1.0-mse").getProperty("Path"));
        assertTrue(output, output.contains("suite.installLocation=" + root + "\n"));
    }

    @Test
    public void theUninstallersLieUnderTheSuiteRoot() {
        // Each uninstaller sits under root/uninstallers in a folder named after the product's
        // display name, Alpha or Beta, with a jar of the same name.
        assertTrue(output, output.contains("alpha uninstaller " + root + "/uninstallers/Alpha/Alpha.jar\n"));
        assertTrue(output, output.contains("beta uninstaller " + root + "/uninstallers/Beta/Beta.jar\n"));
    }

    /** root.value is the folder that EvaluateResolver froze, not its expression $W(location.destination). */
    @Test
    public void theOptionsFileListsTheBeansProperties() throws Exception {
        String options = ExampleProductsTest.read(new File(installed.getRoot(), "options.sis"));
        // Product properties appear as -P lines and bean properties as -W beanId.property lines,
        // and installLocation must come first.
        assertTrue(options, options.startsWith("-P installLocation=\"" + root + "\"\n"));
        assertTrue(options, options.contains("-W location.destination=\"" + root + "\"\n"));
        assertTrue(options, options.contains("-W postinstall.estimatedDuration=0\n"));
        assertTrue(options, options.contains("-W root.value=\"" + root + "\"\n"));
    }

    @Test
    public void theSuitesProgramRunsAndTheExitCodeOfAFailingOneIsKept() throws Exception {
        assertTrue(ExampleProductsTest.read(new File(root, "postinstall.out")).contains("alpha.conf"));
        assertTrue(output, output.contains("postinstall exited with 0\n"));
        // This run's own postinstall.sh exits 3, but the suite still exits 0, so only the printed
        // return value carries the script's code.
        Files.write(new File(dir.getRoot(), "postinstall.sh").toPath(), "exit 3\n".getBytes());
        assertEquals(0, ExampleSuiteTest.run(dir.getRoot()));
        assertTrue(ExampleSuiteTest.output, ExampleSuiteTest.output.contains("postinstall exited with 3\n"));
    }

    @Test
    public void aProductReferenceSwitchedOffIsNotInstalled() throws Exception {
        assertEquals(0, ExampleSuiteTest.run(dir.getRoot(), "-deactivate", "beta"));
        assertTrue(new File(dir.getRoot(), "install/alpha/alpha.conf").exists());
        // Beta was switched off after the product panel, so its folder is never made while Alpha
        // still installs.
        assertFalse(new File(dir.getRoot(), "install/beta").exists());
    }
}
