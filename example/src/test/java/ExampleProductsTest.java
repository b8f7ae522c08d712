/*
 * Checks the products' own actions in runs that share a per-test folder. One test makes a silent
 * install, then a console reinstall over a changed readme. The other makes an install, then an
 * uninstall. read returns a file's whole content, decoded with the platform's default charset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The products' own actions in runs of the example suite installer (ExampleSuiteTest.run). */
public class ExampleProductsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** A readme already there of another size is asked about in console mode and kept on "No". */
    @Test
    public void theProductsInstallTheirFilesRunTheirSetupAndAskBeforeReplacingAReadme() throws Exception {
        File alpha = new File(dir.getRoot(), "install/alpha");
        assertEquals(0, ExampleSuiteTest.run(dir.getRoot()));
        // The readme beside the suite is the source, and both the installed readme and its copy
        // readme.bak must match it.
        String readme = read(new File(dir.getRoot(), "readme.txt"));
        assertEquals(readme, read(new File(alpha, "readme.txt")));
        assertEquals(readme, read(new File(alpha, "readme.bak")));
        assertTrue(read(new File(alpha, "setup.out")).contains("readme.txt"));
        assertTrue(ExampleSuiteTest.output, ExampleSuiteTest.output.contains("alpha setup exited with 0 (status 2)"));
        assertTrue(ExampleSuiteTest.output, ExampleSuiteTest.output.contains(
                "\\CurrentVersion\\RunOnce | AlphaReadme | false | " + alpha + "/readme.txt"));

        // The new text differs in size from the installed readme, so the second run's size check
        // finds a differing file and asks.
        Files.write(new File(alpha, "readme.txt").toPath(), "notes of this machine".getBytes());
        // the panels keep their defaults (three product and feature questions, the folder), then "1) No"
        assertEquals(0, ExampleSuiteTest.runWith(dir.getRoot(), "\n\n\n\n1\n", "-console"));
        // The choice list proves the replace question was shown; answer 1 picked No, so the
        // machine's text must survive.
        assertTrue(ExampleSuiteTest.output, ExampleSuiteTest.output.contains("4) Yes to all"));
        assertEquals("notes of this machine", read(new File(alpha, "readme.txt")));
    }

    @Test
    public void anUninstallRunRemovesWhatTheCleanupNames() throws Exception {
        assertEquals(0, ExampleSuiteTest.run(dir.getRoot()));
        assertEquals(0, ExampleSuiteTest.run(dir.getRoot(), "-uninstall"));
        String[] left = new File(dir.getRoot(), "install/beta").list();
        Arrays.sort(left);
        // Only beta.conf and readme.txt may remain, so readme.bak, setup.out and setup.err, the
        // cleanup's files, must be gone.
        assertEquals(Arrays.asList("beta.conf", "readme.txt"), Arrays.asList(left));
    }
}
