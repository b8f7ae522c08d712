/*
 * Stand-in for the installer engine's uninstaller archive bean: the product bean that names a
 * product's uninstaller (its archive, folder, contents and wizard). Only its properties, which
 * UninstallerArchiveBeanInfo describes, are written here (installLocation, beanId and active are
 * those of every product bean).
 */
package com.installshield.product.actions;

import com.installshield.product.ProductBean;

public class UninstallerArchive extends ProductBean
{
    private String _archiveName;
    private String[] _resourceExclusions = new String[0];
    private String[] _installedFiles = new String[0];
    private String _resourcesFileName;
    private String _uninstallerWizardId;
    private Object _uninstallerWizard;
    private Object _uninstallerWizardTree;

    public String getArchiveName()
    {
        return _archiveName;
    }

    public void setArchiveName(String archiveName)
    {
        _archiveName = archiveName;
    }

    public String[] getResourceExclusions()
    {
        return _resourceExclusions;
    }

    public void setResourceExclusions(String[] resourceExclusions)
    {
        _resourceExclusions = resourceExclusions;
    }

    public String[] getInstalledFiles()
    {
        return _installedFiles;
    }

    public void setInstalledFiles(String[] installedFiles)
    {
        _installedFiles = installedFiles;
    }

    public String getResourcesFileName()
    {
        return _resourcesFileName;
    }

    public void setResourcesFileName(String resourcesFileName)
    {
        _resourcesFileName = resourcesFileName;
    }

    public String getUninstallerWizardId()
    {
        return _uninstallerWizardId;
    }

    public void setUninstallerWizardId(String uninstallerWizardId)
    {
        _uninstallerWizardId = uninstallerWizardId;
    }

    public Object getUninstallerWizard()
    {
        return _uninstallerWizard;
    }

    public void setUninstallerWizard(Object uninstallerWizard)
    {
        _uninstallerWizard = uninstallerWizard;
    }

    public Object getUninstallerWizardTree()
    {
        return _uninstallerWizardTree;
    }

    public void setUninstallerWizardTree(Object uninstallerWizardTree)
    {
        _uninstallerWizardTree = uninstallerWizardTree;
    }
}
