/*
 * At build time, copies a package definition file into the installer archive as a resource. The
 * resource name joins a fixed prefix, the package name and the version with its first dot removed.
 * The location, name and version are bean properties that must be set before build runs, and
 * buildResourceName derives the name from them.
 */
package com.sybase.sis.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Category;

/**
 * PackageLicenseFile is a wizard action which puts a package definition file into the installer archive
 * as a resource named after the package name and version.
 */
public class PackageLicenseFile extends WizardAction {
 
  private static final Category LOG = 
     Category.getInstance(PackageLicenseFile.class.getName()); 
     
  protected String _pFileLoc = null;
  public static final String PROPERTY_PACKAGE_FILE_LOCATION = "packageDefinitionFile";

  protected String _packageName = null;
  protected String _packageVersion = null;  

  public static final String PROPERTY_PACKAGE_NAME = "packageName";
  public static final String PROPERTY_PACKAGE_VERSION = "packageVersion";
  public static final String PACKAGE_DEF_FILE_RESOURCE = "package_def";

  /**
   *
   * @param support WizardBuilderSupport
   */
  public void build (WizardBuilderSupport support) {

    // A missing name or location is only logged as an error, and build still goes on to the copy
    // below.
    if ((_pFileLoc == null) || (_packageName == null))
      support.logEvent (this, "err", 
          "Both package name and file location must be specified");

    try {
      // Example: with name Foo and version 1.5, the resource is stored as package_def/Foo15.
      support.putResource (new FileInputStream (new File(_pFileLoc)), buildResourceName());
    } catch (IOException ioe) {
      // A missing file ends up here, because FileNotFoundException is an IOException, and the
      // build continues.
      support.logEvent (this, "err", 
          "Cannot find Package Definition File " + _pFileLoc);
    }
  }

  /**
   * buildResourceName
   *
   * @return java.lang.String
   */
  public String buildResourceName() {
     String versionString = _packageVersion;

     // Every failure below is caught by the outer catch, so this method always returns a name and
     // never throws.
     try {
        if (versionString == null)
          throw new Exception("Version number for package " + _packageName + " is missing."); 
        
         try {
            int k = 0;
            // Only the first dot is removed, and only when it comes after index 0. A version with
            // no dot, such as 2, is kept unchanged.
            if ((k = versionString.indexOf(".")) > 0) {
               int len = versionString.length();
               versionString = versionString.substring(0, k) + versionString.substring(k+1, len);
               // validates that the version without its dot is numeric
               Integer.valueOf(versionString);
            }
         }
         catch (NumberFormatException nfe) {
            // Reached when the text without its dot is not an integer: 1.2.3 becomes 12.3, and
            // versionString already holds 12.3, which then goes into the name.
            LOG.error("The version string has to be of the format x.y");
            throw new Exception("The version string has to be of the format x.y");
         }

     }
     catch (Exception ex) {
        LOG.error("package version number error");
        ex.printStackTrace();
     }

    // When the version is null, the string concatenation yields the text null, as in
    // package_def/Foonull.
    return PACKAGE_DEF_FILE_RESOURCE + "/" + _packageName + versionString;
  }

  public String getPackageDefinitionFile() {
    return _pFileLoc;
  }

  /**
   *
   * @return java.lang.String
   */
  public String getPackageName() {
    return _packageName;
  }

  /**
   *
   * @return java.lang.String
   */
  public String getPackageVersion() {
    return _packageVersion;
  }

  /**
   *
   * @param location java.lang.String
   */
  public void setPackageDefinitionFile(String location) {
    _pFileLoc = location;
  }

  /**
   *
   * @param name java.lang.String
   */
  public void setPackageName(String name) {
    _packageName = name;
  }

  /**
   *
   * @param version java.lang.String
   */
  public void setPackageVersion(String version) {
    _packageVersion = version;
  }
}
