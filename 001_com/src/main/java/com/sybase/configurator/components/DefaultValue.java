package com.sybase.configurator.components;

/* DefaultValue Class - holds the information found within
	a <default OS=""> structure within the configuration.xml
*/

public class DefaultValue {
	private String osName=null;
	private String defaultVal=null;

	public DefaultValue(String osName, String value) {
		this.osName = osName;
		defaultVal = value;
	}

	public String getValue() {
		return (defaultVal);
	}

	/**
	 * Values are appended as they are, with no XML escaping, and a null prints as "null".
	 */
	public String stringify() {
		return ((new StringBuffer()).
			append("<default OS=\"").
			append(osName).
			append("\">").
			append(defaultVal).
			append("</default>\n").toString());
	}
}
