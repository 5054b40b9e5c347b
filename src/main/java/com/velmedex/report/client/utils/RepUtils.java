package com.velmedex.report.client.utils;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;

public final class RepUtils {
	 private RepUtils() {}
	 
	 /**
	  * Returns the current date formatted as string
	  * @return current date as "yyyy.MM.dd HH:mm:ss"
	  */
	 public static final String getFormattedActualDate(){
		 
		 String currDate = "";
		 Date date = new Date();
		 // HH is the 24-hour field. Keep this pattern identical to the parser's so formatted
		 // values parse back.
		 DateTimeFormat dtf =  DateTimeFormat.getFormat("yyyy.MM.dd HH:mm:ss");
		 currDate = dtf.format(date);
			 
		 return currDate;
	 }
	 
	 
	 /**
	  * Parses a date from a string formatted as "yyyy.MM.dd HH:mm:ss"
	  * @return parsed date
	  */
	 public static final Date getDateFromFormattedString(String sDate){
		 // Input that does not match the pattern throws IllegalArgumentException.
		 DateTimeFormat dtf =  DateTimeFormat.getFormat("yyyy.MM.dd HH:mm:ss");		 
		 return dtf.parse(sDate);
	 }

	 /**
	  * get userAgent from javascript
	  * 
	  * @return Must be String
	  */
	 public static native String getUserAgent()
	 /*-{
		return navigator.userAgent;
	 }-*/;
}
