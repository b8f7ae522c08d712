import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.DynamicProductReference;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.wizardbeans.ResolveSuiteProductProperties;
import com.installshield.product.wizardbeans.SuiteInstallAction;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.sybase.nnsy.productbean.FileActions;
import com.sybase.nnsy.productbean.SetRunOnceRegistryKey;
import com.sybase.nnsy.wizardbean.SetSuiteInstallLocation;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.sybase.management.WBEM.CIM.CIMInstance;
import com.sybase.sis.cim.CIMSetting;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.cim.SWFeature;
import com.sybase.sis.productbean.ConfiguratorXML;
import com.sybase.sis.productbean.ExternalExecProductAction;
import com.sybase.sis.productbean.FilesExtended;
import com.sybase.sis.productbean.LoadProductXML;
import com.sybase.sis.wizardbean.AddRequiredFeatures;
import com.sybase.sis.wizardbean.CloseRepository;
import com.sybase.sis.wizardbean.ConnectRepository;
import com.sybase.sis.wizardbean.EvaluateResolver;
import com.sybase.sis.wizardbean.ExecuteConfigurator;
import com.sybase.sis.wizardbean.ExternalExecWizardAction;
import com.sybase.sis.wizardbean.FlushCIM;
import com.sybase.sis.wizardbean.HandleCancel;
import com.sybase.sis.wizardbean.InstallLocationPanel;
import com.sybase.sis.wizardbean.InstallationSummaryPanel;
import com.sybase.sis.wizardbean.LastWizardPanel;
import com.sybase.sis.wizardbean.LoadCIM;
import com.sybase.sis.wizardbean.PackageLicenseFile;
import com.sybase.sis.wizardbean.SYSAMLicensePanel;
import com.sybase.sis.wizardbean.SaveCIM;
import com.sybase.sis.wizardbean.SetSuiteWizard;
import com.sybase.sis.wizardbean.SuiteReferenceActivator;
import com.sybase.sis.wizardbean.SybaseProductPanel;
import com.sybase.sis.wizardbean.UninstallLocationSetter;
import com.sybase.sis.wizardbean.UpdateCIM;
import com.sybase.sis.wizardbean.WriteOptionsFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The host's part for the suite installer beans: defines a suite installer of two products
 * (Alpha and Beta, each a product installer with its description and configurator master) from
 * the project's beans, with their properties set as an installer definition sets them, builds it
 * and runs it on the stand-in engine: silent, or with its panels in a window (-gui) or on the
 * console (-console). Run it in a copy of example/suite.
 * Usage: ExampleSuite [-connect host port user password] [-cancel] [-deactivate id,...]
 *                    [-gui | -console] [-uninstall] [-license line]
 *   -connect  the suite connects the repository of these answers (ConnectRepository) instead
 *             of using the default one
 *   -cancel   the install is cancelled, as by the user's Cancel
 *   -deactivate the product references (alpha, beta) are switched off after the product panel
 *   -uninstall an uninstall run of the products instead of the install
 *   -license  the licence panel's choice is a new local licence server, with this licence line
 *             in silent mode
 */
public class ExampleSuite {
    public static void main(String[] args) {
        // Log4j writes to the console at INFO and above.
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.INFO);

