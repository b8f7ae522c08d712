/*
 * Holds the metadata of one file (source and target names, size, type, last-modified time and
 * version) and converts it to and from a brace-wrapped "key=value, ..." text. One constructor
 * reads typed values from a Properties map; the other parses the text that toString produces, so
 * the two form a round trip.
 */
package com.sybase.sis.productbean;

import java.util.Properties;
import java.util.StringTokenizer;

class SISFileInfo {
     //source file name
    private String _sourceName="";
    //target file name
    private String _targetName="";
    //size in bytes
    private long _size=0;
    //file type
    private int _type=0;
    //last modified date
    private long _lastModified=0;
    //version of the file
    private String _version="";


    private final static String SOURCE = "sourceName";
    private final static String SIZE = "size";
    private final static String TYPE = "type";
    private final static String LASTMOD = "lastModified";
    private final static String TARGET = "targetName";
    private final static String VERSION = "version";

    /**
     * Size and lastModified are cast as Long objects and type as Integer; a missing key leaves 0.
     * Version is not read here and stays "".
     */
    SISFileInfo(Properties prop) {
	        _sourceName=prop.getProperty(SOURCE);
            _targetName=prop.getProperty(TARGET);
            Object value=prop.get(SIZE);
            _size = value==null? 0 : ((Long)value).longValue();
            value=prop.get(TYPE);
            _type = value==null? 0 : ((Integer)value).intValue();
            value=prop.get(LASTMOD);
            _lastModified = value==null? 0 : ((Long)value).longValue();
    }

    /**
     * Expects one wrapping character at each end: "{sourceName=a.txt, size=12}" becomes
     * "sourceName=a.txt, size=12", and the token "size=12" yields substring(5), "12". Unknown keys
     * are ignored and absent keys keep their defaults.
     */
    SISFileInfo(String info){
        //remove { }
        String temp = info.substring(1, info.length()-1);
        StringTokenizer st = new StringTokenizer(temp, ",");
        String item;
        while(st.hasMoreTokens()){
            item = st.nextToken().trim();
            // No key is a prefix of another, so the order of these checks does not change which
            // branch matches.
            if(item.startsWith(SOURCE))
                _sourceName=item.substring(SOURCE.length()+1);
            else if(item.startsWith(SIZE))
                _size=atol(item.substring(SIZE.length()+1));
            else if(item.startsWith(TYPE))
                _type=(int)atol(item.substring(TYPE.length()+1));
            else if(item.startsWith(LASTMOD))
                _lastModified=atol(item.substring(LASTMOD.length()+1));
            else if(item.startsWith(TARGET))
                _targetName=item.substring(TARGET.length()+1);
            else if(item.startsWith(VERSION))
                _version=item.substring(VERSION.length()+1);
        }
    }

    final String getSourceName() {
        return _sourceName;
    }

    final String getTargetName() {
        return _targetName;
    }

    final long getSize() {
        return _size;
    }

    final int getType() {
        return _type;
    }

    final long getLastModified() {
        return _lastModified;
    }

    final  void setVersion(String v) {
        _version = v;
    }

    final String getVersion() {
        return _version;
    }


     /**
      * Writes the same keys the string constructor reads; a null name is written as "null" and
      * would parse back as that text.
      */
     public final String toString(){
        StringBuffer info = new StringBuffer();
        info.append("{");
        info.append(SOURCE).append("=").append(_sourceName).append(", ");
        info.append(TARGET).append("=").append(_targetName).append(", ");
        info.append(SIZE).append("=").append(_size).append(", ");
        info.append(TYPE).append("=").append(_type).append(", ");
        info.append(LASTMOD).append("=").append(_lastModified).append(", ");
        info.append(VERSION).append("=").append(_version).append("}");
        return info.toString();
    }

    /**
     * Any unparsable input, such as "abc", "" or null, returns 0 instead of throwing.
     */
    long atol(String str){
       long t=0;
       try{
           t=Long.parseLong(str);
       }catch(NumberFormatException nfe){
           t=0;
       }
       return t;
    }

}
