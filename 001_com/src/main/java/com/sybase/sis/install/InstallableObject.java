package com.sybase.sis.install;

import com.installshield.product.RequiredBytesTable;
import com.sybase.sis.wizardbean.SetSuiteWizard;

import java.io.File;
import java.text.DecimalFormat;

/**
 * A product or a feature of the suite as the panels show it: its size, readable, and the bytes
 * it needs in the suite's install folder.
 */
public abstract class InstallableObject
{
    private static final String[] UNITS = { "KB", "MB", "GB", "TB" };

    public abstract long getSizeInBytes();

    /** The size in bytes, KB, MB, GB or TB. */
    public String getReadableSize()
    {
        double size = getSizeInBytes();
        // Below 1 KB the exact count is shown, e.g. 512 bytes.
        if (size < 1024)
            return getSizeInBytes() + " bytes";
        int unit = -1;
        // Stops at TB; e.g. 1536 gives 1.5 KB, and 3 × 1024^5 gives 3072.0 TB.
        while (size >= 1024 && unit < UNITS.length - 1)
        {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("0.0").format(size) + " " + UNITS[unit];
    }

    /** The bytes it needs, at the suite's install folder (the current folder when none is set). */
    public RequiredBytesTable getSizeByPath()
    {
        String root = SetSuiteWizard.getRootInstallDirectory();
        RequiredBytesTable table = new RequiredBytesTable();
        // All the bytes are booked on one folder.
        table.addBytes(root != null ? root : new File("").getAbsolutePath(), getSizeInBytes());
        return table;
    }
}
