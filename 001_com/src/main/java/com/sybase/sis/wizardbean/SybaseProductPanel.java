package com.sybase.sis.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.sybase.sis.AWTMnemonicLibrary;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.install.InstallableProduct;
import com.sybase.sis.install.InstallableSuite;
import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.wizardbean.ui.ProductSelectionLine;
import com.sybase.sis.wizardbean.ui.UIConstants;

import java.awt.Panel;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.apache.log4j.Category;

/**
 * <pre>
 * Allow user to choose the products to install.  If a list of hidden products
 * is specified, then these are not shown to the user.
 * </pre>
 */
public class SybaseProductPanel extends ExtendedWizardPanel {

private static final Category LOG = Category.getInstance
							 (SybaseProductPanel.class.getName());

    protected InstallableSuite _suite = null;
    private InstallableProduct[] _productsToInstall = null;
    private ProductSelectionLine[] _productSelectionLines = null;
    private JPanel _subPanel = null;
    private JScrollPane _scroller = null;


    private String[] _requiredFeatures = new String[0];
    /**
     * This is a list of the product to installlet names or
     * featureset names that are required to be installed.
     */
    public static final String
        PROPERTY_REQUIRED_FEATURES = "requiredFeatures";

    private String[] _defaultSelectedFeatures = new String[0];
    /**
     * This is a list of features and products that should
     * be default selected.
     */
    public static final String
        PROPERTY_DEFAULT_SELECTED_FEATURES = "defaultSelectedFeatures";

    private String[] _hiddenProducts = new String[0];
    /**
     * This is a list of products that are hidden from the user.
     */
    public static final String PROPERTY_HIDDEN_PRODUCTS = "hiddenProducts";

    protected String[] _defaultSelectedProducts = new String[0];
    /**
     * Define paths to product child beans that are
     * selected by default.
     */
    public static final String PROPERTY_DEFAULT_SELECTED_PRODUCTS =
        "defaultSelectedProducts";

    /**
     * Resolves the default selected and hidden products and
     * creates the suite from them.
     */
    protected void setupInitialProductSelections () {
	// resolve all the product names into product ids
	try {
	    // Each entry is a path to a product child bean, resolved below to that product's "beanId"
	    // through its sub-wizard services.
	    String[] defaultSelectedPaths = _defaultSelectedProducts;
	    // The id arrays match the name arrays index for index. A name that cannot be resolved
	    // leaves a null entry, which is passed to createSuite as it is.
	    String[] defaultSelectedProductIds =
					new String[defaultSelectedPaths.length];
	    String hiddenProductIds[] = new String[_hiddenProducts.length];
	    WizardServices services = null;
	    for (int i = 0; i < defaultSelectedProductIds.length; i++) {
		// The services variable is reused for each lookup. A null result means the named product
		// does not exist in this wizard.
		services = PropertyInspector.getSubWizardServices(
				     defaultSelectedPaths[i], super.getServices());
		if (services != null)
		    defaultSelectedProductIds[i] =
			     PropertyInspector.inspectProperty(null, "beanId",
						     "P", services);
		else {
		    LOG.error("Product "
				+ defaultSelectedPaths[i]
				+ " does not exist, so it cannot be"
				+ " default selected");
		}
	    }

	    for (int i = 0; i < hiddenProductIds.length; i++) {
		services = PropertyInspector.getSubWizardServices(
				_hiddenProducts[i], super.getServices());
		if (services != null)
		    hiddenProductIds[i] =
			     PropertyInspector.inspectProperty(null, "beanId",
						     "P", services);
		else {
		    LOG.error("Product "
				+ _hiddenProducts[i]
				+ " does not exist, so it cannot be"
				+ " hidden");
		}
	    }

           // show a panel specific title while the suite is being created
           super.getWizard().setTitle(SISResourceGetter.getString("lookingAtInstalled"));

          HashSet required = new HashSet(Arrays.asList(_requiredFeatures));
          required.addAll(InstallTree.getTree().getUpgradeFeatures());
          // Suite creation can take a while, so it runs under the temporary "looking at installed"
          // title. The finally block restores the panel title whether or not this step fails.
          _suite = InstallableSuite.createSuite(super.getWizard(),
                                                (String[]) required.toArray(new String[0]),
                                                _defaultSelectedFeatures,
                                                hiddenProductIds,
                                                defaultSelectedProductIds);

       } catch (Exception e) {
	    // Any failure is only logged, which leaves _suite null. The next step,
	    // buildProductSelectionLines, then fails on _suite.getProducts().
	    LOG.error(e.getLocalizedMessage(), e);
       } finally {
           // Re-set up title
           super.getWizard().setTitle(getTitle());
       }
    }

    /**
     * Create UI for the Product Wizards that are POSSIBLE to go on this
     * installation.
     */
    protected void buildProductSelectionLines () {
        // This needs the suite from setupInitialProductSelections. The two arrays are built
        // index-aligned, so line i always belongs to product i.
        _productsToInstall = _suite.getProducts();
        _productSelectionLines =
		 new ProductSelectionLine[_productsToInstall.length];
	for (int i = 0; i < _productsToInstall.length; i++) {
            InstallableProduct product = _productsToInstall[i];
            _productSelectionLines[i] =
			new ProductSelectionLine(this, product,
				ProductSelectionLine.ONE_OF_MANY);
	    LOG.debug(product.getDisplayName() + " hidden = "
			+ product.isHidden());
            // Hidden products still get a selection line, so propagation reaches them. The line is
            // only made invisible.
            _productSelectionLines[i].setVisible(!product.isHidden());
        }
    }

