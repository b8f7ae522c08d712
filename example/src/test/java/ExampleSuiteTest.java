/*
 * Tests the example suite installer end to end by starting it as a child JVM (main class
 * AnswerDialogs) in a temporary folder, then reading the repository file, installed files and
 * console output it leaves. runWith copies the suite folder in, points the install location and
 * repository directory at that folder through system properties, and stores the merged output in
 * the static output field, which each run overwrites. A class-wide folder holds the one install
 * made by install(), which the first three tests read. Other tests use a fresh folder each and may
 * seed files first, which the copy then leaves in place. The last test runs a wizard in this JVM
 * instead.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.product.ProductBean;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardSequence;
import com.sybase.management.WBEM.CIM.CIMInstance;
import com.sybase.management.WBEM.CIM.CIMObjectPath;
import com.sybase.management.WBEM.repository.CIMRepository;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.wizardbean.CloseRepository;
import com.sybase.sis.wizardbean.ConnectRepository;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the example suite installer on the stand-in engine, as the README does, in a copy of example/suite. */
public class ExampleSuiteTest {
    /**
     * Created once for the whole class, so the install in install() is shared by every test that
     * reads it.
     */
    @ClassRule
    public static TemporaryFolder installed = new TemporaryFolder();
    /**
     * A new empty folder for each test that needs its own run.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Console output of the latest run; tests must read it right after their own run.
     */
    static String output;

    /** One install into a fresh folder, shared by the tests that look at what it left. */
    @BeforeClass
    public static void install() throws Exception {
        // A failed install fails every test in the class here, before any of them run.
        assertEquals(0, run(installed.getRoot()));
    }

    /**
     * Runs the example in a new process in a copy of example/suite, closing the dialogs it shows,
     * with the folder's input.txt as its standard input; returns its exit code.
     */
    static int run(File dir, String... args) throws Exception {
        // The child's standard input is an empty input.txt.
        return runWith(dir, "", args);
    }

