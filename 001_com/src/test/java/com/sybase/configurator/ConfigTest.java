package com.sybase.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybase.management.WBEM.CIM.CIMObjectPath;
import com.sybase.management.WBEM.repository.CIMRepository;
import com.sybase.sis.cim.CIMSetting;

import java.io.File;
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
        File master = new File(dir.getRoot(), name + ".xml");
        write(master, "<config><title>" + name + "</title>" + steps + "</config>");
        File list = new File(dir.getRoot(), name + ".mse");
        write(list, "Demo;demo-mse;" + master + "\n");
        File answers = new File(dir.getRoot(), "answers.txt");
        write(answers, "");
        Config.main(new String[] {"-mse", list.getPath(), "-f", answers.getPath(), "-noexit"});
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
}
