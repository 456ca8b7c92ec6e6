/*
 * Splits text on a separator, ';' by default, and keeps each key=value piece whose key matches the
 * pattern's 1-to-25 character class.
 */
package org.cocos2dx.lua.tools;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseParamString {
	public static Hashtable<String,String> parse(String params,String split){
		if( split == null )		split = ";";
		
		String[] paramArray = params.split(split);
		// A string of only separators, e.g. ";;", leaves no pieces and returns null;
		// "a=1;b=x=y;bad" gives a=1 and b=x=y and drops bad.
		if( paramArray==null || paramArray.length==0 ){
			return null;
		}
		Hashtable<String,String> paramTable = new Hashtable<String,String>();
		
		Pattern pattern = Pattern.compile("^([a-z|A-Z|0-9|_]{1,25})=(.*)$");
		Matcher matcher;
		for( int i=0; i<paramArray.length; i++ ){
			matcher = pattern.matcher(paramArray[i]);
			if( matcher.find() ){
				paramTable.put(matcher.group(1), matcher.group(2));
			}
		}
		return paramTable;
	}
}