    /** The same with the text as its standard input; arguments that start with -D are settings of its JVM. */
    static int runWith(File dir, String input, String... args) throws Exception {
        // Only entries the folder lacks are copied, so a file a test wrote beforehand, such as
        // beta_master.xml, replaces the suite's copy.
        for (File file : new File("suite").listFiles())
            if (!new File(dir, file.getName()).exists())
                Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
        // Created up front because suite.installLocation points here.
        new File(dir, "install").mkdir();
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dsuite.installLocation=" + new File(dir, "install"),
                "-Dcom.sybase.management.repository.dir=" + dir));
        // JVM settings must come before the main class name; placed after it, java would hand them
        // to the program as arguments.
        for (String arg : args)
            if (arg.startsWith("-D"))
                command.add(arg);
        command.add("AnswerDialogs");
        for (String arg : args)
            if (!arg.startsWith("-D"))
                command.add(arg);
        File in = new File(dir, "input.txt");
        Files.write(in.toPath(), input.getBytes());
        File out = new File(dir, "output.txt");
        // Standard error is merged into output.txt, so the assertions on output see messages from
        // both streams.
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectInput(in).redirectOutput(out).start();
        // A run that hangs, for example waiting on a dialog, is killed after two minutes and the
        // test fails instead of blocking the build.
        if (!process.waitFor(2, TimeUnit.MINUTES)) {
            process.destroyForcibly();
            fail("the example did not end");
        }
        output = new String(Files.readAllBytes(out.toPath()));
        return process.exitValue();
    }

    static CIMInstance record(File repository, String name) throws Exception {
        // The repository is opened through a file: URL. The test at 107 expects null for a path
        // with no record.
        return new CIMRepository("file:" + repository, null, null).getInstance(new CIMObjectPath(name));
    }

    static File repository(File dir) {
        return new File(dir, InstallTree.DEFAULT_REPOSITORY);
    }

    @Test
    public void flushCIMWritesTheProductsAndFeaturesToTheDefaultRepository() throws Exception {
        File repository = repository(installed.getRoot());
        assertEquals("alpha-1.0-mse", record(repository, "Alpha:1.0").getProperty("MSE"));
        assertEquals("beta-2.0-mse", record(repository, "Beta:2.0").getProperty("MSE"));
        assertEquals("1.0", record(repository, "Alpha:1.0/server").getProperty("Version"));
        assertEquals("client", record(repository, "Beta:2.0/client").getProperty("Name"));
        // The written repository file must be writable by other users.
        assertTrue(Files.getPosixFilePermissions(repository.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void saveCIMRecordsOnlyTheFeaturesItNames() throws Exception {
        // Alpha:1.0/server/docs was not named to SaveCIM, so it has no record even though its
        // parent feature has one.
        assertNull(record(repository(installed.getRoot()), "Alpha:1.0/server/docs"));
    }

    /** UpdateCIM stages the new products, so the configurator saves into their settings before FlushCIM. */
    @Test
    public void executeConfiguratorRunsEachProductsMasterAndSavesItsValues() throws Exception {
        File install = new File(installed.getRoot(), "install");
        assertEquals("port=4200\n", new String(Files.readAllBytes(new File(install, "alpha/alpha.conf").toPath())));
        assertEquals("server=localhost:4200\n", new String(Files.readAllBytes(new File(install, "beta/beta.conf").toPath())));
        assertEquals("4200", record(repository(installed.getRoot()), "alpha-1.0-mse").getProperty("alpha_port"));
        assertEquals("localhost:4200", record(repository(installed.getRoot()), "beta-2.0-mse").getProperty("beta_server"));
        assertFalse(new File(install, "ConfigXMLs").exists());
    }

    @Test
    public void loadCIMSeesTheProductsInstalledOnASecondRun() throws Exception {
        // The first run in an empty folder sees the feature as only installable. The second run
        // loads the records the first one wrote.
        assertEquals(0, run(dir.getRoot()));
        assertTrue(output, output.contains("feature server was installable"));
        assertEquals(0, run(dir.getRoot()));
        assertTrue(output, output.contains("feature server was installed"));
        assertTrue(output, output.contains("feature client was installed"));
        assertTrue(output, output.contains("feature server/docs was installable"));
        File install = new File(dir.getRoot(), "install");
        // All three Path values are joined with spaces so one assertion checks them in order:
        // sysam, alpha, then beta.
        assertEquals(install + "/sysam " + install + "/alpha " + install + "/beta",
                path(dir.getRoot(), "sysam-1.0-mse") + " " + path(dir.getRoot(), "alpha-1.0-mse") + " " + path(dir.getRoot(), "beta-2.0-mse"));
    }

    static String path(File dir, String mse) throws Exception {
        return record(repository(dir), mse).getProperty("Path");
    }

    @Test
    public void handleCancelExitsAndLeavesTheRepositoryAsItWas() throws Exception {
        byte[] before = "[Syb_Product Demo:1.0]\nName=Demo\nVersion=1.0\nMSE=demo-mse\n".getBytes();
        Files.write(repository(dir.getRoot()).toPath(), before);
        // Cancelling ends with exit code 1, and the repository bytes must match the seeded file
        // exactly.
        assertEquals(1, run(dir.getRoot(), "-cancel"));
        assertArrayEquals(before, Files.readAllBytes(repository(dir.getRoot()).toPath()));
    }

    @Test
    public void aFailingMasterAbortsTheCIM() throws Exception {
        byte[] before = "[Syb_Product Demo:1.0]\nName=Demo\nVersion=1.0\nMSE=demo-mse\n".getBytes();
        Files.write(repository(dir.getRoot()).toPath(), before);
        // This master runs sh:false, and its default retcode rule aborts the configuration with
        // the message "Beta fails".
        Files.write(new File(dir.getRoot(), "beta_master.xml").toPath(), ("<config><configlet><action>sh:false</action>"
                + "<retcode VALUE=\"default\" OP=\"abortcfg\" MSG=\"Beta fails\"/></configlet></config>").getBytes());
        // The installer still exits with 0; the failure shows only in the output and in the
        // repository, which stays unchanged.
        assertEquals(0, run(dir.getRoot()));
        assertTrue(output, output.contains("configuration failed"));
        assertTrue(output, output.contains(SISResourceGetter.getString("unsuccessful_message")));
        assertArrayEquals(before, Files.readAllBytes(repository(dir.getRoot()).toPath()));
    }

    @Test
    public void connectRepositoryRecordsInTheRepositoryOfThePanelsAnswers() throws Exception {
        // The arguments are host, port, user and password. Records go to a file named from the
        // connection rather than to the default repository, which is never created.
        assertEquals(0, run(dir.getRoot(), "-connect", "localhost", "4100", "dba", "secret"));
        assertNotNull(record(new File(dir.getRoot(), "jdbc_sybase_Tds_localhost_4100.cim"), "Beta:2.0"));
        assertFalse(repository(dir.getRoot()).exists());
    }

    @Test
    public void closeRepositoryClosesTheConnectedRepository() throws Exception {
        // This sets a JVM-wide property, so it stays set for any test that runs after this one in
        // the same JVM.
        System.setProperty(CIMRepository.DIR_PROPERTY, dir.getRoot().getPath());
        WizardSequence beans = new WizardSequence();
        ExampleSuite.RepositoryAnswers answers = (ExampleSuite.RepositoryAnswers) beans.add("repository", new ExampleSuite.RepositoryAnswers());
        answers.setRepHostName("localhost");
        answers.setRepPort("4100");
        ((ConnectRepository) beans.add("connect", new ConnectRepository())).setBeanIDReference("repository");
        beans.add("close", new CloseRepository());
        new Wizard(beans, new ProductBean()).run(null);
        // After CloseRepository, InstallTree must report the default repository file in dir again.
        assertEquals("file:" + repository(dir.getRoot()), InstallTree.getTree().getRepositoryURL());
    }
}
