import com.installshield.product.ProductBean;
import com.installshield.product.ProductReference;
import com.installshield.product.wizardbeans.SuiteInstallAction;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardSequence;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.cim.SWFeature;
import com.sybase.sis.productbean.ConfiguratorXML;
import com.sybase.sis.productbean.LoadProductXML;
import com.sybase.sis.wizardbean.CloseRepository;
import com.sybase.sis.wizardbean.ConnectRepository;
import com.sybase.sis.wizardbean.ExecuteConfigurator;
import com.sybase.sis.wizardbean.FlushCIM;
import com.sybase.sis.wizardbean.HandleCancel;
import com.sybase.sis.wizardbean.LoadCIM;
import com.sybase.sis.wizardbean.SaveCIM;
import com.sybase.sis.wizardbean.SetSuiteWizard;
import com.sybase.sis.wizardbean.UpdateCIM;

import java.util.Arrays;
import java.util.Iterator;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The host's part for the suite installer beans: defines a suite installer of two products
 * (Alpha and Beta, each a product installer with its description and configurator master) from
 * the project's beans, with their properties set as an installer definition sets them, builds it
 * and runs it on the stand-in engine in silent mode. Run it in a copy of example/suite.
 * Usage: ExampleSuite [-connect host port user password] [-cancel]
 *   -connect  the suite connects the repository of these answers (ConnectRepository) instead
 *             of using the default one
 *   -cancel   the install is cancelled, as by the user's Cancel
 */
public class ExampleSuite {
    public static void main(String[] args) {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.INFO);

        WizardSequence beans = new WizardSequence();
        if (args.length >= 5 && args[0].equals("-connect")) {
            RepositoryAnswers answers = (RepositoryAnswers) beans.add("repository", new RepositoryAnswers());
            answers.setRepHostName(args[1]);
            answers.setRepPort(args[2]);
            answers.setRepUser(args[3]);
            answers.setRepPass(args[4]);
            ((ConnectRepository) beans.add("connectRepository", new ConnectRepository())).setBeanIDReference("repository");
        }
        ((LoadCIM) beans.add("loadCIM", new LoadCIM())).setProductReferenceBeanIds(new String[] { "alpha", "beta" });
        SuiteInstallAction install = (SuiteInstallAction) beans.add("install", new SuiteInstallAction());
        install.getState().setCanceled(Arrays.asList(args).contains("-cancel"));
        beans.add("handleCancel", new HandleCancel());
        ((SaveCIM) beans.add("saveCIM", new SaveCIM())).setFeatures(new String[] { "server", "client" });
        beans.add("updateCIM", new UpdateCIM());
        beans.add("configure", new ExecuteConfigurator());
        beans.add("flushRepCIM3", new FlushCIM());
        beans.add("closeRepository", new CloseRepository());

        Wizard suite = new Wizard(beans, new ProductBean());
        suite.addStartupBean(new SetSuiteWizard());
        addProduct(suite, "alpha", "Alpha", "1.0");
        addProduct(suite, "beta", "Beta", "2.0");

        suite.build();
        int exitCode = suite.run(null);
        for (Iterator i = InstallTree.getTree().getAllFeatures(); i.hasNext();) {
            SWFeature feature = (SWFeature) i.next();
            System.out.println("feature " + feature.getName() + " was " + feature.getInstallability());
        }
        System.out.println("configuration " + (ExecuteConfigurator.wasConfigSuccessful() ? "succeeded" : "failed"));
        System.exit(exitCode);
    }

    /** Includes the product installer <id>.jar: its description <id>.xml and its master <id>_master.xml. */
    static void addProduct(Wizard suite, String id, String name, String version) {
        ((ProductReference) suite.getProductTree().add(id, new ProductReference())).setInstaller(id + ".jar");

        ConfiguratorXML configurator = new ConfiguratorXML();
        configurator.setCIMProductName(name);
        configurator.setCIMProductVersion(version);
        configurator.setConfiguratorXmlFile(id + "_master.xml");
        ProductBean product = new ProductBean();
        product.add(id + "Configurator", configurator);

        Wizard installer = new Wizard(new WizardSequence(), product);
        LoadProductXML description = new LoadProductXML();
        description.setProductXMLFile(id + ".xml");
        installer.addStartupBean(description);
        suite.addSubWizard(id + ".jar", installer);
    }

    /** The answers of the repository panel that ConnectRepository reads. */
    public static class RepositoryAnswers extends WizardBean {
        private String _host, _port, _user, _password;

        public String getRepHostName() { return _host; }
        public void setRepHostName(String host) { _host = host; }
        public String getRepPort() { return _port; }
        public void setRepPort(String port) { _port = port; }
        public String getRepUser() { return _user; }
        public void setRepUser(String user) { _user = user; }
        public String getRepPass() { return _password; }
        public void setRepPass(String password) { _password = password; }
    }
}
