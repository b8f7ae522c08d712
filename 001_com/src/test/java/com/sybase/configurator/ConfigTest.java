package com.sybase.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybase.configurator.components.Bridge;
import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.components.Exec;
import com.sybase.configurator.components.OutFile;
import com.sybase.configurator.components.Screen;
import com.sybase.configurator.ui.Gui;
import com.sybase.configurator.ui.NoGui;
import com.sybase.configurator.utils.ConfigParser;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.OpSys;
import com.sybase.management.WBEM.CIM.CIMObjectPath;
import com.sybase.management.WBEM.repository.CIMRepository;
import com.sybase.sis.cim.CIMSetting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the configurator as Config.main does, on masters written into a temporary folder, against
 * one file repository that holds the product "Demo" with the managed system element "demo-mse".
 */
public class ConfigTest {
    /**
     * One folder for the whole class: the repository, answers.txt and the dictionary's values are
     * shared, so file names must not collide across tests, and values saved to demo-mse stay for
     * later tests.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    static File repository;

    @BeforeClass
    public static void createRepository() throws Exception {
        repository = new File(dir.getRoot(), "repository.cim");
        // The setting's stored_value is what masters read as $(stored.value).
        write(repository, "[Syb_Product Demo:1.0]\nName=Demo\nVersion=1.0\nMSE=demo-mse\n"
                + "[Syb_Setting demo-mse]\nSettingID=demo-mse\nPath=/opt/demo\nstored_value=from the repository\n");
        // Every run finds its repository through this property unless a master switches it.
        System.setProperty(Config.REPOS_URL, "file:" + repository);
        System.setProperty("SYBASE", dir.getRoot().getPath());
    }

    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes());
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir.getRoot(), name).toPath()));
    }

    static String path(String name) {
        return new File(dir.getRoot(), name).getPath();
    }

    /** Runs a master whose steps are given, the way Config.main runs an MSE list. */
    static void runMaster(String name, String steps) throws Exception {
        // No answers and the element demo-mse.
        runMaster(name, steps, "", "demo-mse");
    }

    static void runMaster(String name, String steps, String answerLines, String mse) throws Exception {
        File master = new File(dir.getRoot(), name + ".xml");
        write(master, "<config><title>" + name + "</title>" + steps + "</config>");
        File list = new File(dir.getRoot(), name + ".mse");
        write(list, "Demo;" + mse + ";" + master + "\n");
        // Each run reads its answers from a file, so no step waits for typed input.
        Config.main(new String[] {"-mse", list.getPath(), "-f", answers(answerLines), "-noexit"});
    }

