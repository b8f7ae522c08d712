/*
 * Maintains a license file at <licDir>/licenses/license.dat using the flexlm license library.
 * readLicenseFile loads its SERVER, VENDOR, USE_SERVER, PACKAGE and INCREMENT entries into
 * in-memory vectors. The add and remove methods first change those vectors and then call
 * updateLicenseFile, which copies the file to license.bak, rewrites the whole file from the
 * vectors and copies the backup back if the write fails. validateLicense and validatePackage move
 * the real file to license.tmp and build a test file from fixed header lines, the stored packages
 * and the candidate license. They then start the license agent, check licenses out and in through
 * the static library handle, and copy the original back. The directory is static and shared by all
 * instances, while the file paths are fixed in the constructor, which also performs the first
 * read.
 */
package com.sybase.sis.license;

import com.sybase.sis.SISException;

import flexlm.license;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * SIS License Manager
 */
public class Sysam implements LicenseConst {
    /**
     * Static, so a directory set through any instance's constructor or setLicDir is the one every
     * instance, getLicDir, the validation paths and the agent's init use at call time.
     */
    private static String _licDir = null;
    /**
     * Full path <licDir>/licenses/license.dat, built once in the constructor; setLicDir rebuilds
     * neither this path nor _bakFname.
     */
    private String _licFname = null;
    /**
     * Copy of license.dat taken by updateLicenseFile before it truncates the file; it is copied
     * back on failure and deleted at the end of the rewrite.
     */
    private String _bakFname = null;
    /**
     * _pkgs, _pkgNames and _pkgVersions are parallel: index i of each describes the same package,
     * so every add or remove touches all three at the same index, and _pkgExisted gives up when
     * their sizes differ.
     */
    private Vector _pkgs = null;
    /**
     * Raw INCREMENT text, filled only by readLicenseFile; addLicense and removeLicense change only
     * _licObjs, and updateLicenseFile writes from _licObjs, so this vector does not decide what
     * reaches the file.
     */
    private Vector _licenses = null;
    /**
     * Parsed float or demo license objects whose formatted text becomes the license section each
     * time the file is rewritten.
     */
    private Vector _licObjs = null;
    /**
     * NetLicenseInfo objects, written first in the file as one SERVER line each.
     */
    private Vector _serverInfos = null;
    /**
     * Both flags start true, and reading a VENDOR or USE_SERVER line only sets them to true again,
     * so only the setters can turn one off; that drops the matching line at the next rewrite.
     */
    private boolean _usingVendor = true;
    private boolean _usingRemoteLic = true;

    private Vector _pkgNames = null;
    private Vector _pkgVersions = null;

    //the objects to read and write the license file
    private BufferedWriter _wbuff = null;
    private BufferedReader _rbuff = null;
    /**
     * Holds the error text from the last failed checkout in checkLicense; the validation methods
     * clear it first, so after they succeed it is null.
     */
    private String _errorInfo = null;

    /**
     * Holds the package most recently parsed, overwritten by readLicenseFile and by
     * validatePackage.
     */
    private PackageLicense plic = null;

    /**
     * One handle into the flexlm library, static so that every instance checks out and checks in
     * through the same object; the constructor arguments are passed through as given.
     */
    private static license _lic = new license(
            "SYBASE", -360207312, -912675783, 55030383, -926769723, -1607353626, -950235654);
    
    protected static final Category LOG = 
    	Category.getInstance(Sysam.class.getName());
    
    /**
     * Builds the VENDOR line; argument {0} is the daemon path, which is empty on Windows, so there
     * the line ends in a trailing space.
     */
    private static final MessageFormat _vendorMF = new MessageFormat("VENDOR"
            + " SYBASE {0}");
    /**
     * Has no placeholders, so formatting with an empty array always gives the fixed text
     * USE_SERVER.
     */
    private static final MessageFormat _useServerMF = new MessageFormat("USE_SERVER");

   
    /**
     * Any failure here, such as a null directory or a missing licenses folder, is only logged, and
     * the object keeps whatever paths were set before the failure.
     */
    public Sysam(String licDir) {
        _licDir = licDir;
        try {
            // makeLicFileName throws on a null directory, which skips the rest of the setup and
            // leaves both paths null.
            _licFname = makeLicFileName(_licDir); //full path name of license file
            _bakFname = _licDir + SEPARATOR + "licenses" + SEPARATOR
                    + "license.bak";
            LOG.debug("license.bak:\t" + _bakFname);
            File bakFile = new File(_bakFname);

            // keep a leftover license.bak as license1.bak

            if (bakFile.exists()) {
                // Example: with licDir /opt/x and a '/' separator, /opt/x/licenses/license.bak
                // becomes /opt/x/licenses/license1.bak, so the next rewrite starts without a
                // leftover backup in the way.
                String fname = _licDir + SEPARATOR + "licenses" + SEPARATOR
                        + "license1.bak";
                bakFile.renameTo(new File(fname));
                LOG.debug(_bakFname + "renamed to: license1.bak");
            }

            // Creates an empty license.dat so that later _licenseFileExisted checks pass;
            // createNewFile throws an IOException when the licenses folder itself does not exist.
            File fp = new File(_licFname);
            if (!fp.exists())
                fp.createNewFile();
            // Fills every vector from the file; until this call they are null, which the getters
            // report as null.
            readLicenseFile(); //read license info to the vectors
        } catch (Exception ex) {
            LOG.error(ex.getLocalizedMessage(), ex);
        } 
    }

    /**
     * Tells whether the next rewrite by updateLicenseFile emits a USE_SERVER line.
     */
    public boolean usingRemoteLic() {
        return _usingRemoteLic;
    }

