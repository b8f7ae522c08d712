/*
 * Builds a one-product suite around Alpha with InstallableSuite.createSuite and checks two
 * behaviours of the InstallableProduct it yields. First, revert undoes feature selections made
 * after savepoint. Second, a product whose features are already recorded in the install tree stays
 * unselected, carries the installed advisory and makes FeatureSelectionPanel refuse to select
 * default features. The helper registers a Product as the sub-wizard for the alpha.jar installer
 * of a ProductReference.
 */
package com.sybase.sis.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductReference;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardSequence;
import com.sybase.management.WBEM.repository.CIMRepository;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.wizardbean.ui.FeatureSelectionPanel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallableSuiteTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The suite of Alpha (product id alphaProduct) with its features server (3000 bytes) and docs (1000 bytes). */
    static InstallableProduct alpha(String[] required, String[] defaultFeatures) {
        Product product = new Product();
        // Matches the product id alphaProduct given to createSuite below.
        product.setBeanId("alphaProduct");
        product.setName("Alpha");
        ((ProductFeature) product.add("server", new ProductFeature())).setRequiredBytes(3000);
        ((ProductFeature) product.add("docs", new ProductFeature())).setRequiredBytes(1000);
        Wizard suite = new Wizard(new WizardSequence(), new ProductBean());
        ((ProductReference) suite.getProductTree().add("alpha", new ProductReference())).setInstaller("alpha.jar");
        suite.addSubWizard("alpha.jar", new Wizard(new WizardSequence(), product));
        // The arguments are the required feature names, the default feature names, an empty array
        // and the product ids; getProducts()[0] is Alpha, the only product.
        return InstallableSuite.createSuite(suite, required, defaultFeatures, new String[0], new String[] { "alphaProduct" })
                .getProducts()[0];
    }

    /** The feature dialog's Cancel: the selection goes back to what it was when the dialog opened. */
    @Test
    public void revertRestoresTheSelectionOfTheSavepoint() {
        InstallableProduct alpha = alpha(new String[0], new String[] { "docs" });
        // With docs as the only default feature, the size is docs' 1000 bytes; server's 3000 bytes
        // are not counted.
        assertEquals(1000, alpha.getSizeInBytes());
        InstallableSuite.getSuite().savepoint();
        // Both features are flipped after the savepoint; after revert the size must again be 1000
        // and the product still selected.
        alpha.getFeatureList()[0].setSelected(true);
        alpha.getFeatureList()[1].setSelected(false);
        InstallableSuite.getSuite().revert();
        assertEquals(1000, alpha.getSizeInBytes());
        assertTrue(alpha.isSelected());
    }

    @Test
    public void aProductWhoseFeaturesAreInstalledCannotBeSelected() throws Exception {
        // Points CIMRepository at the temporary folder, where the next line writes the default
        // repository file with both Alpha 1.0 features.
        System.setProperty(CIMRepository.DIR_PROPERTY, dir.getRoot().getPath());
        Files.write(new File(dir.getRoot(), InstallTree.DEFAULT_REPOSITORY).toPath(),
                ("[Syb_Feature Alpha:1.0/server]\nProduct=Alpha\nVersion=1.0\nName=server\n"
                 + "[Syb_Feature Alpha:1.0/docs]\nProduct=Alpha\nVersion=1.0\nName=docs\n").getBytes());
        // Records Alpha 1.0 under the setting id alpha-mse with both of its features.
        InstallTree.getTree().addProduct("Alpha", "1.0", "alpha-mse", new String[] { "server", "docs" });
        // server is required here, yet with both features installed the product stays unselected.
        InstallableProduct alpha = alpha(new String[] { "server" }, new String[0]);
        assertFalse(alpha.isSelected());
        assertEquals(SISResourceGetter.getString("advisory_installed"), alpha.getAdvisory());
        try {
            // With nothing selectable, selectDefaultFeatures throws, and its excuse message names
            // the product Alpha.
            new FeatureSelectionPanel(alpha, false).selectDefaultFeatures();
            fail();
        } catch (FeatureSelectionPanel.UnableToSelectDefaultFeaturesException e) {
            assertEquals(SISResourceGetter.getFormatted("unable_to_select_default_features", new Object[] { "Alpha" }),
                         e.getExcuseMessage());
        }
    }
}
