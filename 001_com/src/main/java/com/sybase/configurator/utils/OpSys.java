/*
 * Maps the JVM's os.name to an integer id once at class load, and answers platform questions from
 * that id. verifyOS tests an id or group id against it, getDftSybase derives from it, and
 * osToString and validateOS translate names. Ids are not unique: WIN95 and WIN98 share 1, and
 * DECUNIX and COMPUNIX share 5. UNIX, WINDOWS and ALL are group ids above all the real ones, and
 * verifyOS relies on this numeric order.
 */
package com.sybase.configurator.utils;

/**
* Class to determine the host operating system type 
*/

public class OpSys {
	public static String SYBWINDFT = "c:\\sybase";
	public static String SYBUNIXDFT = "/usr/sybase";
	public static final int traceOpSys = 2;
	public static String host = System.getProperty("license.host");
	public static String separator = System.getProperty("file.separator");
	public static String pathSeparator = System.getProperty("path.separator");
	public static int currentOS = OpSys.convOSName(System.getProperty("os.name"));
	public static final int WINNT = 0;
	public static final int WIN2K = 2;
	public static final int WINXP = 3;
	public static final int WIN95 = 1;
	public static final int WIN98 = 1;
	public static final int SOLARIS = 4;
	public static final int DECUNIX = 5;
	public static final int COMPUNIX = 5;
	public static final int AIX = 6;
	public static final int HPUX = 7;
	public static final int LINUX = 8;
	public static final int UNIX = 100;
	public static final int WINDOWS = 101;
	public static final int ALL = 102;
	/**
	 * Chosen once in the static block from the id found at class load.
	 */
	public static String copyCommand;

	static {
		// The four Windows ids and the WINDOWS group id (another Windows release) select COPY;
		// every other id selects cp.
		switch (currentOS) {
			case WINDOWS :
			case WINNT :
			case WIN95 :
			case WIN2K :
			case WINXP :
				copyCommand = "COPY";
				break;
			default :
				copyCommand = "cp";
				break;
		}
	}

	public static String getCopyCmd() {
		return copyCommand;
	}