        List<String> options = Arrays.asList(args);
        WizardSequence beans = new WizardSequence();
        // -connect is recognised only as the first argument followed by four values; otherwise the
        // default repository is used.
        if (args.length >= 5 && args[0].equals("-connect")) {
            // ConnectRepository finds these answers by the id "repository".
            RepositoryAnswers answers = (RepositoryAnswers) beans.add("repository", new RepositoryAnswers());
            answers.setRepHostName(args[1]);
            answers.setRepPort(args[2]);
            answers.setRepUser(args[3]);
            answers.setRepPass(args[4]);
            ((ConnectRepository) beans.add("connectRepository", new ConnectRepository())).setBeanIDReference("repository");
        }
        ((LoadCIM) beans.add("loadCIM", new LoadCIM())).setProductReferenceBeanIds(new String[] { "alpha", "beta" });
        AddRequiredFeatures required = (AddRequiredFeatures) beans.add("requiredFeatures", new AddRequiredFeatures());
        // Refers to the product panel by its id "products".
        required.setBeanIDReference("products");
        required.setRequiredFeatures(new String[] { "server" });
        SybaseProductPanel products = (SybaseProductPanel) beans.add("products", new SybaseProductPanel());
        products.setTitle("Products");
        products.setDefaultSelectedProducts(new String[] { "alpha", "beta" });
        // Always added; without -deactivate its list stays unset.
        SuiteReferenceActivator deactivate = (SuiteReferenceActivator) beans.add("deactivate", new SuiteReferenceActivator());
        deactivate.setSwitchAction(SuiteReferenceActivator.DEACTIVATE);
        if (options.contains("-deactivate"))
            deactivate.setProductReferenceList(args[options.indexOf("-deactivate") + 1].split(","));
        InstallLocationPanel location = (InstallLocationPanel) beans.add("location", new InstallLocationPanel());
        location.setTitle("Install location");
        // Null when the suite.installLocation property is not set.
        location.setDestination(System.getProperty("suite.installLocation"));
        beans.add("resolveProducts", new ResolveSuiteProductProperties());
        beans.add("uninstallers", new UninstallLocationSetter());
        ((WizardPanel) beans.add("summary", new InstallationSummaryPanel())).setTitle("Summary");
        ((EvaluateResolver) beans.add("root", new EvaluateResolver())).setValue("$W(location.destination)");
        ((SaveCIM) beans.add("saveCIM", new SaveCIM())).setFeatures(new String[] { "server", "client" });
        beans.add("updateCIM", new UpdateCIM());
        ((SetSuiteInstallLocation) beans.add("publishRoot", new SetSuiteInstallLocation())).setProductBeanID("alpha");
        SuiteInstallAction install = (SuiteInstallAction) beans.add("install", new SuiteInstallAction());
        // The install action's state is marked cancelled before the run starts.
        install.getState().setCanceled(options.contains("-cancel"));
        beans.add("handleCancel", new HandleCancel());
        beans.add("configure", new ExecuteConfigurator());
        beans.add("flushRepCIM3", new FlushCIM());
        beans.add("closeRepository", new CloseRepository());
        ExternalExecWizardAction postinstall = (ExternalExecWizardAction) beans.add("postinstall", new ExternalExecWizardAction());
        postinstall.setCommand("sh");
        // $W(root.value) resolves through the root bean, which sits earlier in the sequence.
        postinstall.setArguments(new String[] { "postinstall.sh", "$W(root.value)" });
        postinstall.setStdoutDestination("$W(root.value)/postinstall.out");
        postinstall.setEstimatedDuration(0);
        ((WriteOptionsFile) beans.add("options", new WriteOptionsFile())).setFileName("options.sis");
        ((WizardPanel) beans.add("finish", new LastWizardPanel())).setTitle("Finished");

        ProductBean root = new ProductBean(); // the suite's product: its folder is the location panel's
        root.setBeanId("suite");
        root.setInstallLocation("$W(location.destination)");
        Wizard suite = new Wizard(beans, root);
        suite.addStartupBean(new SetSuiteWizard());
        // Features come in triples of id, display name and megabytes: server 30, server/docs 10.
        addProduct(suite, "alpha", "Alpha", "1.0", "server", "Server", 30, "server/docs", "Documentation", 10);
        addProduct(suite, "beta", "Beta", "2.0", "client", "Client", 20);
        addLicensing(suite, Arrays.asList(args));

