package com.sybase.sis.productbean;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.actions.Files;
import com.installshield.util.LibraryLoader;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.sybase.sis.OSUtil;
import com.sybase.sis.lang.SISResourceGetter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * This product bean extends the com.installshield.product.actions.Files
 * product bean by allowing it to perform additional file checks.  Files
 * with same name as existing files on the target system can be checked
 * for version, date, and size.  Version checking is implemented by means
 * of native method calls into SISprod.dll.
 *
 * If this bean is included and parameters such as isVersionCheck, isSizeCheck,
 * and/or isDateCheck are checked and the corresponding condition is not met
 * then the file will not be copied to the target system unless the user allows it.
 */

public class FilesExtended extends Files {

    private static final String DLLLIB = "SISprod.dll";

    private boolean _checkDate = false;
    private boolean _checkVersion = false;
    private boolean _checkSize = false;
    private boolean _allowReplaceWithOlder = false;

    /**
     * Maps file to corresponding information to get more
     * performant access to the information at runtime
     * and access even when file is not in staging area.
     */
    private Hashtable _fileInfo;

    /**
     * Indexes into _noToAll and _yesToAll, so each kind of check keeps its own "to all" answer.
     */
    private static final int CHKDATE = 0;
    private static final int CHKVERS = 1;
    private static final int CHKSIZE = 2;

    /**
     * Caches answer of user when "No To All" or "Yes To All"
     * btn is pressed for each of the various checks.
     */
    private boolean[] _noToAll = { false, false, false };
    private boolean[] _yesToAll = { false, false, false };
    /**
     * Directory where files are to be copied to.  This corresponds to the
     * value as would be returned by getInstallLocation().
     */
    private String _destDir = null;

    /**
     * Category instance for log4j logging.
     */
    private Category _log = Category.getInstance("FilesExtended");

    /**
     * Static, so the first service found is shared by every instance of this bean.
     */
    private static FileService _fs = null;
    private static SystemUtilService _su = null;

    // Native methods implemented in SISprod.dll.
    public native String GetDllVersion(String dllPath);
    public native String GetLastErrorMsg();

    /** Exposes supported property as a getter */
    public boolean getDateCheck()               { return _checkDate;    }
    public void setDateCheck(boolean doCheck)   { _checkDate = doCheck; }
    /** Exposes supported property  */
    public boolean isDateCheck()                { return _checkDate;    }

    /** Exposes supported property as a getter */
    public boolean getVersionCheck()                    { return _checkVersion; }
    public void setVersionCheck(boolean doCheck)        { _checkVersion = doCheck; }
    /** Exposes supported property */
    public boolean isVersionCheck()                     { return _checkVersion; }

    /** Exposes supported property as a getter */
    public boolean getSizeCheck()               { return _checkSize; }
    public void setSizeCheck(boolean doCheck)   { _checkSize = doCheck; }
    /** Exposes supported property */
    public boolean isSizeCheck()                { return _checkSize; }

    /** Exposes supported property as a getter */
    public boolean getAllowReplaceWithOlder()   { return _allowReplaceWithOlder; }
    public void setAllowReplaceWithOlder(boolean allow) { _allowReplaceWithOlder = allow; }
    /** Exposes supported property */
    public boolean isAllowReplaceWithOlder()    { return _allowReplaceWithOlder; }

    /**
     * Serializes cached entries with SISFileInfo.toString; setFileInfo rebuilds them from those
     * strings, keyed by target name.
     */
    public String[] getFileInfo() {
        if (_fileInfo == null) {
            return null;
        }

        int numFiles = _fileInfo.size();
        String[] fileInfoArray = new String[numFiles];
        Enumeration fileEnum = _fileInfo.elements();
        for (int i = 0; i < numFiles; i++) {
            SISFileInfo sfi = (SISFileInfo)fileEnum.nextElement();
            fileInfoArray[i] = sfi.toString();
        }

        return fileInfoArray;
    }

    public void setFileInfo(String[] fileInfoArray) {
        // Replaces any earlier map; a null array throws here.
        _fileInfo = new Hashtable(10);
        int len = fileInfoArray.length;
        for (int i = 0; i < len; i++) {
            SISFileInfo sfi = new SISFileInfo(fileInfoArray[i]);
            _fileInfo.put(sfi.getTargetName(), sfi);
        }
    }