    /**
     * Need to create a panel to house the products, each having
     * a list of features.  Need a scroll bar.
     */
    protected void initialize () {
        super.initialize();
	// The order matters: the suite must exist before lines are built, and the lines must exist
	// before the GUI or console components use them.
	setupInitialProductSelections();
	buildProductSelectionLines();
	if (!isConsoleInteraction()) {
           _subPanel = new JPanel();
           _subPanel.setLayout(new ColumnLayout(
			UIConstants.SYB_COLUMN_LAYOUT_SPACING));
           _subPanel.add(new JSeparator(SwingConstants.HORIZONTAL),
				ColumnConstraints.createHorizontalFill());
           // Every line is added here, hidden ones included, because visibility was already set on
           // each line.
           for (int i = 0; i < _productsToInstall.length; i++)
		if (_productSelectionLines[i] != null)
		    _subPanel.add(_productSelectionLines[i],
				ColumnConstraints.createLeftAlign());
           _scroller = new JScrollPane();
           _scroller.setViewportView(_subPanel);
           _scroller.setBackground(UIConstants.SYB_BACKGROUND_COLOR);

	    // add components to the content pane
	    super.getContentPane().add(_scroller);
	} else {
	    // console mode needs separate component
	    Panel wrapper = new Panel();
            // Console mode does not use the AWT visibility flag, so hidden products are left out
            // of the wrapper explicitly.
            for (int i = 0; i < _productsToInstall.length; i++) {
                if (_productSelectionLines[i] != null) {
		    if (!_productsToInstall[i].isHidden()) {
		        wrapper.add(_productSelectionLines[i]);
		    }
		}
            }
	    super.getContentPane().add(wrapper);
	}

        // The first propagation passes false, so states are brought up to date without updating
        // the DB during initialization.
        propagate(false);
    }

    /**
     * Need to change the Wizard title bar.
     */
    public boolean queryEnter (WizardBeanEvent ev) {
        // The title is set again on each entry, since other panels or suite creation may have
        // changed it.
        super.getWizard().setTitle(getTitle());
        return true;
    }

    public boolean queryExit (WizardBeanEvent ev) {
        return true;
    }

    public void execute (WizardBeanEvent ev) {
        // With no user interface, initialize never ran, so the suite is created here instead. In
        // that case no selection lines are built.
        super.execute(ev);
	// without a user interface, set up the selections here
	if (ev.getUserInterface() == null)
	    setupInitialProductSelections();
    }

    /*
     * Create live UI components after subbeans have been initialized.
     */
    public void createUI(WizardBeanEvent ev) {
	// createComponentUI runs only after the sub-beans exist. After it, the states are propagated
	// again, this time with the DB update.
	super.createUI(ev);
        for (int i = 0; i < _productsToInstall.length; i++) {
            if (_productSelectionLines[i] != null)
		_productSelectionLines[i].createComponentUI();
        }
	AWTMnemonicLibrary.registerAllComponents(this);
	propagate();
    }

    public void build (WizardBuilderSupport builder){
	try {
	    // These packages and classes are bundled into the built installer. They are loaded at
	    // runtime without a direct compile-time reference.
	    builder.putPackage("com.sybase.sis.wizardbean.ui");
	    builder.putClass(
		"com.sybase.sis.wizardbean.PropertyInspector");
	    builder.putClass(
		"com.sybase.sis.wizardbean.SetSuiteWizard");
	    builder.putPackage("com.sybase.sis.lang");
	    builder.putClass(
		"com.sybase.sis.wizardbean.ChoiceComponentListenerAdapter");
	    builder.putPackage("org.apache.log4j");
	    builder.putPackage("com.sybase.sis.install");
	    builder.putClass(
		"com.sybase.sis.wizardbean.MissingProductReferenceReporter");
	    builder.putClass(
		"com.sybase.sis.productbean.LoadProductXML");
	} catch (IOException e) {
	    e.printStackTrace();
	    TTYDisplay.print(e.getMessage());
	}
    }

    // make sure states up to date
    public void propagate (boolean updateDB) {
        // This assumes buildProductSelectionLines has run. Before that, _productSelectionLines is
        // null.
        for (int i = 0; i < _productSelectionLines.length; i++) {
            if (_productSelectionLines[i] != null)
                _productSelectionLines[i].propagate(updateDB);
        }
    }

    public void propagate () {
	// Propagation with a DB update is the default.
	propagate(true);
    }

    public String[] getRequiredFeatures () {
	return _requiredFeatures;
    }

    public void setRequiredFeatures (String[] requiredFeatures) {
	_requiredFeatures = requiredFeatures;
    }

    public String[] getDefaultSelectedFeatures () {
	return _defaultSelectedFeatures;
    }

    public void setDefaultSelectedFeatures (
			String[] defaultSelectedFeatures) {
	_defaultSelectedFeatures = defaultSelectedFeatures;
    }

    public String[] getHiddenProducts () {
	return _hiddenProducts;
    }

    public void setHiddenProducts (String[] hiddenProducts) {
	_hiddenProducts = hiddenProducts;
    }

    public void setDefaultSelectedProducts (String[] defaultSelectedProducts) {
	_defaultSelectedProducts = defaultSelectedProducts;
    }

    public String[] getDefaultSelectedProducts () {
	return _defaultSelectedProducts;
    }
}