    public void setRemoteLic(boolean b) {
        _usingRemoteLic = b;
    }

    /**
     * Tells whether the next rewrite by updateLicenseFile emits a VENDOR line.
     */
    public boolean usingVendor() {
        return _usingVendor;
    }

    public void setVendor(boolean b) {
        _usingVendor = b;
    }

    /**
     * Gives the message set by the last failed checkout, or null before any check and after a
     * validation that succeeded.
     */
    public String getErrorInfo() {
        return _errorInfo;
    }

    public void setErrorInfo(String s) {
        _errorInfo = s;
    }

    /**
     * read license file to vectors
     */
    public void readLicenseFile() {
        // All six vectors are replaced with empty ones before reading, so a re-read discards
        // in-memory changes that were not written; when there is no file, the vectors simply stay
        // empty.
        _serverInfos = new Vector();
        _licenses = new Vector();
        _licObjs = new Vector();
        _pkgs = new Vector();
        _pkgNames = new Vector();
        _pkgVersions = new Vector();
        String line = null;
        String line2 = null;
        String licLine = null;
        String pkgLine = null;
        NetLicenseInfo n = new NetLicenseInfo();
        boolean startOfLicLine = false;
        boolean startOfPkgLine = false;

        if (_licenseFileExisted())//if it exist, read it
        {
            try {
                LOG.debug("***Read all license info");
                //read the license file line by line and save the entries to vectors.
                _rbuff = new BufferedReader(new FileReader(_licFname));
                // Each line is trimmed and then given a "\n", so a continued line is recognised by
                // its two-character ending of backslash plus newline, whatever whitespace followed
                // the backslash.
                while ((line = _rbuff.readLine()) != null) {
                    // add new line char to the end
                    line2 = line.trim() + "\n";

                    //server info block
                    if (line2.startsWith("SERVER")) {
                        // A line that NetLicenseInfo cannot parse gives null and is dropped, so it
                        // disappears from the file at the next rewrite.
                        n = NetLicenseInfo.parseLicense(line2);
                        if (n != null) {
                            LOG.debug("read server info:" + line2);
                            _serverInfos.addElement(n);
                        }
                        continue;
                    }
                    //read vendor line
                    if (line2.startsWith("VENDOR")) {
                        _usingVendor = true;
                        LOG.debug("read usingVendor:" + _usingVendor);
                        continue;
                    }
                    //read useServer line
                    if (line2.startsWith("USE_SERVER")) {
                        _usingRemoteLic = true;
                        LOG.debug("read usingRemoteLic:" + _usingRemoteLic);
                        continue;
                    }

                    // The tests run in this order: SERVER, VENDOR and USE_SERVER, then package
                    // lines, then INCREMENT lines. While a package continuation is open, any other
                    // line, even one that starts with INCREMENT, is appended to the package text.
                    if (line2.startsWith("PACKAGE") && line2.endsWith("\\\n")) {
                        LOG.debug("read package info:");
                        // A PACKAGE line ending in a backslash opens a continuation; the
                        // definition is parsed only when a later line without the trailing
                        // backslash closes it.
                        pkgLine = line2;
                        startOfPkgLine = true;
                        continue;
                    } else if (line2.startsWith("PACKAGE")) {
                        LOG.debug("read package info:");
                        pkgLine = line2;
                        startOfPkgLine = false;
                        // The name and version come from PackageLicense and are added at the same
                        // index in the three parallel vectors.
                        plic = new PackageLicense(pkgLine);
                        String pkgName = plic.getPkgName();
                        String pkgVersion = plic.getPkgVersion();
                        _pkgs.addElement(pkgLine);
                        _pkgNames.addElement(pkgName);
                        _pkgVersions.addElement(pkgVersion);
                        continue;
                    } else if (line2.endsWith("\\\n") && startOfPkgLine) {
                        pkgLine += " " + line2;
                        continue;
                    } else if (startOfPkgLine) {
                        // The first line without a trailing backslash ends the package, which is
                        // then stored just like a one-line PACKAGE.
                        pkgLine += " " + line2;
                        startOfPkgLine = false;
                        //process the line
                        plic = new PackageLicense(pkgLine);
                        String pkgName = plic.getPkgName();
                        String pkgVersion = plic.getPkgVersion();
                        _pkgs.addElement(pkgLine);
                        _pkgNames.addElement(pkgName);
                        _pkgVersions.addElement(pkgVersion);
                        continue;
                    } else if (line2.startsWith("INCREMENT")
                            && !line2.endsWith("\\\n")) {
                        // A one-line INCREMENT is parsed at once.
                        licLine = line2;
                        startOfLicLine = false;
                        addToLicenseVector(licLine);
                        continue;
                    } else if (line2.startsWith("INCREMENT")
                            && line2.endsWith("\\\n")) {
                        // A multi-line INCREMENT is collected until a line without the trailing
                        // backslash arrives.
                        licLine = line2;
                        startOfLicLine = true;
                        continue;
                    } else if (line2.endsWith("\\\n") && startOfLicLine) {
                        licLine += " " + line2;
                        continue;
                    } else if (startOfLicLine) {
                        licLine += " " + line2;
                        startOfLicLine = false;
                        //process the line
                        addToLicenseVector(licLine);
                    }
                }
                // The reader is closed only on the normal path; an exception is logged, and the
                // vectors keep what was read up to that point.
                _rbuff.close();
                LOG.debug("***End of Read all license info");
            } catch (Exception e) {
                LOG.error(e.getLocalizedMessage(), e);
            } 

        } else {
            LOG.debug("license file not exists");
        }

    }

