package com.sybase.sis.wizardbean.ui;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.installshield.wizardx.ui.ConsoleUIComponent;
import com.sybase.sis.install.InstallableFeature;
import com.sybase.sis.install.InstallableProduct;
import com.sybase.sis.install.InstallableSuite;
import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.wizardbean.SybaseProductPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Category;

/**
 * this class is able to generate a GUI elements that represent a product in the
 * corresponding feature tree part of the product selection panel
 */
public class ProductSelectionLine extends AbstractUIComponent implements ConsoleUIComponent, ChoiceComponentListener {
    private static final Category LOG = Category.getInstance(ProductSelectionLine.class.getName());

    // suite wizard panel that owns this object
    private SybaseProductPanel _productPanel = null;

    // product object that this GUI object represents
    private InstallableProduct _product = null;

    //feature objects that this product supports
    private InstallableFeature[] _features = null;

    // check box representing the product
    private SwingChoiceComponent _productCheck = null;

    // customize button that opens the feature selection dialog
    private JButton _detailsButton = null;

    // feature count label, content should be something like "2 out of 5" meaning two features are going to be installed
    // out of 5 supported by the product, there are also readable size appearing after feature count
    private JLabel _featureCountLabel = null;

    // advisory label showing the product's advisory text
    private JLabel _advisoryLabel = null;

    //feature selection panel for displaying all features of the product
    private FeatureSelectionPanel _featureSelectPanel = null;
    // dialog is displayed when you press the button to specify features for the product
    private JDialog _featureDialog = null;

    // length of the longest line, used to figure out how much paddings are needed for a line
    protected static int _largestLineWidth = 0;
    private boolean _oneOfMany = false;
    private Panel _subPanel = null;
    private int _checkBoxWidth = 0;

    protected boolean _isGUISupported = false;
    public static boolean ONE_OF_MANY = true;
    public static boolean STANDALONE = false;
    public static boolean ACTIVATED = true;
    public static boolean DEACTIVATED = false;
    protected boolean _initialState = DEACTIVATED;

    /**
     * constructor
     *
     * @param productPanel owner panel of this vector of objects
     * @param product      product to represent
     */
    public ProductSelectionLine(SybaseProductPanel productPanel, InstallableProduct product, boolean oneOfMany) {
        _productPanel = productPanel;
        _product = product;
        _features = product.getFeatureList();

        _oneOfMany = oneOfMany;
        // The GUI path is taken only when the wizard runs with an AWT user interface; otherwise
        // the line works in console mode and builds no Swing layout.
        _isGUISupported = _productPanel.getWizard().getUI() instanceof AWTWizardUI;
        // A standalone line starts a fresh width group, so earlier lines cannot stretch its
        // padding.
        if (_oneOfMany == STANDALONE) {
            startNewLineGrouping();
        }
        _featureSelectPanel = new FeatureSelectionPanel(_product, _isGUISupported);

        initializeCheckBox();
    }

    /**
     * if the detail button is pushed, we display a feature selection panel so user can finish whatever business possible on that panel
     */
    public void actionButtonPressed(ActionEvent actionevent) {
        // The suite state is saved before the dialog opens so that Cancel can revert every feature
        // change made inside it.
        InstallableSuite.getSuite().savepoint();
        _featureDialog.setVisible(true);
    }

    /**
     * if console interaction is needed, this method is called, since we can embed a default component
     * in our component, the embedded component can handle console mode by itself
     */
    public void consoleInteraction() {
        _productCheck.consoleInteraction();
        // if the product is selected, we have to go into the feature panel do the business
        if (_productCheck.isSelected(0) && _featureSelectPanel != null) {
            _featureSelectPanel.consoleInteraction();
        }
    }

    /**
     * create content of hosting checkbox
     */
    protected void initializeCheckBox() {
        String productName = _product.getDisplayName();
        _productCheck = new SwingChoiceComponent(productName, 1, _isGUISupported);
        _productCheck.addChoiceComponentListener(this);
        if (_isGUISupported) {
            _productCheck.setEnabled(0, _product.isInstallable());

            _productCheck.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
            _productCheck.setForegorund(UIConstants.SYB_FOREGROUND_COLOR);
            if (_oneOfMany == ONE_OF_MANY) {
                _productCheck.createComponentUI();
                // The widest check box in the current group sets _largestLineWidth; each line
                // later pads itself by the difference to line up its customize buttons.
                _checkBoxWidth = Math.max(_productCheck.getMinimumSize().width, _productCheck.getPreferredSize().width);
                if (_checkBoxWidth >= _largestLineWidth) {
                    _largestLineWidth = _checkBoxWidth;
                }
            }
        }
    }