        // Built after addLicensing has inserted its beans.
        suite.build();
        // -uninstall exits with the uninstall's result and skips the run.
        if (options.contains("-uninstall"))
            System.exit(suite.uninstall());
        // -gui wins over -console; with neither the UI is null and the run is silent.
        int exitCode = suite.run(options.contains("-gui") ? new AWTWizardUI() : options.contains("-console") ? new ConsoleWizardUI() : null);
        printProductActions(suite);
        System.out.println("postinstall exited with " + postinstall.getReturnValue());
        System.out.println("suite.installLocation=" + SetSuiteWizard.getRootInstallDirectory());
        for (Iterator i = InstallTree.getTree().getAllFeatures(); i.hasNext();) {
            SWFeature feature = (SWFeature) i.next();
            System.out.println("feature " + feature.getName() + " was " + feature.getInstallability());
        }
        System.out.println("configuration " + (ExecuteConfigurator.wasConfigSuccessful() ? "succeeded" : "failed"));
        System.exit(exitCode);
    }

    /**
     * Includes the product installer <id>.jar, in the folder <id> below the suite's, unless its
     * description <id>.xml is missing: its description, its features (id, display name,
     * megabytes), its master <id>_master.xml, which comes with the first feature, and its
     * uninstaller.
     */
    static void addProduct(Wizard suite, String id, String name, String version, Object... features) {
        // The reference is added even without a description, so the suite lists it;
        // printProductActions skips products that have no sub-wizard.
        DynamicProductReference reference = (DynamicProductReference) suite.getProductTree().add(id, new DynamicProductReference());
        reference.setInstaller(id + ".jar");
        reference.setInstallLocation(id);
        // Resolved against the working directory, which is why the suite runs in a copy of
        // example/suite.
        if (!new File(id + ".xml").exists())
            return;

        ConfiguratorXML configurator = new ConfiguratorXML();
        configurator.setCIMProductName(name);
        configurator.setCIMProductVersion(version);
        configurator.setConfiguratorXmlFile(id + "_master.xml");
        Product product = new Product();
        product.setBeanId(id + "Product");
        product.setName(name);
        // The root folder is read here, when the product is defined, not when it installs.
        product.setInstallLocation(new File(SetSuiteWizard.getRootInstallDirectory(), id).getPath());
        // features must hold at least one triple, since features[0] is used below, and its length
        // must be a multiple of three.
        for (int i = 0; i < features.length; i += 3) {
            ProductFeature feature = (ProductFeature) product.add((String) features[i], new ProductFeature());
            feature.setDisplayName((String) features[i + 1]);
            // Long arithmetic avoids int overflow: 30 MB gives 31457280 bytes.
            feature.setRequiredBytes((Integer) features[i + 2] * 1024L * 1024L);
        }
        addProductActions(product, id, name);
        product.add(id + "Uninstaller", new UninstallerArchive());
        // The configurator is nested under the first feature, so it comes with that feature.
        product.getBean((String) features[0]).add(id + "Configurator", configurator);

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

    /**
     * The product's own actions: its readme installed with size and date checks (a differing or
     * newer readme already there is asked about), a setup command whose output goes to setup.out
     * and setup.err, a RunOnce value that shows the readme, and a copy of it, readme.bak, which
     * the cleanup removes with the setup's output at install (what an earlier install left) and
     * at uninstall.
     */
    static void addProductActions(ProductBean product, String id, String name) {
        FilesExtended files = (FilesExtended) product.add(id + "Files", new FilesExtended());
        files.setFiles(new String[] { "readme.txt" });
        files.setSizeCheck(true);
        files.setDateCheck(true);
        files.setAllowReplaceWithOlder(true);

        FileActions cleanup = (FileActions) product.add(id + "Cleanup", new FileActions());
        cleanup.setAction(FileActions.DELETE_FILE);
        // Added before the copy and the setup, so at install it removes what an earlier install
        // left before new files are written.
        cleanup.setPerformActionOn(FileActions.INSTALL_UNINSTALL_TIME);
        cleanup.setSourceFile(new String[] { "$P(installLocation)/readme.bak", "$P(installLocation)/setup.out",
                "$P(installLocation)/setup.err" });

        FileActions copy = (FileActions) product.add(id + "Copy", new FileActions());
        copy.setSourceFile(new String[] { "$P(installLocation)/readme.txt" });
        copy.setDestinationFile("$P(installLocation)/readme.bak");

        ExternalExecProductAction setup = (ExternalExecProductAction) product.add(id + "Setup", new ExternalExecProductAction());
        setup.setCommand("sh");
        // sh -c takes the next argument as $0, so the resolved install folder stays one word even
        // with spaces.
        setup.setArguments(new String[] { "-c", "ls \"$0\"", "$P(installLocation)" });
        setup.setStdoutDestination("$P(installLocation)/setup.out");
        setup.setStderrDestination("$P(installLocation)/setup.err");

        SetRunOnceRegistryKey runOnce = (SetRunOnceRegistryKey) product.add(id + "RunOnce", new SetRunOnceRegistryKey());
        // The value name is, for example, AlphaReadme.
        runOnce.setValueName(name + "Readme");
        runOnce.setStringValue("$P(installLocation)/readme.txt");
    }

    /**
     * Prints what the products' actions leave to read: each setup's exit code and status, each
     * uninstaller's path, and the registry writes.
     */
    static void printProductActions(Wizard suite) {
        for (String id : new String[] { "alpha", "beta" }) {
            // A product without a description has no sub-wizard.
            if (suite.getSubWizard(id + ".jar") == null)
                continue;
            ProductBean product = suite.getSubWizard(id + ".jar").getProductTree();
            ExternalExecProductAction setup = (ExternalExecProductAction) product.getBean(id + "Setup");
            System.out.println(id + " setup exited with " + setup.getReturnValue() + " (status " + setup.getStatus() + ")");
            UninstallerArchive uninstaller = (UninstallerArchive) product.getBean(id + "Uninstaller");
            // Location and archive name are joined with no separator.
            System.out.println(id + " uninstaller " + uninstaller.getInstallLocation() + uninstaller.getArchiveName());
        }
        for (Iterator i = Win32RegistryService.getWrites().iterator(); i.hasNext();)
            System.out.println("registry " + String.join(" | ", (String[]) i.next()));
    }

    /**
     * The licence manager, a product of the suite, and the licence panel: the licence manager's
     * description sysam.xml is loaded at startup and its feature manager saved (SaveCIM); after
     * UpdateCIM its install puts the stand-in programs of the licence manager (stubs/, sysam/bin)
     * into <root>/sysam/bin and records that folder as the Path of its setting, where the panel
     * finds it; PackageLicenseFile packs the package definition suite_package.dat for the panel.
     */
    static void addLicensing(Wizard suite, List<String> options) {
        LoadProductXML description = new LoadProductXML();
        description.setProductXMLFile("sysam.xml");
        suite.addStartupBean(description);
        ((SaveCIM) insertAfter(suite, "saveCIM", "saveSySAM", new SaveCIM())).setFeatures(new String[] { "manager" });
        // Each insertion after publishRoot lands directly behind it, so the final order is
        // publishRoot, installSySAM, suitePackage, license: the manager is installed before the
        // package is packed and the panel shows.
        SYSAMLicensePanel license = (SYSAMLicensePanel) insertAfter(suite, "publishRoot", "license", new SYSAMLicensePanel());
        license.setTitle("License");
        license.setManagerHost("localhost");
        if (options.contains("-license")) {
            license.setInstallMode(SYSAMLicensePanel.MODE_LOCAL_MANAGER);
            license.setRawLicenses(new String[] { options.get(options.indexOf("-license") + 1) });
        }
        PackageLicenseFile suitePackage = (PackageLicenseFile) insertAfter(suite, "publishRoot", "suitePackage", new PackageLicenseFile());
        suitePackage.setPackageDefinitionFile("suite_package.dat");
        suitePackage.setPackageName("SUITE");
        suitePackage.setPackageVersion("1.0");
        insertAfter(suite, "publishRoot", "installSySAM", new WizardAction() {
            public void execute(WizardBeanEvent event) {
                File folder = new File(SetSuiteWizard.getRootInstallDirectory(), "sysam");
                new File(folder, "licenses").mkdirs();
                new File(folder, "bin").mkdirs();
                try {
                    for (String name : new String[] { "startd.sh", "lmstat.sh", "lmutil" }) {
                        File program = new File(folder, "bin/" + name);
                        Files.copy(ExampleSuite.class.getResourceAsStream("/sysam/bin/" + name), program.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        program.setExecutable(true);
                    }
                    // The repository setting records the bin folder's parent as PATH, where the
                    // panel finds it.
                    CIMInstance setting = new CIMInstance(CIMSetting.SETTING_CLASS, "sysam-1.0-mse");
                    setting.setProperty(CIMSetting.SETTING_ID, "sysam-1.0-mse");
                    setting.setProperty(CIMSetting.PATH, folder.getPath());
                    InstallTree.getTree().setInstance(InstallTree.getTree().getRepository(), setting);
                } catch (IOException e) {
                    // execute declares no checked exceptions, so the IOException is rethrown
                    // unchecked.
                    throw new UncheckedIOException(e);
                }
            }
        });
    }

    /** Puts the bean with the id into the suite's sequence after the bean of the other id; returns it. */
    static WizardBean insertAfter(Wizard suite, String afterId, String beanId, WizardBean bean) {
        Vector beans = suite.getWizardTree().getRoot().getChildren();
        bean.setBeanId(beanId);
        // If afterId is absent, indexOf gives -1, and the bean goes to the front of the sequence.
        beans.insertElementAt(bean, beans.indexOf(suite.getWizardTree().getBean(afterId)) + 1);
        return bean;
    }
}
