/*
 * Describes the bean properties of UninstallerArchive to java.beans introspection, building the
 * descriptor array on the first request and returning that same array afterwards. Eight of the ten
 * properties are marked hidden, so only installLocation and archiveName stay visible.
 */
package com.installshield.product.actions;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class UninstallerArchiveBeanInfo extends SimpleBeanInfo {
  private PropertyDescriptor[] pds = null;

  public PropertyDescriptor[] getPropertyDescriptors() {
    // The array is filled only while the field is still null, so later calls skip construction
    // entirely.
    if (pds == null) { 
      try {
        pds = new PropertyDescriptor[10];
        pds[0] = new PropertyDescriptor("beanId", UninstallerArchive.class);
        pds[0].setHidden(true);
        pds[1] = new PropertyDescriptor("active", UninstallerArchive.class);
        pds[1].setHidden(true);
        pds[2] = new PropertyDescriptor("installLocation", UninstallerArchive.class);
        pds[3] = new PropertyDescriptor("archiveName", UninstallerArchive.class);
        pds[4] = new PropertyDescriptor("resourceExclusions", UninstallerArchive.class);
        pds[4].setHidden(true);
        pds[5] = new PropertyDescriptor("installedFiles", UninstallerArchive.class);
        pds[5].setHidden(true);
        pds[6] = new PropertyDescriptor("resourcesFileName", UninstallerArchive.class);
        pds[6].setHidden(true);
        pds[7] = new PropertyDescriptor("uninstallerWizardId", UninstallerArchive.class);
        pds[7].setHidden(true);
        pds[8] = new PropertyDescriptor("uninstallerWizard", UninstallerArchive.class);
        pds[8].setHidden(true);
        pds[9] = new PropertyDescriptor("uninstallerWizardTree", UninstallerArchive.class);
        pds[9].setHidden(true);
      } catch (Exception e) { 
        // Any introspection failure, such as a named property lacking its getter or setter on
        // UninstallerArchive, becomes an Error without message or cause.
        throw new Error();
      }
    } 
    return pds;
  }
}
