/*
 * Installs and uninstalls product beans through a suite built by suite. The helper places the
 * beans in one product whose install location is dir/install, and SuiteInstallAction runs that
 * product's wizard. The tests cover FileActions copying, moving, deleting and logging failures,
 * and SetRunOnceRegistryKey writing a RunOnce value. They also cover ExternalExecProductAction
 * keeping exit codes and redirected output, FilesExtended's size and date checks, and the
 * properties UninstallerArchive exposes through its BeanInfo. Paths are written with
 * $P(installLocation) and resolve against the product's install location.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductReference;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.wizardbeans.SuiteInstallAction;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.sybase.nnsy.productbean.FileActions;
import com.sybase.nnsy.productbean.SetRunOnceRegistryKey;
import com.sybase.sis.productbean.ExternalExecProductAction;
import com.sybase.sis.productbean.FilesExtended;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The product beans installed and uninstalled by the stand-in engine, as a suite installs a product. */
public class ProductBeansTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A built suite that includes one product of these beans (ids bean0, bean1, ...), installing into dir/install. */
    Wizard suite(ProductBean... beans) {
        // Bean ids bean0, bean1 and so on follow argument order; the archive test relies on this
        // when it resolves $P(bean0.archiveName).
        ProductBean product = new ProductBean();
        product.setInstallLocation(new File(dir.getRoot(), "install").getPath());
        for (int i = 0; i < beans.length; i++)
            product.add("bean" + i, beans[i]);
        WizardSequence sequence = new WizardSequence();
        sequence.add("install", new SuiteInstallAction());
        Wizard suite = new Wizard(sequence, new ProductBean());
        ((ProductReference) suite.getProductTree().add("product", new ProductReference())).setInstaller("product.jar");
        suite.addSubWizard("product.jar", new Wizard(new WizardSequence(), product));
        // The suite is built before it is returned; the tests then call run or uninstall on it, in
        // some cases more than once.
        suite.build();
        return suite;
    }

    File file(String name, String text) throws Exception {
        File file = new File(dir.getRoot(), name);
        // Creates missing parent folders, so names such as install/full/x.txt can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * when picks install or uninstall time; sources is a varargs list, so one bean can act on
     * several files.
     */
    static FileActions fileActions(int action, int when, String destination, String... sources) {
        FileActions bean = new FileActions();
        bean.setAction(action);
        bean.setPerformActionOn(when);
        bean.setDestinationFile(destination);
        bean.setSourceFile(sources);
        return bean;
    }

    @Test
    public void fileActionsCopyAndMoveAtInstallAndDeleteAtUninstall() throws Exception {
        // a.txt is copied and must survive uninstall; b.txt is moved, so it is gone from its old
        // place after install.
        File kept = file("install/a.txt", "alpha");
        File moved = file("install/b.txt", "beta");
        Wizard suite = suite(
                fileActions(FileActions.COPY_FILE, FileActions.INSTALL_TIME, "$P(installLocation)/sub/copy.txt", "$P(installLocation)/a.txt"),
                fileActions(FileActions.MOVE_FILE, FileActions.INSTALL_TIME, "$P(installLocation)/moved.txt", "$P(installLocation)/b.txt"),
                fileActions(FileActions.DELETE_FILE, FileActions.UNINSTALL_TIME, "", "$P(installLocation)/sub/copy.txt",
                        "$P(installLocation)/moved.txt", "$P(installLocation)/never.txt"));
        File copy = new File(kept.getParentFile(), "sub/copy.txt");
        File target = new File(kept.getParentFile(), "moved.txt");

        suite.run(null);
        assertEquals("alpha", read(copy));
        assertEquals("beta", read(target));
        assertFalse(moved.exists());

        suite.uninstall();
        assertFalse(copy.exists());
        assertFalse(target.exists());
        // Uninstall deletes only the listed files, so the copy's source a.txt stays.
        assertTrue(kept.exists());
    }

    @Test
    public void fileActionsLogAFailedFileAndGoOnWithTheRest() throws Exception {
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        // The appender captures FileActions.LOG output and is removed in finally, so later tests
        // do not write into this writer.
        FileActions.LOG.addAppender(appender);
        file("install/full/x.txt", "x");
        File other = file("install/other.txt", "o");
        try {
            // The copy names the missing none.txt; the delete lists the folder full, which holds
            // x.txt, before other.txt. The asserts check only that the copy error is logged and
            // that other.txt is gone.
            suite(fileActions(FileActions.COPY_FILE, FileActions.INSTALL_TIME, "$P(installLocation)/copy.txt", "$P(installLocation)/none.txt"),
                    fileActions(FileActions.DELETE_FILE, FileActions.INSTALL_TIME, "", "$P(installLocation)/full",
                            "$P(installLocation)/other.txt")).run(null);
        } finally {
            FileActions.LOG.removeAppender(appender);
        }
        assertTrue(log.toString(), log.toString().contains("ERROR - Unable to copy to "));
        assertFalse(other.exists());
    }

    @Test
    public void setRunOnceRegistryKeyRecordsTheResolvedValueUnderRunOnce() {
        SetRunOnceRegistryKey key = new SetRunOnceRegistryKey();
        key.setValueName("DemoSetup");
        key.setStringValue("$P(installLocation)/setup.sh");
        suite(key).run(null);
        // getWrites keeps each registry write as a string array, and the last one is this bean's.
        String[] write = (String[]) Win32RegistryService.getWrites().lastElement();
        assertTrue(write[1], write[1].endsWith("\\CurrentVersion\\RunOnce"));
        // The key path is checked only by its ending, then replaced with RunOnce, so the whole
        // array can be compared.
        write[1] = "RunOnce";
        // Compared fields are 4, the key, the value name DemoSetup, false, and the value with
        // $P(installLocation) resolved to dir/install.
        assertArrayEquals(new String[] { "4", "RunOnce", "DemoSetup", "false",
                new File(dir.getRoot(), "install") + "/setup.sh" }, write);
    }

    /** The exit code and the output of the run are kept; a command for uninstall time runs only at uninstall. */
    @Test
    public void externalExecProductActionKeepsTheExitCodeAndTheOutputFiles() throws Exception {
        ExternalExecProductAction install = new ExternalExecProductAction();
        install.setCommand("sh");
        // seq writes 1000 lines to stdout, then failed goes to stderr and the shell exits with 3;
        // the output file must end with 999 and 1000.
        install.setArguments(new String[] { "-c", "seq 1 1000; echo failed >&2; exit 3" });
        install.setStdoutDestination("$P(installLocation)/out.txt");
        install.setStderrDestination("$P(installLocation)/err.txt");
        ExternalExecProductAction uninstall = new ExternalExecProductAction();
        // In UNINSTALLTIME mode this action stays NOT_STARTED through install and runs only on
        // uninstall, where it returns 4.
        uninstall.setMode(ExternalExecProductAction.UNINSTALLTIME);
        uninstall.setCommand("sh");
        uninstall.setArguments(new String[] { "-c", "exit 4" });
        Wizard suite = suite(install, uninstall);

        suite.run(null);
        assertEquals(3, install.getReturnValue());
        assertEquals(ExternalExecProductAction.FINISHED, install.getStatus());
        assertTrue(read(new File(dir.getRoot(), "install/out.txt")).endsWith("\n999\n1000\n"));
        assertEquals("failed\n", read(new File(dir.getRoot(), "install/err.txt")));
        assertEquals(ExternalExecProductAction.NOT_STARTED, uninstall.getStatus());

        suite.uninstall();
        assertEquals(4, uninstall.getReturnValue());
        assertEquals(ExternalExecProductAction.FINISHED, uninstall.getStatus());
    }

    /** A target of another size is asked about on the console: kept on "No", replaced on "Yes". */
    @Test
    public void filesExtendedInstallsAndAsksBeforeReplacingATargetOfAnotherSize() throws Exception {
        FilesExtended files = new FilesExtended();
        // The source readme.txt lies outside install and is installed as install/readme.txt.
        files.setFiles(new String[] { file("readme.txt", "new").getPath() });
        // With the size check on, a reinstall asks about a target whose size differs, as the
        // target larger does from new.
        files.setSizeCheck(true);
        Wizard suite = suite(files);
        File target = new File(dir.getRoot(), "install/readme.txt");

        suite.run(null);
        assertEquals("new", read(target));

        Files.write(target.toPath(), "larger".getBytes());
        // Console answers for the two runs below: 1 for the first, 2 for the second; per the
        // asserts, the first keeps larger and the second puts back new.
        System.setIn(new ByteArrayInputStream("1\n2\n".getBytes()));
        suite.run(new ConsoleWizardUI());
        assertEquals("larger", read(target));
        suite.run(new ConsoleWizardUI());
        assertEquals("new", read(target));
    }

    /** compareDates below zero (the target is newer) refuses the file; zero and above let it be copied. */
    @Test
    public void theDateCheckRefusesOnlyAnOlderSource() throws Exception {
        // A fixed time in milliseconds; the targets are dated 2000 ms newer, equal and 2000 ms
        // older than the source.
        long date = 1600000000000L;
        File source = file("readme.txt", "new!");
        source.setLastModified(date);
        FilesExtended files = new FilesExtended();
        files.setFiles(new String[] { source.getPath() });
        files.setDateCheck(true);
        Wizard suite = suite(files);

        List<String> copied = new ArrayList<>();
        // Each pass rewrites the target as old! with its date and reinstalls; only the newer
        // target, date + 2000, keeps old!.
        for (long targetDate : new long[] { date + 2000, date, date - 2000 }) {
            File target = file("install/readme.txt", "old!");
            target.setLastModified(targetDate);
            suite.run(null);
            copied.add(read(target));
        }
        assertEquals(Arrays.asList("old!", "new!", "new!"), copied);
    }

    /** The engine reads the bean's properties through its BeanInfo: ten, of which two are shown. */
    @Test
    public void uninstallerArchiveBeanInfoDescribesTheArchivesProperties() throws Exception {
        UninstallerArchive archive = new UninstallerArchive();
        archive.setArchiveName("uninstall.jar");
        // archiveName is set before the suite is built, and the product's services resolve
        // $P(bean0.archiveName) to it.
        Wizard suite = suite(archive);
        assertEquals("uninstall.jar", suite.getSubWizard("product.jar").getServices().resolveString("$P(bean0.archiveName)"));

        List<String> shown = new ArrayList<>();
        // Of the ten descriptors in UninstallerArchive's BeanInfo, only archiveName and
        // installLocation are not hidden, in that order.
        PropertyDescriptor[] properties = Introspector.getBeanInfo(UninstallerArchive.class).getPropertyDescriptors();
        for (PropertyDescriptor property : properties)
            if (!property.isHidden())
                shown.add(property.getName());
        assertEquals(10, properties.length);
        assertEquals(Arrays.asList("archiveName", "installLocation"), shown);
    }
}