    static String capture(Runnable run) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            run.run();
        } finally {
            // Restored in finally, so a failing run never leaves System.out redirected for later
            // tests.
            System.setOut(stdout);
        }
        return out.toString();
    }

    static String answers(String lines) throws Exception {
        File answers = new File(dir.getRoot(), "answers.txt");
        write(answers, lines);
        return answers.getPath();
    }

    /** A screen file beside the masters, with a numeric variable and the steps given. */
    static void writePortScreen(String name, String steps) throws Exception {
        // A numeric field of at most 5 characters: "4100" passes and "forty" is refused.
        write(new File(dir.getRoot(), name + ".xml"), "<screen><title>Port</title>"
                + "<var NAME=\"port\" TYPE=\"numeric\" LENGTH=\"5\"><prompt>Port</prompt></var>"
                + steps + "</screen>");
    }

    @Test
    public void masterStepsWriteFilesRunCommandsAndSaveToTheSetting() throws Exception {
        write(new File(dir.getRoot(), "in.template"), "greeting=$(greeting)\nstored=$(stored.value)\n");
        // greeting expands $(stored.value) when defined; $(Demo.dir) resolves to the setting's
        // Path, /opt/demo.
        runMaster("job",
                "<definevar NAME=\"greeting\" VALUE=\"hello $(stored.value)\"/>"
                + "<translate INFILE=\"" + path("in.template") + "\" OUTFILE=\"" + path("out.properties") + "\"/>"
                + "<fileout NAME=\"" + path("out.env") + "\">GREETING=$(greeting) AT $(Demo.dir)</fileout>"
                + "<action>sh:echo \"$(greeting)\" > " + path("out.log") + "</action>");

        assertEquals("greeting=hello from the repository\nstored=from the repository\n", read("out.properties"));
        assertEquals("GREETING=hello from the repository AT /opt/demo", read("out.env"));
        // echo adds the trailing newline.
        assertEquals("hello from the repository\n", read("out.log"));
        assertEquals(0, Config.getExitStatus());

        // The variables defined while running are saved into the setting, and its Path is kept.
        Properties saved = new CIMRepository("file:" + repository, null, null)
                .getInstance(new CIMObjectPath("demo-mse")).getProperties();
        assertEquals("hello from the repository", saved.getProperty("greeting"));
        assertEquals("/opt/demo", saved.getProperty(CIMSetting.PATH));
    }

    @Test
    public void conditionsSkipSteps() throws Exception {
        // IFDEF skips a step unless the variable is defined; IFEQ compares name=value.
        // Demo.installed is true because the repository holds Demo, and Other.installed is not.
        runMaster("conditions",
                "<definevar NAME=\"flag\" VALUE=\"on\"/>"
                + "<fileout NAME=\"" + path("skipped-ifdef") + "\" IFDEF=\"never.defined\">x</fileout>"
                + "<fileout NAME=\"" + path("skipped-ifeq") + "\" IFEQ=\"flag=off\">x</fileout>"
                + "<fileout NAME=\"" + path("skipped-installed") + "\" IFEQ=\"Other.installed=true\">x</fileout>"
                + "<fileout NAME=\"" + path("written") + "\" IFEQ=\"Demo.installed=true\">x</fileout>");

        assertFalse(new File(path("skipped-ifdef")).exists());
        assertFalse(new File(path("skipped-ifeq")).exists());
        assertFalse(new File(path("skipped-installed")).exists());
        assertTrue(new File(path("written")).exists());

        // An IFDEF on the master skips that whole master but not the next master of the same list.
        File skipped = new File(dir.getRoot(), "ifdefmaster.xml");
        write(skipped, "<config IFDEF=\"nosuch.var\"><fileout NAME=\"" + path("ifdef-ran") + "\">x</fileout></config>");
        File other = new File(dir.getRoot(), "othermaster.xml");
        write(other, "<config><fileout NAME=\"" + path("other-ran") + "\">x</fileout></config>");
        File list = new File(dir.getRoot(), "masters.mse");
        write(list, "Demo;demo-mse;" + skipped + "\nDemo;demo-mse;" + other + "\n");
        Config.main(new String[] {"-mse", list.getPath(), "-f", answers(""), "-noexit"});
        assertFalse(new File(path("ifdef-ran")).exists());
        assertTrue(new File(path("other-ran")).exists());

        // Defining the variable through the answers file lets the same master run.
        Config.main(new String[] {"-mse", list.getPath(), "-f", answers("nosuch.var=1\n"), "-noexit"});
        assertTrue(new File(path("ifdef-ran")).exists());
    }

    @Test
    public void encryptedFilesRoundTrip() throws Exception {
        runMaster("encrypted",
                "<fileout NAME=\"" + path("secret") + "\" ENCRYPT=\"yes\">secret.word=swordfish</fileout>"
                + "<filein NAME=\"" + path("secret") + "\" ENCRYPT=\"yes\"/>"
                + "<fileout NAME=\"" + path("plain") + "\">$(secret.word)</fileout>");

        // The file written with ENCRYPT does not hold the plain text, yet filein with ENCRYPT
        // reads the variable back.
        assertFalse(read("secret").contains("swordfish"));
        assertEquals("swordfish", read("plain"));
    }

    @Test
    public void silentRunFillsScreenVariablesFromTheAnswersFile() throws Exception {
        writePortScreen("silentscreen", "<fileout NAME=\"" + path("screen-port") + "\">$(port)</fileout>");
        // A value answered for a screen stays defined for the master's later steps.
        runMaster("silent", "<screenitem ID=\"silentscreen\"/>"
                + "<fileout NAME=\"" + path("master-port") + "\">port=$(port)</fileout>", "port=4100\n", "demo-mse");

        assertEquals("4100", read("screen-port"));
        assertEquals("port=4100", read("master-port"));
    }

    @Test
    public void abortUnderNoexitEndsTheRunWithFailure() throws Exception {
        writePortScreen("abortscreen", "<fileout NAME=\"" + path("after-abort") + "\">$(port)</fileout>");
        File master = new File(dir.getRoot(), "abort.xml");
        write(master, "<config><screenitem ID=\"abortscreen\"/>"
                + "<fileout NAME=\"" + path("after-abort-master") + "\">x</fileout></config>");
        File list = new File(dir.getRoot(), "abort.mse");
        write(list, "Demo;demo-mse;" + master + "\n");
        // "forty" fails the numeric check and nobody can retype it, so the run aborts before the
        // screen's and the master's later steps.
        String args[] = {"-mse", list.getPath(), "-f", answers("port=forty\n"), "-noexit"};
        // The outcome of runit is read back through cfg.
        Config cfg = new Config(Config.openRepository());
        String out = capture(() -> Config.runit(args, null));

        assertEquals(Config.DONEFAILURE, cfg.getReturnCode());
        assertTrue(out, out.contains("Only digits are allowed in this field."));
        assertFalse(new File(path("after-abort")).exists());
        assertFalse(new File(path("after-abort-master")).exists());
    }

    @Test
    public void xmlOptionRunsAScreenFile() throws Exception {
        writePortScreen("xmlscreen", "<fileout NAME=\"" + path("xml-run") + "\">port $(port)</fileout>");
        Config.main(new String[] {"-xml", path("xmlscreen.xml"), "-f", answers("port=4200\n"), "-noexit"});

        assertEquals("port 4200", read("xml-run"));
    }

    @Test
    public void repositoryScreenSwitchesTheRepository() throws Exception {
        File other = new File(dir.getRoot(), "other.cim");
        write(other, "[Syb_Product Demo:2.0]\nName=Demo\nVersion=2.0\nMSE=other-mse\n"
                + "[Syb_Setting other-mse]\nSettingID=other-mse\nport=5005\nstored=kept\n");
        // The repository screen takes the URL, user and password from the answers; later steps
        // read the other setting, so $(stored) is "kept", and the answered port 5010 replaces the
        // stored 5005.
        runMaster("repository", "<repository/><definevar NAME=\"where\" VALUE=\"other $(stored)\"/>",
                "ConfigRep.URL=file:" + other + "\nConfigRep.USER=dba\nConfigRep.PASSWORD=secret\nport=5010\n", "other-mse");

        // Removed so the switched URL does not stay in the dictionary for later tests.
        CfgDictionary.removeVar(Config.REPOS_URL);

        Properties saved = new CIMRepository("file:" + other, null, null)
                .getInstance(new CIMObjectPath("other-mse")).getProperties();
        assertEquals("other kept", saved.getProperty("where"));
        assertEquals("5010", saved.getProperty("port"));
    }

    @Test
    public void debugWithoutAFolderKeepsTheNextOption() throws Exception {
        File master = new File(dir.getRoot(), "debug.xml");
        write(master, "<config><fileout NAME=\"" + path("debug-ran") + "\">ran</fileout></config>");
        File list = new File(dir.getRoot(), "debug.mse");
        write(list, "Demo;demo-mse;" + master + "\n");
        // -debug is followed directly by -mse, which must still be read as an option.
        Config.main(new String[] {"-debug", "-mse", list.getPath(), "-f", answers(""), "-noexit"});

        assertEquals("ran", read("debug-ran"));
    }

    @Test
    public void parseReportsAnXmlErrorWhateverTheOrderOfTheOptions() throws Exception {
        // The var element is never closed.
        write(new File(dir.getRoot(), "broken.xml"), "<screen><var NAME=\"x\"></screen>");
        writePortScreen("goodscreen", "");
        String[] broken = {"-parse", path("broken.xml"), "-f", answers(""), "-noexit"};
        Config cfg = new Config(Config.openRepository());
        cfg.setUi(null); // as at the start of a process
        String out = capture(() -> Config.runit(broken, null));

        assertEquals(Config.DONEFAILURE, cfg.getReturnCode());
        assertTrue(out, out.contains("There is an error in the XML file:"));

        // Here -parse comes first; the good file must give success too.
        String[] good = {"-parse", path("goodscreen.xml"), "-f", answers(""), "-noexit"};
        cfg = new Config(Config.openRepository());
        Config.runit(good, null);
        assertEquals(Config.DONESUCCESS, cfg.getReturnCode());
    }

    @Test
    public void mseLineWithAnEmptyElementRunsItsMaster() throws Exception {
        // The element field is empty: "Demo;;master".
        runMaster("nomse", "<fileout NAME=\"" + path("no-mse") + "\">ran</fileout>", "", "");

        assertEquals("ran", read("no-mse"));
    }

    @Test
    public void componentBridgesAreRegisteredDumpedAndDeleted() throws Exception {
        // DEFINE names the variable that gets the bridge's URI; the relative JARFILE resolves
        // against the SYBASE folder, as checked below.
        write(new File(dir.getRoot(), "bridgescreen.xml"), "<screen><componentbridge CLASSNAME=\"demo.Bridge\""
                + " STARTUP=\"MANUAL\" DEFINE=\"bridge.uri\" JARFILE=\"lib/bridge.jar\"/></screen>");
        write(new File(dir.getRoot(), "otherbridgescreen.xml"), "<screen><componentbridge CLASSNAME=\"demo.Other\""
                + " STARTUP=\"MANUAL\" DEFINE=\"other.uri\" JARFILE=\"lib/other.jar\"/></screen>");
        // Each delete is given twice: the second finds nothing and prints the not-found message,
        // once here and once for the URI deletes, two in all.
        write(new File(dir.getRoot(), "typebridgescreen.xml"), "<screen><deletebridge TYPE=\"demo.Bridge\"/>"
                + "<deletebridge TYPE=\"demo.Bridge\"/></screen>");
        write(new File(dir.getRoot(), "unbridgescreen.xml"), "<screen><deletebridge URI=\"$(other.uri)\"/>"
                + "<deletebridge URI=\"$(other.uri)\"/></screen>");
        String out = capture(() -> {
            try {
                runMaster("bridges", "<screenitem ID=\"bridgescreen\"/><screenitem ID=\"otherbridgescreen\"/>"
                        + "<dumprepos OUTFILE=\"" + path("dump1") + "\"/>"
                        + "<screenitem ID=\"typebridgescreen\"/><dumprepos OUTFILE=\"" + path("dump2") + "\"/>"
                        + "<screenitem ID=\"unbridgescreen\"/><dumprepos OUTFILE=\"" + path("dump3") + "\"/>");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        String uri = CfgDictionary.query("bridge.uri");
        assertTrue(read("dump1"), read("dump1").startsWith(uri + " ClassName=demo.Bridge JarFile="
                + new File(dir.getRoot(), "lib/bridge.jar") + " SystemName="));
        assertTrue(read("dump1").contains(Bridge.BOOTMODE_PROP + "=MANUAL"));
        assertTrue(read("dump1"), read("dump1").contains(CfgDictionary.query("other.uri") + " ClassName=demo.Other"));
        assertTrue(read("dump2"), read("dump2").startsWith(CfgDictionary.query("other.uri") + " ClassName=demo.Other"));
        // Each bridge is one line, so only demo.Other is left.
        assertEquals(1, read("dump2").split("\n").length);
        assertEquals("", read("dump3"));
        // split with -1 keeps a trailing empty piece, so pieces minus one counts occurrences:
        // "aXbX" gives 3 pieces, 2 matches.
        assertEquals(2, out.split("The component bridge was not found.", -1).length - 1);
    }

    @Test
    public void configuredScreensRunTheirRedoStepsOrAreBypassed() throws Exception {
        // First run: both screens run plainly. Second run: the ASK="no" screen runs again with its
        // redo steps, while the ASK="yes" screen is bypassed. With -restart: both screens run
        // again without redo steps, giving "xxx", "xx" and still one "r".
        write(new File(dir.getRoot(), "redoscreen.xml"), "<screen><fileout NAME=\"" + path("redo-count") + "\" APPEND=\"yes\">x</fileout>"
                + "<redo ASK=\"no\"><fileout NAME=\"" + path("redo-ran") + "\" APPEND=\"yes\">r</fileout></redo></screen>");
        write(new File(dir.getRoot(), "askedscreen.xml"), "<screen><fileout NAME=\"" + path("asked-count") + "\" APPEND=\"yes\">x</fileout>"
                + "<redo ASK=\"yes\"><fileout NAME=\"" + path("asked-ran") + "\">r</fileout></redo></screen>");
        String steps = "<screenitem ID=\"redoscreen\"/><screenitem ID=\"askedscreen\"/>";
        runMaster("redo", steps);
        assertFalse(new File(path("redo-ran")).exists());

        runMaster("redo", steps);
        assertEquals("r", read("redo-ran"));
        assertEquals("xx", read("redo-count"));
        assertFalse(new File(path("asked-ran")).exists());
        assertEquals("x", read("asked-count"));

        // Written by the runMaster calls above.
        File list = new File(dir.getRoot(), "redo.mse");
        Config.main(new String[] {"-mse", list.getPath(), "-f", answers(""), "-noexit", "-restart"});
        assertEquals("r", read("redo-ran"));
        assertEquals("xxx", read("redo-count"));
        assertEquals("xx", read("asked-count"));
    }

    @Test
    public void extractJarConfigletUnpacksAndRefusesEntriesOutside() throws Exception {
        File good = new File(dir.getRoot(), "good.jar");
        File bad = new File(dir.getRoot(), "bad.jar");
        zip(good, "docs/readme.txt");
        // The entry climbs out of the target folder and must be refused.
        zip(bad, "../escaped.txt");
        File into = dir.newFolder("unpacked");
        String extract = "java:com.sybase.configurator.command.ExtractJar -D " + into + " -J ";
        // A retcode of 1 with OP="ignore" defines the variable instead of failing the run, so
        // good.failed stays undefined and bad.failed becomes "true".
        runMaster("extract", "<configlet><action>" + extract + good + "</action>"
                + "<retcode VALUE=\"1\" OP=\"ignore\" DEFINE=\"good.failed\"/></configlet>"
                + "<configlet><action>" + extract + bad + "</action>"
                + "<retcode VALUE=\"1\" OP=\"ignore\" DEFINE=\"bad.failed\"/></configlet>");

        assertEquals("entry", read("unpacked/docs/readme.txt"));
        assertEquals(null, CfgDictionary.query("good.failed"));
        assertEquals("true", CfgDictionary.query("bad.failed"));
        assertFalse(new File(dir.getRoot(), "escaped.txt").exists());
    }

    static void zip(File file, String entry) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry(entry));
        out.write("entry".getBytes());
        out.close();
    }

    @Test
    public void parserToolPrintsScreenAndMasterFilesBack() throws Exception {
        writePortScreen("printedscreen", "");
        File master = new File(dir.getRoot(), "printed.xml");
        write(master, "<config><title>Printed</title><screenitem ID=\"printedscreen\"/></config>");
        String out = capture(() -> {
            try {
                ConfigParser.main(new String[] {path("printedscreen.xml"), master.getPath()});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        assertTrue(out, out.contains("<screen ") && out.contains("NAME=\"port\""));
        // The title is printed back with the default OS="ANY".
        assertTrue(out, out.contains("<title OS=\"ANY\">Printed</title>") && out.contains("printedscreen"));
    }

    @Test
    public void aFailedRunEndsWithTheFailureCodeAndOneLocaleOptionIsEnough() throws Exception {
        Locale locale = Locale.getDefault();
        File master = new File(dir.getRoot(), "language.xml");
        write(master, "<config><fileout NAME=\"" + path("language-ran") + "\">ran</fileout></config>");
        File list = new File(dir.getRoot(), "language.mse");
        write(list, "Demo;demo-mse;" + master + "\n");
        Config.main(new String[] {"-language", "fr", "-mse", list.getPath(), "-f", answers(""), "-noexit"});
        // Put back before any assertion, so later tests keep the original default locale.
        Locale.setDefault(locale);
        assertEquals("ran", read("language-ran"));
        assertEquals(0, Config.getExitStatus());

        // NAME is the folder itself, so the write fails and the run ends with DONEFAILURE.
        runMaster("failing", "<fileout NAME=\"" + dir.getRoot() + "\">x</fileout>"); // a folder
        assertEquals(Config.DONEFAILURE, Config.getExitStatus());
    }

    @Test
    public void namesEndingInDirWithoutADotAreDictionaryValues() throws Exception {
        // backupdir ends in "dir" but has no dot, so it is not resolved like Demo.dir.
        runMaster("nodot", "<definevar NAME=\"backupdir\" VALUE=\"/var/backup\"/>"
                + "<fileout NAME=\"" + path("backup") + "\">$(backupdir)</fileout>");

        assertEquals("/var/backup", read("backup"));
    }

    @Test
    public void backingUpFromAScreenPassesOverABypassedStep() throws Exception {
        // shown[0] counts runs of the first screen, shown[1] calls of the second.
        int[] shown = new int[2];
        Screen first = new Screen() {
            public byte execute(boolean silent) {
                shown[0]++;
                return 0;
            }
        };
        Screen second = new Screen() { // Back, then Next
            public byte execute(boolean silent) {
                // 1 (Back) on the first call, 0 (Next) after.
                return (byte) (shown[1]++ == 0 ? 1 : 0);
            }
        };
        first.setID("backfirst");
        second.setID("backsecond");
        OutFile bypassed = new OutFile("ANY", path("bypassed"), false);
        // Undefined, so the step is bypassed; Back from the second screen must pass over it to the
        // first, which therefore runs twice.
        bypassed.setIfDef("never.defined");
        Config cfg = new Config(Config.openRepository());
        cfg.setUi(new NoGui());
        cfg.setRestart(true);
        Config.executeActions(new Exec[] {first, bypassed, second});

        assertEquals(2, shown[0]);
    }

    @Test
    public void anotherWindowsReleaseIsWindowsAndNotUnix() {
        int os = OpSys.getCurrentOS();
        // A release name of its own must still count as the Windows family.
        OpSys.setCurrentOS(OpSys.convOSName("Windows 10"));
        try {
            assertTrue(OpSys.verifyOS(OpSys.WINDOWS));
            assertFalse(OpSys.verifyOS(OpSys.UNIX));
        } finally {
            // Restored so later tests see the real OS.
            OpSys.setCurrentOS(os);
        }
    }

    @Test
    public void loggingGoesOnAfterTheLogFolderFails() throws Exception {
        Log.setLogDirectory(dir.newFolder("logs").getPath());
        // A path under a file: the log file cannot be made, and println must still not throw.
        Log.setLogDirectory(answers("") + "/logs"); // a file's path: the log file cannot be made
        Log.println("after the failure");
    }

    /**
     * The timeout turns a hang in waitForInit into a failure.
     */
    @Test(timeout = 20000)
    public void theBackdropWithoutAnImageIsReady() throws Exception {
        Gui gui = new Gui(null);
        try {
            gui.waitForInit();
        } finally {
            gui.dropBackdrop();
            new NoGui();
        }
    }
}