    /** 
     * @param line the license text to parse
     */
    private void addToLicenseVector(String line) {
        // FloatLicense is tried first, and DemoLicenseInfo is tried only when that returns null.
        // Text accepted by either is stored in both _licObjs and _licenses, text rejected by both
        // is only logged, and a SISException from either parser drops the line with a warning.
        FloatLicense flicense = new FloatLicense();
        DemoLicenseInfo d = new DemoLicenseInfo();
        try {
            flicense = FloatLicense.parseLicense(line);
            
            if (flicense != null) {
                _licObjs.addElement(flicense);
                _licenses.addElement(line);
                LOG.debug("read float license info:" + line);
            } else {
                d = DemoLicenseInfo.parseLicense(line);
                if (d != null) {
                    _licObjs.addElement(d);
                    _licenses.addElement(line);
                    LOG.debug("read demo license info:" + line);
                } else
                    LOG.info("unrecognized license:" + line);   
            }
        } catch (SISException sis) { 
            LOG.warn(sis.getLocalizedMessage(), sis);
        }
    }

    /**
     * set up the license directory
     * @param licDir
     */
    public void setLicDir(String licDir) throws SISException {
        // A path that is not a directory is rejected before the static field changes. Read and
        // write permission are checked after the new value has been stored, so those two
        // exceptions leave the new directory in place.
        File f = new File(licDir);
        if (!f.isDirectory()) {
                 throw new SISException("invalid_dir",
                                                new String [] {licDir});
        }
        _licDir = licDir;
        f = new File(_licDir);
        LOG.debug(" set License directory:" + licDir);
        if (f.exists()) {
            if (!f.canRead()) {
                throw new SISException("licDir_not_read", 
                                    new String[]{_licDir});
            }
            if (!f.canWrite()) {
                throw new SISException("licDir_not_write", 
                                    new String[]{_licDir});
            }
        }
    }

    /**
     * Static accessor for the shared directory; it is null until a constructor or setLicDir has
     * set it.
     */
    public static String getLicDir() {
        return _licDir;
    }

    /**
     * Builds <licDir>/licenses/license.dat with the platform SEPARATOR; a null directory throws
     * licDir_not_set.
     */
    public String makeLicFileName(String licDir) throws SISException {
        String licFileName = null;

        if (licDir != null) {
            licFileName = licDir + SEPARATOR + "licenses" + SEPARATOR 
                    + "license.dat";
            LOG.debug("LicFileName:" + licFileName);
            return licFileName;
        }

        throw new SISException("licDir_not_set", 
                                new String[]{licDir});   
    }

    /**
     * @param n
     */
    public boolean addNetInfo(NetLicenseInfo n) {
        // Duplicates are found by comparing formatted SERVER lines, ignoring case. A null or
        // duplicate server returns false without touching the file; otherwise the result of the
        // rewrite is returned.
        boolean result = false;
        int index = -1;

        // check if the server host info exists in the vector
        if (n == null || (index = _serverExisted(n)) >= 0) {
            LOG.debug("no serverInfo data to be added or already exited");
            return false;
        }

        _serverInfos.addElement(n);

        // update the license file, if fail, rollback to the old file
        if (!updateLicenseFile()) {
            LOG.warn("add server: " + n.getHost() + ":" + n.getPort()
                    + " failed");
            result = false;
        } else {
            LOG.debug("add server: " + n.getHost() + ":" + n.getPort()
                    + " succeeded");
            result = true;
        }

        return result;
    }

    /**
     * Replaces the whole server list with the single given server, so the rewrite drops every
     * earlier SERVER line; a null argument changes nothing and returns false.
     */
    public boolean updateNetInfo(NetLicenseInfo n) {
        boolean result = false;

        if (n == null) {
            LOG.debug("no serverInfo data to be updated");
            return false;
        }
        _serverInfos = new Vector();
        _serverInfos.addElement(n);

        // update the license file, if fail, rollback to the old file
        if (!updateLicenseFile()) {
            LOG.warn("update server:" + n.getHost() + ":"
                    + n.getPort() + " failed");
            result = false;
        } else {
            LOG.debug("update server:" + n.getHost() + ":"
                    + n.getPort() + " succeeded");
            result = true;
        }

        return result;
    }

    /**
     * @param n
     */
    public boolean removeNetInfo(NetLicenseInfo n) {
        // Removes the first server whose formatted line matches the argument, ignoring case; it
        // returns false when the argument is null or absent, or when the rewrite fails.
        boolean result = false;
        int index = 0;

        // check if the server node info exists in the vector
        if ((n == null) || ((index = _serverExisted(n)) < 0)) {
            LOG.debug("no serverInfo data to be removed");
            return false;
        }

        // remove the server info from the vector
        _serverInfos.removeElementAt(index);

        // update the license file
        if (!updateLicenseFile())  {
            LOG.warn("remove :" + n.getHost() + ":" + n.getPort()
                        + " failed");
            result = false;
        } else {
            LOG.debug("remove :" + n.getHost() + ":" + n.getPort()
                        + " succeeded");
            result = true;
        }

        return result;
    }