    /**
     * Registers the required services, packages and the native library,
     * and caches the version information of the files to install.
     *
     * @param pbs   ProductBuilderSupport object
     */
    public void build(ProductBuilderSupport pbs) {

        super.build(pbs);

        String logService = "logService";
        String fileService = "fileService";
        String dllArchive = DLLLIB;

        getFileSvc();

        pbs.putRequiredService(logService);
        pbs.putRequiredService(fileService);

        // Build only logs an error when none of older-replacement, date check or version check is
        // enabled; size check alone does not satisfy it.
        if (!(isAllowReplaceWithOlder() || isDateCheck() || isVersionCheck())) {
            pbs.logEvent(this, "err", "Need Version and/or Date Check Enabled");
        }

        URL dllURL = null;
        String beanClassName = "FilesExtended.class";
        // Locates the folder holding this class file so the native library beside it can be
        // bundled.
        dllURL = getClass().getResource(beanClassName);
        String dllPath = dllURL.getPath();

        if (isWindows())
        {
            // On Windows the URL path begins with a slash before the drive, e.g.
            // "/C:/a/b/FilesExtended.class" becomes "C:\a\b"; the final -1 also drops the
            // separator before the class name.
            dllPath = dllPath.substring(1, dllPath.length() - beanClassName.length() - 1);
            dllPath = dllPath.replace('/', '\\');
            dllPath += File.separator + dllArchive;
        }
        else
        {
            dllPath = dllPath.substring(0, dllPath.length() - beanClassName.length() - 1);
            dllPath += File.separator + dllArchive;
        }

        try {
            pbs.putPackage("com.sybase.sis");
            pbs.putPackage("com.sybase.sis.lang");
            pbs.putPackage("com.installshield.product.actions");
            pbs.putClass("com.installshield.product.actions.Files");
            pbs.putClass("com.sybase.sis.productbean.SISFileInfo");
            // The library is added under its plain name so that getResource(DLLLIB) finds it at
            // install time.
            pbs.putResource(dllPath, dllArchive);
        } catch (IOException ioe) {
            pbs.logEvent(this, "err", ioe.getMessage());
        }

        // Cache file version information.
        Enumeration fileEnum = super.buildList(super.getServices());
        if (fileEnum != null) {
            _fileInfo = new Hashtable(10);
            while (fileEnum.hasMoreElements()) {
                Properties p = (Properties)fileEnum.nextElement();
                SISFileInfo sfi = new SISFileInfo(p);
                // Passing a non-null path makes getDllVersion load the library from the build
                // folder.
                String version = getDllVersion(sfi.getSourceName(), dllPath);
                sfi.setVersion(version);
                _fileInfo.put(sfi.getTargetName(), sfi);
            }
        }
    }