    /**
     * used to generated GUI when this component is added to some container
     */
    public void createComponentUI() {
        // The advisory label is built only while the SIS.CIM.Shutoff system property is unset;
        // updateLineUI checks for null before touching it.
        if (System.getProperty("SIS.CIM.Shutoff") == null) { //CIM notice is turned on
            _advisoryLabel = new JLabel(_product.getAdvisory());
            _advisoryLabel.setVisible(true);
        }
        _detailsButton = new JButton(SISResourceGetter.getString("button_customize"));
        _detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                actionButtonPressed(event);
            }
        });
        _productCheck.createComponentUI();
        if (_featureSelectPanel != null) {
            _featureSelectPanel.createComponentUI();
        }

        Container checkBoxContainer = new Panel();
        _featureCountLabel = new JLabel();

        checkBoxContainer.add(_productCheck);
        if (_oneOfMany == ONE_OF_MANY) {
            // The filler width is the group maximum minus this line's own width, e.g. 180 - 130 =
            // 50 pixels, so all buttons start in one column.
            Dimension size = new Dimension(_largestLineWidth - _checkBoxWidth, 0);
            checkBoxContainer.add(new Box.Filler(size, size, size));
        }

        _subPanel = new Panel();
        _subPanel.setLayout(new BoxLayout(_subPanel, BoxLayout.X_AXIS));
        // The new panel is already empty, so removeAll changes nothing.
        _subPanel.removeAll();
        _subPanel.add(checkBoxContainer);
        _subPanel.add(_detailsButton);
        _detailsButton.setEnabled(_product.isInstallable());
        Dimension size = new Dimension(5, 0);
        _subPanel.add(new Box.Filler(size, size, size));
        _subPanel.add(_featureCountLabel);
        this.setLayout(new ColumnLayout(0));

        this.add(_subPanel, ColumnConstraints.createLeftAlign());
        if (_advisoryLabel != null) {
            this.add(_advisoryLabel, ColumnConstraints.createLeftAlign());
        }
        if (_featureSelectPanel != null) {
            // The cast assumes an AWT wizard UI; createComponentUI is called only for GUI mode.
            _featureDialog = new JDialog(((AWTWizardUI) (_productPanel.getWizard().getUI())).getFrame());
            _featureDialog.getContentPane().setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            _featureDialog.getContentPane().add(_featureSelectPanel, gbc);

            JButton ok = new JButton(SISResourceGetter.getString("button_ok"));

            JButton cancel = new JButton(SISResourceGetter.getString("button_cancel"));
            ok.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    _featureDialog.setVisible(false);
                    // Propagating after OK lets the owning panel refresh every line from the
                    // choices made in the dialog.
                    _productPanel.propagate();
                }
            });

            cancel.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    _featureDialog.setVisible(false);
                    // Cancel rolls the suite back to the savepoint taken in actionButtonPressed,
                    // then refreshes the panel.
                    InstallableSuite.getSuite().revert();
                    _productPanel.propagate();
                }
            });

            // Both buttons get the larger of the two preferred sizes so they match.
            int buttonWidth = Math.max(ok.getPreferredSize().width, cancel.getPreferredSize().width);
            int buttonHeight = Math.max(ok.getPreferredSize().height, cancel.getPreferredSize().height);
            Dimension buttonDimension = new Dimension(buttonWidth, buttonHeight);
            ok.setPreferredSize(buttonDimension);
            cancel.setPreferredSize(buttonDimension);
            Container buttonPanel = new JPanel();
            buttonPanel.add(ok);
            buttonPanel.add(cancel);
            GridBagConstraints buttonConst = new GridBagConstraints();
            buttonConst.gridx = 0;
            buttonConst.gridy = 1;
            buttonConst.anchor = GridBagConstraints.EAST;
            _featureDialog.getContentPane().add(buttonPanel, buttonConst);
            _featureDialog.setVisible(false);

            _featureDialog.setModal(true);
            _featureDialog.setResizable(false);
            _featureDialog.setTitle(_product.getDisplayName() + "-Feature Selection");

            Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension wndDim = _featureDialog.getPreferredSize();
            // The dialog is centred on the screen and raised 40 pixels. Its preferred size is read
            // before pack, so it may differ from the final size.
            _featureDialog.setLocation((scrDim.width - wndDim.width) / 2, (scrDim.height - wndDim.height) / 2 - 40);
            _featureDialog.pack();
        }
    }

    /**
     * group of ProductSelectionLines could share the maximum component instance as their length, this method
     * signals this class to start counting a new group of lines
     */
    public static void startNewLineGrouping() {
        // The width is static, so all lines built after this call share one group until the next
        // call.
        _largestLineWidth = 0;
    }

    /**
     * if the product check box's state is changed, we do two different things: when the new state is
     * selected, we attempt to select the default features of the corresponding product and show a message
     * if that fails. when the new state is not selected, we clear all feature selections unless the product
     * has installable required features, in which case a warning is shown instead
     */
    public void choiceComponentStateChanged(ChoiceComponentEvent event) {
        // The check box state is true when the product was selected and false when it was
        // deselected.
        if (event.getState()) {
            //activated by user
            LOG.debug("activate product " + _product.getDisplayName());
            try {
                _featureSelectPanel.selectDefaultFeatures();
            } catch (FeatureSelectionPanel.UnableToSelectDefaultFeaturesException e) {
                String failureMessage = e.getExcuseMessage();
                //use TTY.print or dialog depending on the interaction mode as console or not
                if (!_productPanel.isConsoleInteraction()) {
                    JComponent component = new JTextArea(failureMessage);
                    component.setBackground(new JOptionPane().getBackground());
                    JOptionPane.showMessageDialog(getParent(), component);
                } else {
                    TTYDisplay.print(failureMessage);
                }
            }
        } else {
            LOG.debug("deactivate product " + _product.getDisplayName());
            //de-activated by user, clear all feature selections
            if (_product.hasRequiredFeatures()) {
                //if this product has installable required features, we show a message saying it is unable to deselect this product
                //otherwise deselect all features of this product.

                boolean containsInstallableFeatures = false;
                InstallableFeature[] requiredFeatures = _product.getRequiredFeatures();
                // A single installable required feature is enough to block the deselection.
                for (int i = 0; i < requiredFeatures.length; i++) {
                    if (requiredFeatures[i].isInstallable()) {
                        containsInstallableFeatures = true;
                    }
                }
                if (containsInstallableFeatures) {
                    //have installable features which mean we cannot de-select this product
                    if (_productPanel.isConsoleInteraction()) {
                        TTYDisplay.print(SISResourceGetter.getString("deselect_required_product_warning_console_mode"));
                    } else {
                        JOptionPane.showMessageDialog(null, SISResourceGetter.getString("deselect_required_product_warning"));
                    }
                } else {
                    _featureSelectPanel.clearAllSelections();
                }
            } else {
                _featureSelectPanel.clearAllSelections();
            }

        }
        // Every path ends with a propagate, so the check box is put back in line with the product
        // when deselection is refused.
        _productPanel.propagate();
    }

    /**
     * call this method to propagate new selection states of the product to the check box
     */
    protected void updateLine() {
        if (_product.isSelected()) {
            _productCheck.setSelectedIndex(0, true);
        } else {
            _productCheck.setSelectedIndex(0, false);
        }
    }

    /**
     * call this method to propagate changes to the line's UI,
     * particularly advisory labels and feature statistic reports need to be updated.
     */
    protected void updateLineUI() {
        if (_product.isSelected()) {
            updateSelectedSize();
            _featureCountLabel.setVisible(true);
            // Repainting at once keeps the count text current without waiting for the event queue.
            _featureCountLabel.update(_featureCountLabel.getGraphics());
        } else {
            _featureCountLabel.setVisible(false);
        }
        if (_advisoryLabel != null) {
            _advisoryLabel.setText(_product.getAdvisory());
        }
        _productCheck.repaint();
        _subPanel.update(_subPanel.getGraphics());
        _subPanel.validate();
    }

    /**
     * updating the way how selected feature information is displayed. it displays something like "3 Out of 7"
     */
    public void updateSelectedSize() {
        int numAvailable = _product.getFeatureList().length;
        int numActive = _product.getActiveFeatureCount();
        // The message shows the active features out of all features plus a readable size, e.g. 3
        // out of 7.
        _featureCountLabel.setText(SISResourceGetter.getFormatted("x_out_of_x_with_size", new Object[] { new Integer(numActive), new Integer(numAvailable), _product.getReadableSize() }));
    }

    /**
     * The product state is always synced to the check box, but the label and layout are redrawn
     * only in GUI mode and only when forceUpdate is true.
     */
    public void propagate(boolean forceUpdate) {
        _featureSelectPanel.propagate();
        updateLine();
        if (!_productPanel.isConsoleInteraction() && (forceUpdate))
        {
            updateLineUI();
        }
    }

    public void destroyDialog() {
        // The dialog exists only after createComponentUI has run.
        _featureDialog.dispose();
    }
}