    /**
     * A null stream or name returns false before the other checks run; after that, an unset
     * directory throws licDir_not_set and a missing license file throws no_license_file.
     */
    public boolean addPkgDef(InputStream inStream, String pkgName,
                String pkgVersion) throws SISException {
        boolean result = false;

        if (inStream == null) {
            LOG.debug("null package stream to add");
            return false;
        }
        if (pkgName == null) {
            LOG.debug("null package name to add");
            return false;
        }
        if (_licDir == null)
            throw new SISException("licDir_not_set"); 

        // check if the license file exists
        if (_licenseFileExisted()) {
            int index = 0;
            LOG.debug("To addPkgDef:" + pkgName + ":" + pkgVersion);
            // A definition with the same name and version, ignoring case, is removed from all
            // three vectors, so the replacement is appended and moves to the end of the PACKAGE
            // section. A null version never matches, so it is always appended.
            if ((index = _pkgExisted(pkgName, pkgVersion)) != -1) {
                LOG.debug("Package " + pkgName + " will be overwritten");
                _pkgs.removeElementAt(index);
                _pkgNames.removeElementAt(index);
                _pkgVersions.removeElementAt(index);
            }

            // The name and version stored are the caller's arguments, not values parsed from the
            // text; a later readLicenseFile parses them again through PackageLicense.
            String pkgStr = readPkgDefFile(inStream);
            LOG.debug("package to be added:" + pkgStr);
            _pkgs.addElement(pkgStr);
            _pkgNames.addElement(pkgName);
            _pkgVersions.addElement(pkgVersion);
                 //if it fails, the license file is rolled back
            if (!this.updateLicenseFile()) {
                LOG.warn("add pkg def"
                                + pkgName + ":" + pkgVersion + " failed");
                result = false;
            } else {
                LOG.debug("add pkg def:" + pkgName + ":"
                                + pkgVersion + " succeeded");
                result = true;
            }
        } else // can't find the license file
        {
            throw new SISException("no_license_file");
        }
        return result;
    }