    /**
     * Defines whether a file should be copied.
     *
     * @param file file to be copied
     * @param filesStat files statistics
     * @param date file modified time
     * @param support  ProductActionSupport
     * @return true if a file should be copied else false
     * @exception ServiceException
     * @see ProductActionSupport
     * @see com.installshield.wizard.service.file.FileService
     */
    protected boolean canCopyFile(File file, int filesStat, long date,
                                ProductActionSupport support)
                                throws ServiceException {

        String fname = file.getName();
        getFileSvc();
        String tname = getTarget(fname);
        SISFileInfo sifi = null;
        // Lookup is by the bare file name, which assumes the cached keys are bare names; a missing
        // entry means the file is skipped, and a null _fileInfo throws.
        if (null == (sifi = (SISFileInfo)_fileInfo.get(fname))) {
            _log.warn(SISResourceGetter.getString("dllcpy_fileinfo_not_found") + ": " + fname);
            _log.warn(fname + " not copied");
            return false;
        }

        try {
            // A target that does not exist is always copied, without any checks.
            if (!_fs.fileExists(tname)) {
                _log.info(fname + " copied");
                return true;
            }
        } catch (ServiceException ese) {
            _log.error(SISResourceGetter.getString("dllcpy_file_exists_fail") + ": " + ese.getMessage());
            _log.error(fname + " not copied");
            return false;
        }

        if (isVersionCheck()) {

            String destVersion;
            String srcVersion;

            // A null path makes getDllVersion load the library from the installer resources.
            destVersion = getDllVersion(tname, null);
            srcVersion = sifi.getVersion();
            _log.info("Src  DLL Version: " + srcVersion);
            _log.info("Dest DLL Version: " + destVersion);
            _log.info("     Allow Older: " + isAllowReplaceWithOlder());
            // Versions are compared part by part, so "10.0" counts as newer than "9.0"; an empty
            // source version or a missing target version skips the check.
            if (srcVersion.length() > 0 && destVersion != null &&
                compareVersions(srcVersion, destVersion) < 0) {
                // An older source is refused outright unless replacing with older files is
                // allowed; only then is the user asked.
                if (!isAllowReplaceWithOlder()) {
                    _log.info(fname + " not copied");
                    return false;
                }
                StringBuffer confirmMsg = new StringBuffer();
                confirmMsg.append(SISResourceGetter.getString("dllcpy_overwriting_dll"));
                confirmMsg.append("\n");
                confirmMsg.append(tname);
                confirmMsg.append(" = ");
                confirmMsg.append(destVersion);
                confirmMsg.append("\n\n");
                confirmMsg.append(SISResourceGetter.getString("dllcpy_with_old_vers"));
                confirmMsg.append("\n");
                confirmMsg.append(fname);
                confirmMsg.append(" = ");
                confirmMsg.append(srcVersion);
                confirmMsg.append("\n");
                if (!confirmFileOverwrite(confirmMsg.toString(), CHKVERS)) {
                    _log.info(fname + " not copied");
                    return false;
                }
            }
        }

        if (isSizeCheck()) {

            long srcDLLSize = sifi.getSize();
            long destDLLSize = _fs.getFileSize(tname);
            _log.info("Src  File Size: " + srcDLLSize);
            _log.info("Dest File Size: " + destDLLSize);

            // Any size difference, larger or smaller, asks the user; this check does not consult
            // the allow-older flag.
            if (srcDLLSize != destDLLSize) {
                StringBuffer confirmMsg = new StringBuffer();
                confirmMsg.append(SISResourceGetter.getString("dllcpy_version_not_avail"));
                confirmMsg.append("\n\n");
                confirmMsg.append(SISResourceGetter.getString("dllcpy_file_sizes_differ"));
                confirmMsg.append("\n\n");
                confirmMsg.append(fname);
                confirmMsg.append(" = ");
                confirmMsg.append(srcDLLSize);
                confirmMsg.append("\n");
                confirmMsg.append("\n");
                confirmMsg.append(tname);
                confirmMsg.append(" = ");
                confirmMsg.append(destDLLSize);
                confirmMsg.append("\n\n");
                if (!confirmFileOverwrite(confirmMsg.toString(), CHKSIZE)) {
                    _log.info(fname + " not copied");
                    return false;
                }
            }

        }

        if (isDateCheck()) {

            long srcFileDate = sifi.getLastModified();
            // Uses File.lastModified, which yields 0 for an unreadable target, so the source never
            // counts as older than it.
            long destDate = new File(tname).lastModified();
            _log.info("Src  File Date: " + srcFileDate);
            _log.info("Dest File Date: " + destDate);
            _log.info("  Allow Older: " + isAllowReplaceWithOlder());
            // Check for SRC time < DST time, if so display GUI
            // presenting the state of affairs and ask what to do, if choice is ok
            // copy the src, otherwise don't.
            if ((compareDates(srcFileDate, destDate)) < 0) {
                if (!isAllowReplaceWithOlder()) {
                    _log.info(fname + " not copied");
                    return false;
                }
                StringBuffer confirmMsg = new StringBuffer();
				confirmMsg.append(SISResourceGetter.getString("dllcpy_overwriting_dll"));
				confirmMsg.append("\n");
				confirmMsg.append(tname);
				confirmMsg.append(" = ");
				confirmMsg.append(destDate);
				confirmMsg.append("\n\n");
				confirmMsg.append(SISResourceGetter.getString("dllcpy_with_earlier"));
				confirmMsg.append("\n");
				confirmMsg.append(fname);
				confirmMsg.append(" = ");
				confirmMsg.append(srcFileDate);
				confirmMsg.append("\n");
				if (!confirmFileOverwrite(confirmMsg.toString(), CHKDATE)) {
					_log.info(fname + " not copied");
					return false;
				}
            }

        }

        _log.info(fname + " copied");
        return true;

    }

    private String getDllVersion(String dllName, String dllPath)
    {
        String versionString;

        if (isWindows())
        {
            if (dllPath == null)
            {
                try
                {
                    LibraryLoader.loadLibrary(getResource(DLLLIB));
                }
		        catch (IOException ioe)
                {
                    actionError("dllcpy_loadlib_failed", ioe);
                }
            }
            else
            {
                System.load(dllPath);
            }
            // The last error is read straight after the call so it describes this lookup.
            versionString = GetDllVersion(dllName);
            String lastError = GetLastErrorMsg();
            if (versionString != null && versionString.length() != 0)
            {
                versionString = versionString.trim();
            }
            else
            {
                versionString = null;
		        // An empty or null version, with an empty error message, just means the file has
		        // no version resource.
		        if (lastError.length() != 0)
		        {
			        _log.error(SISResourceGetter.getString("dllcpy_get_vers_fail") + "\r\n   " + lastError);
		        }
		        else
		        {
			        _log.info(SISResourceGetter.getString("dllcpy_version_not_avail") + ": " + dllName);
		        }
            }
        }
        else
        {
            // On other platforms the version is always null, so the version check never blocks a
            // copy.
            _log.warn("dllcpy_not_windows");
            versionString = null;   // not applicable
        }

        return versionString;
    }

