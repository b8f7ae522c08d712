/*
 * Runs RunCfg from start to end against three files written into a temporary folder: a CIM
 * repository file, a master XML script and an MSE list. The SYBASE system property and the
 * ConfigRep.URL variable are set before init. The test then checks the file the master writes and
 * the properties the repository instance demo-mse holds afterwards. It also checks the host
 * frame's title, and how getVariableValue and setVariableValue answer for a product's component
 * directory, for the locale and for unknown names.
 */
import static org.junit.Assert.assertEquals;

import com.sybase.management.WBEM.CIM.CIMObjectPath;
import com.sybase.management.WBEM.repository.CIMRepository;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives RunCfg as a custom-object installer does. */
public class RunCfgTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    File file(String name, String text) throws Exception {
        File file = new File(dir.getRoot(), name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void runsAMasterWithTheInstallersVariables() throws Exception {
        // The Syb_Setting instance demo-mse gives Demo the Path /opt/demo, which the test later
        // reads back as Demo^compdir.
        File repository = file("repository.cim", "[Syb_Product Demo:1.0]\nName=Demo\nVersion=1.0\nMSE=demo-mse\n"
                + "[Syb_Setting demo-mse]\nSettingID=demo-mse\nPath=/opt/demo\n");
        File out = new File(dir.getRoot(), "out.txt");
        File master = file("master.xml", "<config><definevar NAME=\"from\" VALUE=\"runcfg\"/>"
                + "<fileout NAME=\"" + out + "\">$(from)</fileout></config>");
        // The single list line holds Demo, the setting id demo-mse and the master's path,
        // separated by semicolons.
        File list = file("list.mse", "Demo;demo-mse;" + master + "\n");
        File answers = file("answers.txt", "");
        System.setProperty("SYBASE", dir.getRoot().getPath());
        Variables.setVar("ConfigRep.URL", "file:" + repository);
        JFrame frame = new JFrame("host");

        RunCfg cfg = new RunCfg();
        // init gets the RunCfg itself and the installer's variable table after SYBASE and
        // ConfigRep.URL are set; the SYBASE value comes back as the saved sybase property.
        cfg.init(cfg, Variables.getVariables(), frame);
        cfg.setArgs("-noexit -f " + answers + " -mse " + list);
        assertEquals(CustomObj.SUCCESS, cfg.execute());
        frame.dispose();

        assertEquals("runcfg", new String(Files.readAllBytes(out.toPath())));
        Properties saved = new CIMRepository("file:" + repository, null, null)
                .getInstance(new CIMObjectPath("demo-mse")).getProperties();
        assertEquals("runcfg", saved.getProperty("from"));
        assertEquals(dir.getRoot().getPath(), saved.getProperty("sybase"));
        // The frame passed to init still has the title host after the run.
        assertEquals("host", frame.getTitle());

        assertEquals("/opt/demo", cfg.getVariableValue("Demo^compdir"));
        assertEquals(Locale.getDefault().toString(), cfg.getVariableValue("locale"));
        // setVariableValue answers with an empty string and drive reads back empty, the same as a
        // name that was never set.
        assertEquals("", cfg.setVariableValue("drive", "Z:"));
        assertEquals("", cfg.getVariableValue("drive"));
        assertEquals("", cfg.getVariableValue("never.set"));
    }
}