    /**
     * Reads the stream line by line, ends each line with "\n" and closes the caller's stream; a
     * read error returns the text read so far. Because updateLicenseFile adds its own newline
     * after this text, an empty line follows it in the file, and readLicenseFile ignores that
     * line.
     */
    private String readPkgDefFile(InputStream inStream) {
        String line = null;
        BufferedReader bReader = null;
        InputStreamReader iStreamReader = null;
        StringBuffer sb = new StringBuffer();

        if (inStream == null) {
            LOG.debug("null package file to read");
            return null;
        }
        try {
            iStreamReader = new InputStreamReader(inStream);
            bReader = new BufferedReader(iStreamReader);
            while ((line = bReader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (Exception ex) {
            LOG.error(ex.getLocalizedMessage(), ex);
        } finally {
            if (bReader != null)
                try {
                    bReader.close();
                    inStream.close();
                } catch (IOException ioex) {
                    LOG.info(ioex.getLocalizedMessage(), ioex);
                } 
        }

        return sb.toString();
    }

    /**
     * These getters return the internal vector itself and return null instead of an empty vector,
     * so callers must test for null, and any change they make to the vector reaches the next
     * rewrite.
     */
    public Vector getNetInfo() {
        return ((_serverInfos == null || _serverInfos.size() == 0) ? null
                : _serverInfos);
    }

    /**
     * Follows the same convention; index i here matches index i of getPkgVersions and getPackages.
     */
    public Vector getPkgNames() {
        return ((_pkgNames == null || _pkgNames.size() == 0) ? null
                : _pkgNames);
    }

    public Vector getPkgVersions() {
        return ((_pkgVersions == null || _pkgVersions.size() == 0) ? null
                : _pkgVersions);
    }

    public Vector getPackages() {
        return ((_pkgs == null || _pkgs.size() == 0) ? null : _pkgs);
    }

    /**
     * Appends the formatted license and a platform line separator to license.dat, without a backup
     * and without touching the vectors; any exception, including one caused by a null argument,
     * gives false.
     */
    public boolean writeLicense(LicenseData licData) {
        boolean result = false;
        try {
            // The true flag opens the file in append mode; validateLicense relies on this to place
            // the candidate after the header written by updateLicenseFileXoutIncrement.
            _wbuff = new BufferedWriter(new FileWriter(_licFname, true));
            String licStr = licData.getFormattedLicense();
            _wbuff.write(licStr, 0, licStr.length());
            _wbuff.newLine();
            _wbuff.flush();
            _wbuff.close();
            result = true;
        } catch (Exception ex) {
            LOG.error(ex.getLocalizedMessage(), ex);
        }

        return result;
    }

    /**
     * update license file with data in vectors due to addition and removal of
     * network node info, package or floating license
     */
    public boolean updateLicenseFile() {
        // Rewrites license.dat in a fixed order: SERVER lines, the VENDOR line, the USE_SERVER
        // line, the PACKAGE texts, then the licenses from _licObjs. Text read from the file but
        // not kept in these vectors is lost.
        boolean result = false;
        String licenseStr = null;
        NetLicenseInfo n = new NetLicenseInfo();
        DemoLicenseInfo d = new DemoLicenseInfo();
        FloatLicense f = new FloatLicense();

        String vendorLine = null;
        String licPathForVendorLine = null;
        String useServerLine = null;

        try {
            // Copies the current file to license.bak first; if license.dat does not exist,
            // makebackup throws, the write is skipped and the method returns false.
            this.makebackup(_licFname, _bakFname);
            // Opening without the append flag truncates the file, which is why the backup has to
            // be taken on the line before.
            _wbuff = new BufferedWriter(new FileWriter(_licFname));

            // write out server node info
            if (getNetInfo() != null) {
                for (int i = 0; i < _serverInfos.size(); i++) {
                    licenseStr = ((NetLicenseInfo) _serverInfos.elementAt(i)).getFormattedLicense();
                    _wbuff.write(licenseStr, 0, licenseStr.length());
                    _wbuff.newLine();
                }
            }

            // write out vendor string
            if (_usingVendor) {
                // The path argument is empty on Windows; elsewhere it is <licDir>/bin/ followed by
                // the vendor name, for example /opt/x/bin/ plus that name when licDir is /opt/x.
                if (IS_WINDOW)
                    licPathForVendorLine = "";
                else
                    licPathForVendorLine = _licDir + SEPARATOR  
                                         + "bin" + SEPARATOR + "SYBASE";
                vendorLine = _vendorMF
                        .format(new String[] { licPathForVendorLine });
                _wbuff.write(vendorLine, 0, vendorLine.length());
                _wbuff.newLine();
            }

            if (_usingRemoteLic) {
                useServerLine = _useServerMF.format(new String[] {});
                _wbuff.write(useServerLine, 0, useServerLine.length());
                _wbuff.newLine();
            }
            // write out the package text
            String pkgStr = null;
            if (getPackages() != null) {
                for (int i = 0; i < _pkgs.size(); i++) {
                    pkgStr = (String) _pkgs.elementAt(i);
                    _wbuff.write(pkgStr, 0, pkgStr.length());
                    _wbuff.newLine();
                }
            }

            // write out the licenses
            if (getLicenses() != null) {
                // getLicenses serves only as a null-or-empty test; the loop then reads _licObjs
                // directly and casts each element to LicenseData.
                for (int i = 0; i < _licObjs.size(); i++) {   
                    licenseStr = ((LicenseData) _licObjs.elementAt(i))
                            .getFormattedLicense();
                    _wbuff.write(licenseStr, 0, licenseStr.length());
                    _wbuff.newLine();
                }
            }

            _wbuff.flush();
            _wbuff.close();
            // On success the backup is removed here; the removeFile call below also runs after a
            // restore.
            this.removeFile(_bakFname);
            result = true;
        } catch (Exception ex) {       
            LOG.error(ex.getLocalizedMessage(), ex);
        }

        try {
            if (!result) {
                LOG.warn("update license failed");
                // A failure is undone by copying the backup over license.dat; when no backup was
                // made, makebackup throws, and that is only logged.
                this.makebackup(_bakFname, _licFname);
            } else {
                LOG.debug("successfully updated license");
            }
        } catch (SISException sis) {
            LOG.error(sis.getLocalizedMessage(), sis);
        }
        this.removeFile(_bakFname);

        return result;
    }

    /**
     * @param fileName
     */
    private void removeFile(String fileName) {
        // Deletes the file if it exists; the result of delete is not checked.
        File f = new File(fileName);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * rewrite the license file with the local server, vendor, USE_SERVER and
     * package lines but without any license lines
     */
 
    public boolean updateLicenseFileXoutIncrement() {
        // Writes a SERVER line for this host, then the VENDOR and USE_SERVER lines whatever the
        // two flags say, then the packages, straight into license.dat without taking a backup; the
        // in-memory vectors are not changed.
        boolean result = false;
        String licenseStr = null;
        NetLicenseInfo n = new NetLicenseInfo();
        String vendorLine = null;
        String licPathForVendorLine = null;
        String useServerLine = null;
  
        try {         
           // Truncates license.dat; both validation methods have already moved the real content to
           // license.tmp before they call this.
           _wbuff = new BufferedWriter(new FileWriter(_licFname));
          // write out server node info
            n.setHost(InetAddress.getLocalHost().getHostName());
            // The host name comes from InetAddress.getLocalHost, and the port is fixed at 29722; a
            // host that cannot be resolved throws, which is logged and makes the method return
            // false.
            n.setPort(29722);
            licenseStr = n.getFormattedLicense();
            _wbuff.write(licenseStr, 0, licenseStr.length());
            _wbuff.newLine(); 
            // write out vendor string
            if (IS_WINDOW)
                licPathForVendorLine = "";
            else
                licPathForVendorLine = _licDir + SEPARATOR + "bin" + SEPARATOR
                    + "SYBASE";          
            vendorLine = _vendorMF.format(new String[] {
                            licPathForVendorLine });
            _wbuff.write(vendorLine, 0, vendorLine.length());
            _wbuff.newLine();
            
            useServerLine = _useServerMF.format(new String[]{});
            _wbuff.write(useServerLine, 0, useServerLine.length());
            _wbuff.newLine();
 
            // write out the package text
            String pkgStr = null;
            if (getPackages() != null) {
                for (int i = 0; i < _pkgs.size(); i++) {
                    pkgStr = (String) _pkgs.elementAt(i);
                   _wbuff.write(pkgStr, 0, pkgStr.length());
                   _wbuff.newLine();
                }
            }

            _wbuff.flush();
            _wbuff.close();
            result = true;
        } catch (Exception ex) {       
            LOG.error(ex.getLocalizedMessage(), ex);
        }
        // The restore below copies license.bak only if that file exists; when it does not,
        // makebackup throws, and that is logged.
        try {

            if (!result) {
                LOG.warn("update license failed");
                this.makebackup(_bakFname, _licFname);
            } else {
                LOG.debug("successfully updated license");
            }
        } catch (SISException sis) {
            LOG.error(sis.getLocalizedMessage(), sis);
        }
        this.removeFile(_bakFname);

        return result;
    }

    /**
     * return the vector of license objects
     */
    public Vector getLicenses() {
        // updateLicenseFile uses this as an emptiness test; it follows the same null-for-empty
        // convention as the other getters.
        return ((_licObjs == null || _licObjs.size() == 0) ? null : _licObjs);
    }

    /**
     * license file exists?
     */
    private boolean _licenseFileExisted() {
        // Checked on mutating calls, so a file deleted after construction makes addPkgDef,
        // addLicense and removeLicense throw, and makes removePkgDef return false.
        File f = new File(_licFname);
        if (f.exists()) {
            LOG.debug("License file:" + _licFname + " exists");
            return true;
        }

        LOG.debug("License file:" + _licFname + " did not exist");
        return false;
    }

    /**
     * check if the license existed in the vector
     */
    private int _licenseExisted(LicenseData license) {
        // Compares formatted license text, ignoring case, and returns the first matching index; it
        // returns -1 when nothing matches, when the vector is empty or when formatting throws.
        try {
            String s = null;
            String t = null;
            if (_licObjs == null || _licObjs.size() == 0) {
                LOG.debug("no license objs existed");
                return -1;
            }

            s = license.getFormattedLicense();
            for (int i = 0; i < _licObjs.size(); i++) {
                LicenseData n = (LicenseData) _licObjs.elementAt(i);
                t = n.getFormattedLicense();
                if ((s.equalsIgnoreCase(t)))
                    return i;
            }

        } catch (Exception e) {
            LOG.error(e.getLocalizedMessage(), e);
        }
        return -1;
    }

    /**
     * check if the package existed in the vector
     */
    private int _pkgExisted(String
                pkgName, String pkgVersion) {
        // Returns the index where both name and version match, ignoring case; it returns -1 when
        // either argument is null, when either vector is empty or when their sizes differ.
        String name = null;
        String version = null;

        if (pkgName == null || _pkgNames == null || _pkgNames.size() == 0) {
            LOG.info(" package name is null");
            return -1;
        }
        if (pkgVersion == null || _pkgVersions == null
                || _pkgVersions.size() == 0) {
            LOG.info(" package version is null");
            return -1;
        }

        if (_pkgNames.size() != _pkgVersions.size()) {
            LOG.info(" package and version do not match");
            return -1;
        }
        for (int i = 0; i < _pkgNames.size(); i++) {
            name = (String) _pkgNames.elementAt(i);
            version = (String) _pkgVersions.elementAt(i);
            if (pkgName.equalsIgnoreCase(name)
                    && pkgVersion.equalsIgnoreCase(version)) {
                LOG.debug("find package :" + name + " with version:"
                                + pkgVersion);
                return i;
            }
        }
        LOG.debug("can't find package :" + pkgName + " with version:"
                        + pkgVersion);
        return -1;
    }

    /**
     * check if sever info exists
     */
    private int _serverExisted(NetLicenseInfo
                n) {
        // Uses the same rule for servers: the first index whose formatted SERVER line equals the
        // argument's, ignoring case; a formatting failure ends the search with -1.
        String s = null;
        String t = null;

        if (_serverInfos == null || _serverInfos.size() == 0) {
            LOG.debug("no server existed");
            return -1;
        }

        try {
            s = n.getFormattedLicense();
            for (int i = 0; i < _serverInfos.size(); i++) {
                NetLicenseInfo m = (NetLicenseInfo) _serverInfos
                        .elementAt(i);
                t = m.getFormattedLicense();
                if (s.equalsIgnoreCase(t))
                    return i;
            }
        } catch (SISException sis) {
            LOG.warn(sis.getLocalizedMessage(), sis);
        }
        return -1;
    }

    /**
     * add single license
     */
    public boolean addLicense(LicenseData licObj) {
        // An equal license, judged by formatted text ignoring case, counts as success and returns
        // true without a rewrite. An unset directory or a missing file is thrown inside and comes
        // out as false.
        boolean result = false;
        int index = -1;
        try {
            if (licObj == null) {
                LOG.debug("no  data to be added");
                return false;
            } else {
                if (_licDir == null) {
                    throw new SISException("licDir_not_set");
                }
                if (!_licenseFileExisted()) {
                    throw new SISException("no_license_file");
                }
                        if ((index = _licenseExisted(licObj)) >= 0) {
                    LOG.debug(" license existed ");
                    return true;
                }
            }

            // Added only to _licObjs; updateLicenseFile writes from that vector, so the new
            // license reaches the file.
            _licObjs.addElement(licObj);

            if (!this.updateLicenseFile()) //if it fails, the license file is rolled back
            {
                LOG.warn("add license:"
                                + licObj.getFormattedLicense() + " failed");
                result = false;
            } else {
                LOG.debug("add license:"
                                + licObj.getFormattedLicense() + " succeeded");
                result = true;
            }
        } catch (SISException sis) {
            LOG.error(sis.getLocalizedMessage(), sis);
        }
        return result;
    }

    /**
     * remove single license
     */
    public boolean removeLicense(LicenseData licObj) throws SISException {
        // A null argument, or a license that is not found, returns false quietly; an unset
        // directory or a missing license file throws to the caller.
        boolean result = false;
        int index = -1;

        if (licObj == null) {
            LOG.debug("no  data to be removed");
        } else {
            if (_licDir == null) {
                throw new SISException("licDir_not_set");
            }
            // check if the license file exists
            if (!_licenseFileExisted()) {
                throw new SISException("license file not exists");
            }
           
            if ((index = _licenseExisted(licObj)) >= 0) {
                try {
                    _licObjs.removeElementAt(index);
                    if (!this.updateLicenseFile()) //if it fails, the license
                                    // file is rolled back
                    {
                        LOG.warn("remove license:"
                                                + licObj.getFormattedLicense() + " failed");
                        result = false;
                    } else {
                        LOG.debug("remove license:"
                                                + licObj.getFormattedLicense() + " succeeded");
                        result = true;
                    }
                } catch (SISException sis) {
                    LOG.error(sis.getLocalizedMessage(), sis);
                }
           }
        }
        return result;
    }

    public boolean removePkgDef(String feature, String version)
                throws SISException {
        // A null feature or a missing license file returns false, while an unset directory throws;
        // the version has to match as well, so a null version finds nothing.
        boolean result = false;
        int index = -1;

        LOG.debug("To removePkgDef:" + feature);
        if (feature == null) {
            LOG.debug("package:" + feature
                            + " not  in the license file");
            return false;
        }

        // check if the license file exists
        if (!_licenseFileExisted()) {
            LOG.debug("license file not exists");
            return false;
        }
        if (_licDir == null) {
            throw new SISException("licDir_not_set");
        }

        // The same index is removed from all three vectors to keep them parallel.
        if ((index = _pkgExisted(feature, version)) >= 0) {
            _pkgs.removeElementAt(index);
            _pkgNames.removeElementAt(index);
            _pkgVersions.removeElementAt(index);

            //if it fails, the license file is rolled back
            if (!this.updateLicenseFile()) 
            {
                LOG.warn("remove package:" + feature
                                + " failed");
                result = false;
            } else {
                LOG.debug("remove package:"
                                + feature + " succeeded");
                result = true;
            }
        }
        return result;
    }

    /**
     * Copies fromFname to toFname in 4096-byte chunks, overwriting the target. Only a missing
     * source throws; read or write errors are logged and can leave a partial copy.
     */
    public void makebackup(String fromFname, String toFname) throws SISException {
        File infile = new File(fromFname);
        File outfile = new File(toFname);
        int len;
        if (infile.exists()) {
            byte buffer[] = new byte[4096]; // Buffer for read
            FileOutputStream foutstr = null;
            FileInputStream finstr = null;
            try {
                // The target is opened, and so emptied, before the source is opened.
                foutstr = new FileOutputStream(outfile);
                finstr = new FileInputStream(infile);
                while ((len = finstr.read(buffer)) != -1) {
                    foutstr.write(buffer, 0, len); //write out to the output file
                }

            } catch (Exception ex) {
                LOG.error(ex.getLocalizedMessage(), ex);
            } finally {
                if (finstr != null) {
                    try {
                        finstr.close();
                    } catch (IOException ex) {
                    }
                }
                if (foutstr != null) {
                    try {
                        foutstr.close();
                    } catch (IOException ex) {
                    }
                }
            }
        } else {
                throw new SISException("source_not_exist", 
                                        new String [] {fromFname});    
        }     
    }

    /**
     * validate a license
     */
    public boolean validateLicense(LicenseData licObj) {
        // Moves the real license.dat to license.tmp and builds a test file from the header, the
        // packages and the candidate license. It then starts the agent, tries one checkout, copies
        // license.tmp back and deletes it. It returns true only if that checkout succeeded, and
        // the reason for a failure is left in _errorInfo.
        boolean i = false;
        boolean result = false;
        _errorInfo = null;
        
        // Example: licDir /opt/x gives /opt/x/licenses/license.tmp, next to license.dat.
        String tmpLicFile = _licDir + SEPARATOR + "licenses" + SEPARATOR
                    + "license.tmp";
        try {
            try {
			    File fOrigLic = new File(_licFname);
				File fTmpLic = new File(tmpLicFile);
				
				// The rename keeps the original contents; when there is no original file, an empty
				// license.tmp is created so the restore step still has a source to copy.
				if(fOrigLic.exists())
				    //rename the original file to the tmp file
					fOrigLic.renameTo(fTmpLic);
				else
					fTmpLic.createNewFile();

			    //create an empty file
				fOrigLic.createNewFile();	    
				//build the static license part in the empty file			    
                updateLicenseFileXoutIncrement();
				
				// writeLicense appends, so the candidate comes after the header written just
				// before it.
				i = writeLicense(licObj);
			} catch (IOException ex) {
			    LOG.error(ex.getLocalizedMessage(), ex);
			}
	
			// Only a candidate that was written is checked; the agent is started before the
			// checkout, and its return value is not examined.
			if (i) {
			    startLicenseDaemon();
			    result = checkLicense(licObj, _licFname);
			} 
		    
			//restore the original license file
			makebackup(tmpLicFile, _licFname);

        } catch (SISException sis) {
           LOG.error(sis.getLocalizedMessage(), sis);
        }
		//delete the tmp file
		File fTmp = new File(tmpLicFile);
        // Runs on every path once the restore has been attempted.
        fTmp.delete();
 
	    if (result) {
		    LOG.info("License have been validated");          
	   	    return true;
	    } else {
		    LOG.info("License validation failed");
		    return false;
	    }
	}

	/**
	 * Checks that licObj's feature and version name a stored package, writes licObj into a test
	 * file, then checks out each component of that package in turn. The first component that fails
	 * returns false after the original file is restored, and a null argument throws null_object.
	 */
	public boolean validatePackage(LicenseData licObj) throws SISException {
		int pkgIndex = -1;
		String pkgName = null;
		int i;
		boolean result = true;
		_errorInfo = null;
		
		LicenseData dummyData = new LicenseData();
		
		if (licObj == null) {
		    throw new SISException("null_object");
		}
		String tmpLicFile = _licDir + SEPARATOR + "licenses" + SEPARATOR
                    + "license.tmp";
		  try {
			try {
			    File fOrigLic = new File(_licFname);
				File fTmpLic = new File(tmpLicFile);
				
				if(fOrigLic.exists()){		    
                    //rename the original file to the tmp file
					fOrigLic.renameTo(fTmpLic);
				} else {
												
					fTmpLic.createNewFile();
				}
			    //create an empty file
				fOrigLic.createNewFile();
			
				//build the static license part in the empty file
			    this.updateLicenseFileXoutIncrement();

			} catch (IOException ex) {
			    LOG.error(ex.getLocalizedMessage(), ex);
			}

		    // The license's feature serves as the package name, so it must equal a stored package
		    // name, with a matching version, ignoring case.
		    pkgName = licObj.getFeature();
			    	    
			if ( (pkgIndex = _pkgExisted(pkgName, 
				                         licObj.getVersion())) < 0) {
                LOG.info("package name not found\t" + pkgName);
                LOG.info("package validation fails");
                // Restores the original file before returning false.
                makebackup(tmpLicFile, _licFname);
                return false;
			}
			
			writeLicense(licObj);
	        startLicenseDaemon();
            
			// get the package definition string out of the vector
			String dStr = (String)_pkgs.elementAt(pkgIndex);									 
			plic = new PackageLicense(dStr);
	        // Each component string is split on ':' into feature, then optional version, then
	        // optional count.
	        Vector v = plic.getPkgComps();
			for (i = 0; i<v.size(); i++) {
		        // A new object is made for each component, starting from licObj's key, version and
		        // count, so any field the component omits falls back to the package license's
		        // value. Example: "f1:2.0:4" checks feature f1, version 2.0, count 4; "f2" checks
		        // feature f2 with licObj's version and count.
		        dummyData = new LicenseData();
		        dummyData.setKey(licObj.getKey());
		        dummyData.setVersion(licObj.getVersion());
		        dummyData.setCount(licObj.getCount());
			    String item = (String)v.elementAt(i);
				StringTokenizer strTok = new StringTokenizer(item, ":");
				if (strTok.hasMoreTokens()) {
				   String feature = strTok.nextToken();
				   LOG.debug("feature:" + feature);
				   dummyData.setFeature(feature);
				}
				if (strTok.hasMoreTokens()) {
				   String version = strTok.nextToken();
				   LOG.debug("version:" + version);
				   dummyData.setVersion(version);
				}
				if (strTok.hasMoreTokens()) {
					String count = strTok.nextToken();
					LOG.debug("count:" + count);
					// A count that is not a number throws NumberFormatException, and no catch
					// block in this method handles it.
					dummyData.setCount(Integer.parseInt(count));
				}

  	            // The agent is started again before every component's checkout.
  	            startLicenseDaemon();

				result = checkLicense(dummyData, _licFname);

				// stop at the first component that fails validation
				if (result == false) {
		            //restore the original license file
					makebackup(tmpLicFile, _licFname);
					LOG.debug("failed validate package license:" + pkgName);
					return false;
				}
				
			}
		    //restore the original license file
			makebackup(tmpLicFile, _licFname);
            
		  } catch (SISException sis) {
		     LOG.error(sis.getLocalizedMessage(), sis);
          }
		//delete the tmp file
		File fTmp = new File(tmpLicFile);
        fTmp.delete();
			
		LOG.info("Package " + pkgName + " has been validated");
		return true;
	}

	/* checks a license out of the given license file and back in */
	public boolean checkLicense(LicenseData data, String licPath)
	        throws SISException {
	    // Checks out one license for data's feature and version from licPath through the shared
	    // handle and checks it back in straight away, so no license stays held. A nonzero return
	    // code means failure and stores the library's error string in _errorInfo; a licPath that
	    // does not exist throws no_license_file.
	    int retValue = 0;
	    
	    File fp = new File(licPath);
		if (fp.exists()) { 
	    	retValue = _lic.checkout(1, data.getFeature(), data.getVersion(), 1, 
	    	                           licPath);
	    	if (retValue != 0) {
	    		_errorInfo = "Failed to checkout a license for " + data.getFeature() +
			                 ":" + data.getVersion() + " " +  " -- " + _lic.get_errstring();
			    LOG.info(_errorInfo);
	            _lic.checkin();
			    return false;
			   
			} else {
			    LOG.info("Succeded with checkout of license for " + data.getFeature() +
			             ":" + data.getVersion());
			   	_lic.checkin();
			    return true;
            }
		}    
		else {
		    throw new SISException("no_license_file",
			                              new String[]{licPath});
		}
	}
	
	/**
	 * The method to check if the agent is running
	 */
	public boolean isLicDaemonRunning() {
		// Creates a new agent for _licDir on each call; any exception from init or from the status
		// query is logged and reported as not running.
		SySamAgent agent;
		LOG.debug("isLicDaemonRunning");
        boolean result = false;
		try {
		     agent = new SySamAgent();
			 agent.init(_licDir);
	         if(agent.isRunning()){
			    LOG.info("sysam daemon IS running");
                result = true;
			} else {
			    LOG.info("sysam daemon NOT running");
			    result = false;
			}

		} catch (Exception ex) {
		    LOG.error(ex.getLocalizedMessage(), ex);
		}
		return result;
	}

	// Method to start license daemon	
	public int startLicenseDaemon() {
		SySamAgent agent;
		LOG.debug("to startLicenseDaemon");
        // Returns 0 when startservice finishes without an exception and -1 otherwise;
        // validateLicense and validatePackage ignore this value.
        int result = -1;
		try {
		     agent = new SySamAgent();
			 agent.init(_licDir);
	         agent.startservice();
			 result = 0;
		} catch (Exception ex) {
		    LOG.error(ex.getLocalizedMessage(), ex);
		}
        return result;
	}
	
	/**
	 * Method to stop License daemon
	 */
	public void stopLicenseDaemon() {
		// Follows the same pattern as startLicenseDaemon, except that errors are only logged and
		// nothing is returned.
		SySamAgent agent;
		LOG.debug("stopLicenseDaemon");
		try {
		     agent = new SySamAgent();
			 agent.init(_licDir);
	         agent.stopservice();
        } catch (Exception ex) {
		     LOG.error(ex.getLocalizedMessage(), ex);
		}
	}

}