    private final boolean isWindows()
    {
        return OSUtil.isOperatingSystemOk(OSUtil.WINDOWS);
    }

    /**
     * Compares two versions part by part between the dots, numbers as numbers and other parts as
     * text ignoring case: below zero when the first is older.
     */
    private int compareVersions(String first, String second)
    {
        String[] a = first.split("\\."), b = second.split("\\.");
        for (int i = 0; i < a.length && i < b.length; i++) {
            int c;
            try {
                c = Long.compare(Long.parseLong(a[i].trim()), Long.parseLong(b[i].trim()));
            } catch (NumberFormatException e) {
                c = a[i].compareToIgnoreCase(b[i]);
            }
            if (c != 0)
                return c;
        }
        return a.length - b.length;
    }

    /**
     * Compares the dates (milliseconds) of the source and the target file: below zero when the
     * source is older, zero when they are the same, above zero when the source is newer.
     */
    private int compareDates(long srcDate, long destDate)
    {
        return Long.compare(srcDate, destDate);
    }

    public void actionError(String msgKey, Exception ex) {

            // A null or empty key logs an empty message line followed by the bean settings.
            String msg = (msgKey!=null && msgKey.length()!=0)
                    ? SISResourceGetter.getString(msgKey) : "";
            _log.error(msg);
            _log.error( propsToString() );
            if(ex!=null)
                _log.error(ex.getMessage());
    }

    private String  propsToString() {
		StringBuffer sb = new StringBuffer();
		String delims = "\r\n\t";
		sb.append("\t    ").append(SISResourceGetter.getString("dllcpy_lbl_beanid"));
		sb.append(": ").append(getBeanId());
		sb.append("\t    ").append(SISResourceGetter.getString("dllcpy_lbl_version"));
		sb.append(": ").append(_checkVersion).append(delims);
		sb.append("\t       ").append(SISResourceGetter.getString("dllcpy_lbl_size"));
		sb.append(": ").append(_checkSize).append(delims);
		sb.append("\t       ").append(SISResourceGetter.getString("dllcpy_lbl_date"));
		sb.append(": ").append(_checkDate).append(delims);
		return sb.toString();
	}

	/**
	 * Returns false only when the lookup fails; once _fs is set it is never looked up again.
	 */
	private boolean getFileSvc() {
	    if (_fs == null) {
	        try {
	            _fs = (FileService)getService("fileService");
	        } catch (ServiceException se) {
	            actionError("no_file_svc", se);
	            return false;
	        }
    	}
    	return true;
	}

	private boolean getSysUtilSvc() {
	    if (_su == null) {
	        try {
	            _su = (SystemUtilService)getService("systemUtilService");
	        } catch (ServiceException se) {
	            actionError("no_sys_util_svc", se);
	            return false;
	        }
    	}
    	return true;
	}

	/**
	 * Presents GUI giving user a choice on whether to proceed with file
	 * copies or not.  If GUI is declined then the copy is not performed.
	 */
	private boolean confirmFileOverwrite(String message, int validationType)
        throws ServiceException {

	    // Cached "to all" answers apply only to the same check type for the rest of this
	    // instance's life.
	    if (_yesToAll[validationType]) {
	        _log.info("Confirm: true");
	        return true;
	    }

	    if (_noToAll[validationType]) {
	        _log.info("Confirm: false");
	        return false;
	    }

	    String[] optionStrings = {
	                                SISResourceGetter.getString("no"),
	                                SISResourceGetter.getString("yes"),
	                                SISResourceGetter.getString("no_to_all"),
	                                SISResourceGetter.getString("yes_to_all")
	                             };
	    // "No" is the default option; any reply that matches none of the options is treated as no.
	    String option = (String)getServices().getUserInput(
	        SISResourceGetter.getString("confirm_overwrite_title"), message, optionStrings, optionStrings[0]);
        if (option.equals(optionStrings[0])) {
            _log.info("Confirm: false");
            return false;
        }
        if (option.equals(optionStrings[1])) {
            _log.info("Confirm: true");
            return true;
        }
        if (option.equals(optionStrings[2])) {
            _noToAll[validationType] = true;
            _log.info("Confirm: false");
            return false;
        }
        if (option.equals(optionStrings[3])) {
            _yesToAll[validationType] = true;
            _log.info("Confirm: true");
            return true;
        }
        _log.info("Confirm: false");
        return false;
	}

	/**
	 * The install location is read once and cached with a trailing separator, e.g. "C:\app" plus
	 * "x.dll" gives "C:\app\x.dll".
	 */
	private String getTarget(String originalTargetName) throws ServiceException {
	    if (_destDir == null) {
	        _destDir = getProductTree().getInstallLocation(this) + File.separator;
	    }
	    return _destDir + originalTargetName;
	}
}
