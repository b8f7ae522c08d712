/*
 * Checks the example suite's product, location and summary panels, and the free-space check of a
 * silent run. The class rule's folder holds one console run, made once before any test, and three
 * tests read its saved output and the files it left. The other two tests each make their own run
 * in the per-test folder. Run output comes from ExampleSuiteTest.output, which is read right after
 * each run.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sybase.sis.lang.SISResourceGetter;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the example suite's panels on the console and silently, as the README does. */
public class ExamplePanelsTest {
    @ClassRule
    public static TemporaryFolder console = new TemporaryFolder();
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The console run's text, copied at once so the shared tests read that run's output and no
     * other.
     */
    static String output;
    static final String WARNING = SISResourceGetter.getString("deselect_required_product_warning_console_mode");

    /**
     * One console run: Alpha is unticked (its feature server is required), its Documentation and
     * the product Beta too, and the products go into the folder "other".
     */
    @BeforeClass
    public static void answerOnTheConsole() throws Exception {
        // Answer order matters: the three "n" answers go to Alpha, its Documentation and Beta in
        // turn, and the last answer is the folder the location panel takes.
        assertEquals(0, ExampleSuiteTest.runWith(console.getRoot(), "n\nn\nn\n" + new File(console.getRoot(), "other") + "\n", "-console"));
        output = ExampleSuiteTest.output;
    }

    @Test
    public void theProductPanelKeepsARequiredProductAndInstallsOnlyTheChosenOnes() {
        assertTrue(output, output.contains(WARNING));
        assertTrue(new File(console.getRoot(), "other/alpha/alpha.conf").exists());
        assertFalse(new File(console.getRoot(), "other/beta/beta.conf").exists());
    }

    @Test
    public void theLocationPanelsFolderIsWhereTheProductsGo() {
        // The default folder "install" must stay absent, which shows the typed folder replaced the
        // default.
        assertFalse(new File(console.getRoot(), "install/alpha").exists());
        assertTrue(output, output.contains(SISResourceGetter.getString("successful_message")));
    }

    @Test
    public void theSummaryShowsTheChosenProductsAndFeaturesWithTheirSizes() {
        // The Alpha line equals the total of its one chosen feature, Server, and no Documentation
        // line follows, since that feature was unticked.
        assertTrue(output, output.contains("\nAlpha\t\t\t\t\t\t\t30.0 MB\n\tServer\t\t\t\t\t\t30.0 MB\n"));
        assertFalse(output, output.contains("\tDocumentation"));
        assertFalse(output, output.contains("\nBeta\t"));
    }

    /** A feature installed in another version of its product is required: Beta cannot be unticked. */
    @Test
    public void aFeatureToUpgradeIsRequired() throws Exception {
        // Writes a record of Beta 1.0's client feature into the repository; the suite offers Beta
        // 2.0, so client counts as installed in another version.
        Files.write(ExampleSuiteTest.repository(dir.getRoot()).toPath(),
                "[Syb_Feature Beta:1.0/client]\nProduct=Beta\nVersion=1.0\nName=client\n".getBytes());
        // Defaults for Alpha and its Documentation, "n" for Beta, and then the default folder; the
        // warning and beta.conf show the "n" was overruled.
        assertEquals(0, ExampleSuiteTest.runWith(dir.getRoot(), "\n\nn\n\n", "-console"));
        assertTrue(ExampleSuiteTest.output, ExampleSuiteTest.output.contains(WARNING));
        assertTrue(new File(dir.getRoot(), "install/beta/beta.conf").exists());
    }

    @Test
    public void aPartitionWithoutEnoughFreeSpaceEndsASilentRun() throws Exception {
        // The run must exit 1, and no alpha folder may exist, so the space check ends the install
        // before any product goes in.
        assertEquals(1, ExampleSuiteTest.run(dir.getRoot(), "-DfileService.freeSpace=1000"));
        assertTrue(ExampleSuiteTest.output, ExampleSuiteTest.output.contains("There is not enough space on "));
        assertFalse(new File(dir.getRoot(), "install/alpha").exists());
    }
}
