package com.sybase.sis.wizardbean.ui;

import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.sybase.sis.install.InstallableFeature;
import com.sybase.sis.install.InstallableProduct;
import com.sybase.sis.lang.SISResourceGetter;

import javax.swing.JPanel;

/**
 * The features of a product, one choice each with its size: ticked while selected, fixed when
 * the feature is installed already or required. In the GUI a column of check boxes, on the
 * console a question per feature.
 */
public class FeatureSelectionPanel extends JPanel implements ChoiceComponentListener {
    private InstallableProduct _product = null;
    private InstallableFeature[] _features = null;
    private SwingChoiceComponent[] _choices = null;

    public FeatureSelectionPanel(InstallableProduct product, boolean gui) {
        _product = product;
        _features = product.getFeatureList();
        // Choice i belongs to feature i. choiceComponentStateChanged depends on these indexes
        // matching.
        _choices = new SwingChoiceComponent[_features.length];
        for (int i = 0; i < _features.length; i++) {
            // Each label is the feature's display name with its readable size in parentheses.
            _choices[i] = new SwingChoiceComponent(_features[i].getDisplayName() + " (" + _features[i].getReadableSize() + ")", 1, gui);
            // Item 0 is fixed when the feature cannot be installed or is required, so the user
            // cannot change it.
            _choices[i].setEnabled(0, _features[i].isInstallable() && !_features[i].isRequired());
            _choices[i].addChoiceComponentListener(this);
        }
    }

    public void createComponentUI() {
        setLayout(new ColumnLayout(UIConstants.SYB_COLUMN_LAYOUT_SPACING));
        for (int i = 0; i < _choices.length; i++) {
            _choices[i].createComponentUI();
            add(_choices[i], ColumnConstraints.createLeftAlign());
        }
    }

    public void consoleInteraction() {
        for (int i = 0; i < _choices.length; i++) {
            _choices[i].consoleInteraction();
        }
    }

    public void choiceComponentStateChanged(ChoiceComponentEvent event) {
        for (int i = 0; i < _choices.length; i++) {
            // Choices are compared by identity, so only the feature of the choice that fired
            // changes.
            if (_choices[i] == event.getSource()) {
                _features[i].setSelected(event.getState());
            }
        }
    }

    /** Selects the product's installable default and required features. */
    public void selectDefaultFeatures() throws UnableToSelectDefaultFeaturesException {
        boolean selected = _product.selectDefaultFeatures();
        // The display is brought up to date before the exception is thrown, so it shows whatever
        // was selected.
        propagate();
        if (!selected) {
            throw new UnableToSelectDefaultFeaturesException(
                SISResourceGetter.getFormatted("unable_to_select_default_features", new Object[] { _product.getDisplayName() }));
        }
    }

    public void clearAllSelections() {
        _product.clearSelections();
        propagate();
    }

    /** Shows the features' selection in their choices. */
    public void propagate() {
        for (int i = 0; i < _choices.length; i++) {
            // setSelectedIndex notifies no listener, so this does not call back into
            // choiceComponentStateChanged.
            _choices[i].setSelectedIndex(0, _features[i].isSelected());
        }
    }

    /** None of the product's default features can be installed; the excuse says so. */
    public static class UnableToSelectDefaultFeaturesException extends Exception {
        public UnableToSelectDefaultFeaturesException(String excuse) {
            super(excuse);
        }

        public String getExcuseMessage() {
            return getMessage();
        }
    }
}
