/*
 * Stand-in for the installer engine's wizard: an installer with its tree of wizard beans, its
 * startup beans, its product tree (the product beans that an install installs), the product
 * installers it includes (sub-wizards, by installer path) and its services. build() calls the
 * beans' build; run(ui) runs the startup beans, then the beans of the tree in order. A null ui
 * is silent mode: each bean's execute runs; with a user interface (AWTWizardUI, ConsoleWizardUI)
 * the panels run their lifecycle (WizardNavigator). exit(...) ends the run.
 */
package com.installshield.wizard;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.exitcode.ExitCodeService;

import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class Wizard
{
    private WizardTree _tree;
    private ProductBean _productTree;
    private Vector _startupBeans = new Vector();
    private Hashtable _subWizards = new Hashtable();
    private ExitCodeService _exitCode = new ExitCodeService();
    private WizardServices _services = new WizardServices(this, _exitCode);
    private ProductBuilderSupport _builder = new ProductBuilderSupport();
    private Object _ui = null;

    public Wizard(WizardSequence root, ProductBean productTree)
    {
        _tree = new WizardTree(root);
        _productTree = productTree;
    }

    public WizardTree getWizardTree()
    {
        return _tree;
    }

    /** The root of the product tree. */
    public ProductBean getProductTree()
    {
        return _productTree;
    }

    public WizardServices getServices()
    {
        return _services;
    }

    public void addStartupBean(StartupBean bean)
    {
        _startupBeans.addElement(bean);
    }

    public StartupBean[] getStartupBeans()
    {
        return (StartupBean[]) _startupBeans.toArray(new StartupBean[0]);
    }

    /** Includes a product installer, found by its installer path. */
    public void addSubWizard(String installerPath, Wizard wizard)
    {
        _subWizards.put(installerPath, wizard);
    }

    /** The product installer of the path, or null when it is not included. */
    public Wizard getSubWizard(String installerPath)
    {
        return installerPath == null ? null : (Wizard) _subWizards.get(installerPath);
    }

    /** The user interface of the run; null in silent mode. */
    public Object getUI()
    {
        return _ui;
    }

    /** A resource that a bean put at build time. */
    public URL getResource(String name)
    {
        return _builder.getResource(name);
    }

    /** Builds the installer: the build of every startup, wizard and product bean, and of each sub-wizard. */
    public void build()
    {
        attach();
        for (Iterator i = _startupBeans.iterator(); i.hasNext();)
            ((StartupBean) i.next()).build(_builder);
        for (Iterator i = _tree.getBeans().iterator(); i.hasNext();)
            ((WizardBean) i.next()).build(_builder);
        for (Iterator i = _productTree.getBeans().iterator(); i.hasNext();)
        {
            Object bean = i.next();
            if (bean instanceof ProductAction)
                ((ProductAction) bean).build(_builder);
        }
        for (Iterator i = _subWizards.values().iterator(); i.hasNext();)
            ((Wizard) i.next()).build();
    }

    /** Runs the installer with the user interface (null: silent) and returns its exit code. */
    public int run(Object ui)
    {
        _ui = ui;
        attach();
        for (Iterator i = _startupBeans.iterator(); i.hasNext();)
            ((StartupBean) i.next()).execute(this);
        WizardNavigator.run(this, ui);
        return _exitCode.getExitCode();
    }

    // --- the panel side: title and exit ---

    private String _title = "";
    boolean _exited = false;

    public String getTitle()
    {
        return _title;
    }

    public void setTitle(String title)
    {
        _title = title;
    }

    /** Ends the run with the exit code once the current bean returns; the message goes to the console. */
    public void exit(int exitCode, String message)
    {
        if (message != null && message.length() > 0)
            TTYDisplay.print(message);
        _exitCode.setExitCode(exitCode);
        _exited = true;
    }

    private void attach()
    {
        for (Iterator i = _tree.getBeans().iterator(); i.hasNext();)
            ((WizardBean) i.next()).attach(this);
        for (Iterator i = _productTree.getBeans().iterator(); i.hasNext();)
            ((ProductBean) i.next()).setWizard(this);
    }

    /** Runs this product installer's actions under the user interface of the installer that includes it. */
    public void setUI(Object ui)
    {
        _ui = ui;
    }

    /**
     * An uninstall run: the uninstall of each active product action of this installer, the last in
     * the tree first, then of each product installer it includes; returns the exit code.
     */
    public int uninstall()
    {
        attach();
        Vector beans = _productTree.getBeans();
        for (int i = beans.size() - 1; i >= 0; i--)
            if (beans.get(i) instanceof ProductAction && ((ProductAction) beans.get(i)).isActive())
                ((ProductAction) beans.get(i)).uninstall(new ProductActionSupport());
        for (Iterator i = _subWizards.values().iterator(); i.hasNext();)
            ((Wizard) i.next()).uninstall();
        return _exitCode.getExitCode();
    }
}
