package com.installshield.product.actions;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for UninstallerArchive: exposes ten properties, and every one except installLocation
 * and archiveName is hidden from bean editors.
 */
public class UninstallerArchiveBeanInfo extends SimpleBeanInfo {
  /**
   * Resolves a class by name for the cached class fields below; a missing class surfaces as
   * NoClassDefFoundError rather than a checked exception.
   */
  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    } 
  }

  private PropertyDescriptor[] pds = null;
  /**
   * Filled lazily on first use by the ternaries in getPropertyDescriptors, so the class is looked
   * up only once.
   */
  static Class class$com$installshield$product$actions$UninstallerArchive;

  /**
   * Builds the descriptor array once and returns the same array on later calls; callers share it,
   * so changes to it are seen by every caller.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    if (pds == null) { 
      try {
        // The array size must match the number of entries filled below, or unfilled slots are
        // returned as null.
        pds = new PropertyDescriptor[10];
        pds[0] = new PropertyDescriptor("beanId", class$com$installshield$product$actions$UninstallerArchive != null ? class$com$installshield$product$actions$UninstallerArchive : (class$com$installshield$product$actions$UninstallerArchive = class$("com.installshield.product.actions.UninstallerArchive")));
        pds[0].setHidden(true);
        pds[1] = new PropertyDescriptor("active", class$com$installshield$product$actions$UninstallerArchive != null ? class$com$installshield$product$actions$UninstallerArchive : (class$com$installshield$product$actions$UninstallerArchive = class$("com.installshield.product.actions.UninstallerArchive")));
        pds[1].setHidden(true);
        pds[2] = new PropertyDescriptor("installLocation", class$com$installshield$product$actions$UninstallerArchive != null ? class$com$installshield$product$actions$UninstallerArchive : (class$com$installshield$product$actions$UninstallerArchive = class$("com.installshield.product.actions.UninstallerArchive")));
        pds[3] = new PropertyDescriptor("archiveName", class$com$installshield$product$actions$UninstallerArchive != null ? class$com$installshield$product$actions$UninstallerArchive : (class$com$installshield$product$actions$UninstallerArchive = class$("com.installshield.product.actions.UninstallerArchive")));
        pds[4] = new PropertyDescriptor("resourceExclusions", class$com$installshield$product$actions$UninstallerArchive != null ? class$com$installshield$product$actions$UninstallerArchive : (class$com$installshield$product$actions$UninstallerArchive = class$("com.installshield.product.actions.UninstallerArchive")));
        pds[4].setHidden(true);
        pds[5] = new PropertyDescriptor("installedFiles", class$com$installshield$product$actions$UninstallerArchive != null ? class$com$installshield$product$actions$UninstallerArchive : (class$com$installshield$product$actions$UninstallerArchive = class$("com.installshield.product.actions.UninstallerArchive")));
        pds[5].setHidden(true);
        pds[6] = new PropertyDescriptor("resourcesFileName", class$com$installshield$product$actions$UninstallerArchive != null ? class$com$installshield$product$actions$UninstallerArchive : (class$com$installshield$product$actions$UninstallerArchive = class$("com.installshield.product.actions.UninstallerArchive")));
        pds[6].setHidden(true);
        pds[7] = new PropertyDescriptor("uninstallerWizardId", class$com$installshield$product$actions$UninstallerArchive != null ? class$com$installshield$product$actions$UninstallerArchive : (class$com$installshield$product$actions$UninstallerArchive = class$("com.installshield.product.actions.UninstallerArchive")));
        pds[7].setHidden(true);
        pds[8] = new PropertyDescriptor("uninstallerWizard", class$com$installshield$product$actions$UninstallerArchive != null ? class$com$installshield$product$actions$UninstallerArchive : (class$com$installshield$product$actions$UninstallerArchive = class$("com.installshield.product.actions.UninstallerArchive")));
        pds[8].setHidden(true);
        pds[9] = new PropertyDescriptor("uninstallerWizardTree", class$com$installshield$product$actions$UninstallerArchive != null ? class$com$installshield$product$actions$UninstallerArchive : (class$com$installshield$product$actions$UninstallerArchive = class$("com.installshield.product.actions.UninstallerArchive")));
        pds[9].setHidden(true);
      } catch (Exception e) { 
        throw new Error();
      }
    } 
    return pds;
  }
}
