package com.sybase.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybase.configurator.components.CfgDictionary;
import com.sybase.management.WBEM.CIM.CIMObjectPath;
import com.sybase.management.WBEM.repository.CIMRepository;
import com.sybase.sis.cim.CIMSetting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the configurator as Config.main does, on masters written into a temporary folder, against
 * one file repository that holds the product "Demo" with the managed system element "demo-mse".
 */
public class ConfigTest {
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    static File repository;

    @BeforeClass
    public static void createRepository() throws Exception {
        repository = new File(dir.getRoot(), "repository.cim");
        write(repository, "[Syb_Product Demo:1.0]\nName=Demo\nVersion=1.0\nMSE=demo-mse\n"
                + "[Syb_Setting demo-mse]\nSettingID=demo-mse\nPath=/opt/demo\nstored_value=from the repository\n");
        System.setProperty(Config.REPOS_URL, "file:" + repository);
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
        runMaster(name, steps, "", "demo-mse");
    }

    static void runMaster(String name, String steps, String answerLines, String mse) throws Exception {
        File master = new File(dir.getRoot(), name + ".xml");
        write(master, "<config><title>" + name + "</title>" + steps + "</config>");
        File list = new File(dir.getRoot(), name + ".mse");
        write(list, "Demo;" + mse + ";" + master + "\n");
        Config.main(new String[] {"-mse", list.getPath(), "-f", answers(answerLines), "-noexit"});
    }

    static String answers(String lines) throws Exception {
        File answers = new File(dir.getRoot(), "answers.txt");
        write(answers, lines);
        return answers.getPath();
    }

    /** A screen file beside the masters, with a numeric variable and the steps given. */
    static void writePortScreen(String steps) throws Exception {
        write(new File(dir.getRoot(), "portscreen.xml"), "<screen><title>Port</title>"
                + "<var NAME=\"port\" TYPE=\"numeric\" LENGTH=\"5\"><prompt>Port</prompt></var>"
                + steps + "</screen>");
    }

    @Test
    public void masterStepsWriteFilesRunCommandsAndSaveToTheSetting() throws Exception {
        write(new File(dir.getRoot(), "in.template"), "greeting=$(greeting)\nstored=$(stored.value)\n");
        runMaster("job",
                "<definevar NAME=\"greeting\" VALUE=\"hello $(stored.value)\"/>"
                + "<translate INFILE=\"" + path("in.template") + "\" OUTFILE=\"" + path("out.properties") + "\"/>"
                + "<fileout NAME=\"" + path("out.env") + "\">GREETING=$(greeting) AT $(Demo.dir)</fileout>"
                + "<action>sh:echo \"$(greeting)\" > " + path("out.log") + "</action>");

        assertEquals("greeting=hello from the repository\nstored=from the repository\n", read("out.properties"));
        assertEquals("GREETING=hello from the repository AT /opt/demo", read("out.env"));
        assertEquals("hello from the repository\n", read("out.log"));
        assertEquals(0, Config.getExitStatus());

        Properties saved = new CIMRepository("file:" + repository, null, null)
                .getInstance(new CIMObjectPath("demo-mse")).getProperties();
        assertEquals("hello from the repository", saved.getProperty("greeting"));
        assertEquals("/opt/demo", saved.getProperty(CIMSetting.PATH));
    }

    @Test
    public void conditionsSkipSteps() throws Exception {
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
    }

    @Test
    public void encryptedFilesRoundTrip() throws Exception {
        runMaster("encrypted",
                "<fileout NAME=\"" + path("secret") + "\" ENCRYPT=\"yes\">secret.word=swordfish</fileout>"
                + "<filein NAME=\"" + path("secret") + "\" ENCRYPT=\"yes\"/>"
                + "<fileout NAME=\"" + path("plain") + "\">$(secret.word)</fileout>");

        assertFalse(read("secret").contains("swordfish"));
        assertEquals("swordfish", read("plain"));
    }

    @Test
    public void silentRunFillsScreenVariablesFromTheAnswersFile() throws Exception {
        writePortScreen("<fileout NAME=\"" + path("screen-port") + "\">$(port)</fileout>");
        runMaster("silent", "<screenitem ID=\"portscreen\"/>"
                + "<fileout NAME=\"" + path("master-port") + "\">port=$(port)</fileout>", "port=4100\n", "demo-mse");

        assertEquals("4100", read("screen-port"));
        assertEquals("port=4100", read("master-port"));
    }

    @Test
    public void abortUnderNoexitEndsTheRunWithFailure() throws Exception {
        writePortScreen("<fileout NAME=\"" + path("after-abort") + "\">$(port)</fileout>");
        File master = new File(dir.getRoot(), "abort.xml");
        write(master, "<config><screenitem ID=\"portscreen\"/>"
                + "<fileout NAME=\"" + path("after-abort-master") + "\">x</fileout></config>");
        File list = new File(dir.getRoot(), "abort.mse");
        write(list, "Demo;demo-mse;" + master + "\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        Config cfg = new Config(Config.openRepository());
        try {
            Config.runit(new String[] {"-mse", list.getPath(), "-f", answers("port=forty\n"), "-noexit"}, null);
        } finally {
            System.setOut(stdout);
        }

        assertEquals(Config.DONEFAILURE, cfg.getReturnCode());
        assertTrue(out.toString(), out.toString().contains("Only digits are allowed in this field."));
        assertFalse(new File(path("after-abort")).exists());
        assertFalse(new File(path("after-abort-master")).exists());
    }

    @Test
    public void xmlOptionRunsAScreenFile() throws Exception {
        writePortScreen("<fileout NAME=\"" + path("xml-run") + "\">port $(port)</fileout>");
        Config.main(new String[] {"-xml", path("portscreen.xml"), "-f", answers("port=4200\n"), "-noexit"});

        assertEquals("port 4200", read("xml-run"));
    }

    @Test
    public void repositoryScreenSwitchesTheRepository() throws Exception {
        File other = new File(dir.getRoot(), "other.cim");
        write(other, "[Syb_Product Demo:2.0]\nName=Demo\nVersion=2.0\nMSE=other-mse\n");
        runMaster("repository", "<repository/><definevar NAME=\"where\" VALUE=\"other\"/>",
                "ConfigRep.URL=file:" + other + "\nConfigRep.USER=dba\nConfigRep.PASSWORD=secret\n", "other-mse");

        CfgDictionary.removeVar(Config.REPOS_URL);

        Properties saved = new CIMRepository("file:" + other, null, null)
                .getInstance(new CIMObjectPath("other-mse")).getProperties();
        assertEquals("other", saved.getProperty("where"));
    }

    @Test
    public void mseLineWithAnEmptyElementRunsItsMaster() throws Exception {
        runMaster("nomse", "<fileout NAME=\"" + path("no-mse") + "\">ran</fileout>", "", "");

        assertEquals("ran", read("no-mse"));
    }
}