	/**
	 * Matching ignores case but must be exact otherwise; another name starting with "Windows" is
	 * the WINDOWS group, and any other unknown name falls through to ALL, which verifyOS treats as
	 * matching every system.
	 */
	public static int convOSName(String newName) {
		int newId;
		//check for windows

		newId = ALL;

		if (newName.equalsIgnoreCase("Windows NT") || newName.equalsIgnoreCase("WinNT")) {
			newId = WINNT;
		} else {
			if (newName.equalsIgnoreCase("Windows 2000") || newName.equalsIgnoreCase("Windows2000")) {
				newId = WIN2K;
			} else {
				if (newName.equalsIgnoreCase("Windows XP") || newName.equalsIgnoreCase("WindowsXP")) {
					newId = WINXP;
				} else {
					if (newName.equalsIgnoreCase("Windows 95") || newName.equalsIgnoreCase("Win95")) {
						newId = WIN95;
					} else {
						if (newName.equalsIgnoreCase("Windows 98")) {
							newId = WIN98;
						} else {
							//check for unix
							if (newName.equalsIgnoreCase("Solaris")) {
								newId = SOLARIS;
							} else {
								if (newName.equalsIgnoreCase("SunOS")) {
									newId = SOLARIS;
								} else {
									if (newName.equalsIgnoreCase("Digital Unix") || newName.equalsIgnoreCase("Digital_UNIX")) {
										newId = DECUNIX;
									} else {
										if (newName.equalsIgnoreCase("Compaq's Digital UNIX")) {
											newId = COMPUNIX;
										} else {
											if (newName.equalsIgnoreCase("AIX")) {
												newId = AIX;
											} else {
												if (newName.equalsIgnoreCase("HP-UX")) {
													newId = HPUX;
												} else {
													if (newName.equalsIgnoreCase("Linux")) {
														newId = LINUX;
													} else {
														if (newName.equalsIgnoreCase("UNIX")) {
															newId = UNIX;
														} else {
															// regionMatches with ignoreCase compares only the
															// first seven characters, so "Windows ME" becomes
															// WINDOWS; it runs after every exact Windows name,
															// so those names keep their specific ids.
															if (newName.regionMatches(true, 0, "Windows", 0, 7)) {
																newId = WINDOWS;
															} else {
																if (newName.equalsIgnoreCase("ANY")) {
																	newId = ALL;
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return newId;
	}

	public static int getCurrentOS() {
		return currentOS;
	}

	/**
	 * Any int is accepted without a check; later verifyOS and getDftSybase calls see the new id,
	 * but copyCommand keeps its class-load value.
	 */
	public static void setCurrentOS(int newId) {
		currentOS = newId;
	}

	public static boolean verifyOS(int verId) {
		boolean verify;

		verify = false;
		// The exact match comes first, so asking for the group id that currentOS itself holds
		// passes here; for example WINDOWS passes when os.name only starts with Windows.
		if (verId == currentOS || verId == ALL) {
			verify = true;
		} else {
			if (verId == UNIX) {
				// Relies on the numbering: every id above WINXP (3) but the WINDOWS group counts as
				// Unix, so the ALL group id also passes.
				if (currentOS > WINXP && currentOS != WINDOWS) { //any unix system
					verify = true;
				}
			} else {
				if (verId == WINDOWS) {
					// The Windows group covers ids 0 to 3 here; with currentOS LINUX (8),
					// verifyOS(WINDOWS) is false and verifyOS(UNIX) is true.
					if (currentOS < SOLARIS) {
						verify = true;
					}
				}
			}
		}
		return verify;
	}

	/**
	 * An unrecognised name converts to ALL and so always verifies true.
	 */
	public static boolean verifyOS(String OSName) {
		return verifyOS(convOSName(OSName));
	}

	/**
	 * This is a separate whitelist from the names convOSName knows, so "Windows ME" converts to
	 * WINDOWS yet fails validateOS, and "Digital_UNIX" converts but is not listed.
	 */
	private static final String[] osNames = {
		"garbage",
		"Windows",
		"WinNT",
		"Windows NT",
		"Win95",
		"Windows 95",
		"Windows 2000",
		"Windows2000",
		"Windows XP",
		"WindowsXP",
		"Windows 98",
		"Solaris",
		"SunOS",
		"Digital Unix",
		"Digital UNIX",
		"Compaq's Digital UNIX",
		"AIX",
		"HP-UX",
		"Linux",
		"UNIX",
		"ANY" };

	/**
	 * Returns true on the first case-insensitive match and false after scanning the whole list; a
	 * null name throws NullPointerException.
	 */
	public static boolean validateOS(String osName) {
		boolean matchValue;
		int i;

		matchValue = false;
		for (i = 0; i < osNames.length; i++) {
			if (osName.equalsIgnoreCase(osNames[i])) {
				return true;
			}
		}

		return matchValue;
	}

	public static String osToString(int theOS) {
		// Shared ids get one name each: 1 prints as Windows 95 even for Windows 98, and 5 prints
		// as Digital Unix. An id with no case, such as one set through setCurrentOS, gives
		// UNKNOWN.
		switch (theOS) {
			case WINNT :
				return "Windows NT";
			case WIN2K :
				return "Windows 2000";
			case WINXP :
				return "Windows XP";
			case WIN95 :
				return "Windows 95";
			case SOLARIS :
				return "Solaris";
			case DECUNIX :
				return "Digital Unix";
			case AIX :
				return "AIX";
			case HPUX :
				return "HP-UX";
			case LINUX :
				return "Linux";
			case UNIX :
				return "UNIX";
			case WINDOWS :
				return "Windows";
			case ALL :
				return "ANY";

		}
		return "UNKNOWN";
	}

	public static String getDftSybase() {
		// The Windows default applies to ids 0 to 3 and to WINDOWS; every other id, including ALL
		// for an unrecognised system, gets the Unix path.
		if (OpSys.verifyOS(WINDOWS)) {
			return SYBWINDFT;
		} else {
			return SYBUNIXDFT;
		}
	}

}
