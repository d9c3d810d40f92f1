package renrolor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/** Configuration class for renrolor.
* <P>
* This class is responsible for analysing the arguments, 
* setting the values and converting them into the needed format.
*/
public class Configuration {

// VERSION
	public final String VERSION = "1.6";
// VARIABLES
	// define the maximum length of an event (in minutes)
	private int maxEventLength = Integer.MAX_VALUE;
	// define the standard length of an event (in minutes), if the length is not present
	private int defaultLength;
	// define the maximum length of short description (in signs)
	private int maxShortDesc;
	// define the maximum length of long description (in signs)
	private int maxLongDesc;
	// define the standard language
	private String language;
	// define a list of channels to include (separated by ','). only use this or channelExclude
	private String channelInclude;
	// define a list of channels to exclude (separated by ','). only use this or channelInclude
	private String channelExclude;
	// define the startdate from which all events are processed
	private String startDateString;
	// define the stopdate until the events are processed
	private String stopDateString;
	// the startdate in Date format
	private Date startDate = null;
	// the stopdate in Date format
	private Date stopDate = null;
	// a boolean value if the offset should be used or not
	private boolean useOffset;
	// define a time offset string, it has to be in the format +/-HHmm
	private String timeOffset = null;
	// the offset value in long
	public long offsetLong = 0;
	// define if daily files should be created or not
	private boolean dailyFiles;
	// define if the information about the variables should be shown
	private boolean info = false;
	// define if an error occured, then it needs to halt the program
	public boolean stop = false;
// CALENDAR used for the date conversions
	private Calendar calendar = new GregorianCalendar();
	
	
// CONSTRUCTOR
	/** This constructor only calls the database class to know that there is a new configuration
	*/
	public Configuration() {
		 // Registers this instance with the ProgramDatabase singleton; Program reads its limits
		 // back through ProgramDatabase.getInstance().getCfg().
		 ProgramDatabase.getInstance().setConfiguration(this);
	}
	
	
// GETTER AND SETTER	
	/** sets the max length of of an event.
	* <P>
	* @param	maxEventLength		the max length of one event in minutes
	*/
	public void setMaxEventLength(int maxEventLength) {
		this.maxEventLength = maxEventLength;
	}
	
	/** sets the standard length of of an event
	* <P>
	* @param	defaultLength		the default length of one event in minutes
	*/	
	public void setDefaultLength(int defaultLength) {
		this.defaultLength = defaultLength;
	}	
	
	/** sets the max length of of the short description of an event
	* <P>
	* @param	maxShortDesc		the max length of short description
	*/	
	public void setMaxShortDesc(int maxShortDesc) {
		this.maxShortDesc = maxShortDesc;
	}

	/** sets the max length of of the long description of an event
	* <P>
	* @param	maxLongDesc		the max length of long description
	*/	
	public void setMaxLongDesc(int maxLongDesc) {
		this.maxLongDesc = maxLongDesc;
	}
	
	/** sets the standard language
	* <P>
	* It should only be the 2-letter abbreviation according to ISO 639-1.
	* for example: en for English or de for German.
	* <P>
	* @param	language		the standard language
	*/
	public void setLanguage(String language) {
		this.language = language;
	}
	
	/** sets a list of channels to include in the target file
	* <P>
	* @param	channelInclude		a list of channels to include
	*/
	public void setChannelInclude(String channelInclude) {
		this.channelInclude = channelInclude;
	}
	
	/** sets a list of channels to exclude in the target file
	* <P>
	* @param	channelExclude		a list of channels to exclude
	*/
	public void setChannelExclude(String channelExclude) {
		this.channelExclude = channelExclude;
	}
	
	/** sets the start date when the events will be processed
	* <P>
	* @param	startDateString		the start date as string
	*/
	public void setStartDateString(String startDateString) {
		this.startDateString = startDateString;
	}

	/** sets the stop date until the events will be processed
	* <P>
	* @param	stopDateString		the stop date as string
	*/
	public void setStopDateString(String stopDateString) {
		this.stopDateString = stopDateString;
	}
	
	/** sets the start date when the events will be processed
	* <P>
	* @param	startDate			the start date in Date format
	*/
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	/** sets the stop date until the events will be processed
	* <P>
	* @param	stopDate			the stop date in Date format
	*/
	public void setStopDate(Date stopDate) {
		this.stopDate = stopDate;
	}
	
	/** sets if the offset value should be used
	* <P>
	*/
	public void setUseOffset(boolean useOffset) {
		this.useOffset = useOffset;
	}
	
	/** sets the time offset value
	* <P>
	* @param	timeOffset			the timeOffset value as String
	*/
	public void setTimeOffset(String timeOffset) {
		this.timeOffset = timeOffset;
	}
	
	/** sets the time offset value in long
	* <P>
	* @param	offsetLong			the timeOffset value as long
	*/
	public void setOffsetLong(long offsetLong) {
		this.offsetLong = offsetLong;
	}
	
	/** sets if a daily files should be generated
	* <P>
	*/
	public void setDailyFiles(boolean dailyFiles) {
		this.dailyFiles = dailyFiles;
	}
	
	/** sets if the variables exept the help should be shown
	* <P>
	*/
	public void setInfo(boolean info) {
		this.info = info;
	}

	/** gets the max length of of an event
	* <P>
	* @return	integer		the max length of one event in minutes
	*/
	public int getMaxEventLength() {
		return maxEventLength;
	}
	
	/** gets the standard length of of an event 
	* <P>
	* @return	integer		the default length of one event in minutes
	*/
	public int getDefaultLength() {
		return defaultLength;
	}
	
	/** gets the max length of of the short description of an event
	* <P>
	* @return	maxShortDesc		the max length of short description
	*/
	public int getMaxShortDesc() {
		return maxShortDesc;
	}

	/** gets the max length of of the long description of an event
	* <P>
	* @return	maxLongDesc		the max length of long description
	*/	
	public int getMaxLongDesc() {
		return maxLongDesc;
	}

	/** gets the standard language
	* <P>
	* @return	String		the 2-letter abbreviation according to ISO 639-1, f.e.en or de.
	*/
	public String getLanguage() {
		return language;
	}
	
	/** gets the included channel list
	* <P>
	* @return	String	a String formated list of channels to include
	*/
	public String getChannelInclude() {
		return channelInclude;
	}

	/** gets the excluded channel list
	* <P>
	* @return	String	a String formated list of channels to exclude
	*/
	public String getChannelExclude() {
		return channelExclude;
	}
	
	/** gets the start date when the events will be processed
	* <P>
	* @return	String		the start date as string
	*/
	public String getStartDateString() {
		return startDateString;
	}

	/** gets the stop date until the events will be processed
	* <P>
	* @return	String		the stop date as string
	*/
	public String getStopDateString() {
		return stopDateString;
	}
	
	/** gets the start date when the events will be processed
	* <P>
	* @return	Date			the start date as Date
	*/
	public Date getStartDate() {
		return startDate;
	}
	
	/** gets the stop date until the events will be processed
	* <P>
	* @return	Date			the stop date as Date
	*/
	public Date getStopDate() {
		return stopDate;
	}

	/** returns if the offset value should be used
	* <P>
	* @return	boolean			true if yes false otherwise
	*/
	public boolean getUseOffset() {
		return useOffset;
	}
	
	/** gets the time offset value
	* <P>
	* @return	String			the timeOffset value as String
	*/	
	public String getTimeOffset() {
		return timeOffset;
	}
	
	/** gets the time offset value in long.
	* <P>
	* @return	long			the timeOffset value as long
	*/
	public long getOffsetLong() {
		return offsetLong;
	}
	
	/** returns the status of daily files
	* <P>
	* @return	if daily files should be generated
	*/
	public boolean getDailyFiles() {
		return dailyFiles;
	}

	/** returns the status of info
	* <P>
	* @return	if the variables exept the help should be shown
	*/
	public boolean getInfo() {
		return info;
	}
	/*
	*	This method goes through all variables and sets their default values.
	*/
	public void defaultValues() {
		// standard values
		maxEventLength = 600;		// in minutes
		// This replaces the initial maxEventLength of Integer.MAX_VALUE with 600. It leaves
		// useOffset, timeOffset, info, stop and the parsed Date fields unchanged.
		defaultLength = 30;			// in minutes
		maxShortDesc = 64;	
		maxLongDesc = 1024;
		// Only the first two characters of the default locale are kept, so "de_CH" gives "de".
		language = this.location(); // get the language of the system
		// With include "*" and an empty exclude, channelList returns ["include", "*"].
		channelInclude = "*";
		channelExclude = "";
		startDateString = null;
		stopDateString = null;
		dailyFiles = false;
	}
/** This method checks the configured start and end dates.
* <P>
* It makes sure they are in the right format.
*/
	public void processDates() {
// StartDate
		// if there is no date or now then set the date to the current date, "" means only now as startdate
		if(startDateString == null || startDateString.equals("now") || startDateString.equals("")) {
			// Normalised to "now" so that showValues prints the meaning. The start is today at
			// 0:00 local time.
			startDateString = "now";
			startDate = today();
		}
		// if there is the beginn sign it is set to beginning of time
		else if(startDateString.equals("*")) {
				// A null startDate means there is no lower bound.
				startDate = null;
		}
		// if the length is 10 signs then it is a valid date
		else if(startDateString.length() == 10) {
			// Only the length is checked here. On a bad value stringToDate returns null and sets
			// stop, which skips the stop date block.
			startDate = stringToDate(startDateString);
		}
		// show an error when it is another format
		else
			showError("Der Wert startDate="+ startDateString +" ist falsch!");

// StopDate
		// the stop date is only processed if no error occured so far
		if (!stop) {
			// if there is no date or * then there is no stop date, it is the default
			if(stopDateString == null || stopDateString.equals("*") || stopDateString.equals("")) {
				stopDateString = "*";
				stopDate = null;
			} 
			// if stopDate is an integer, then the number is an amount of days which the period should continue from the startDate onwards
			else if(isInteger(stopDateString)) {
				// isInteger accepts only int-sized values, so this long always fits the int cast
				// in addDaysToDate.
				long stopValue = Long.parseLong(stopDateString);
				if (stopValue < 1) {
					showError("stopDate="+ stopDateString +" darf nicht weniger 1 sein!");
				}
				else {
					// With startDate "*" there is no base date, so a day count leaves stopDate
					// null.
					if (startDate != null) {
						// The start day counts as day 1. For example, 7 from 2013-04-01 gives
						// 2013-04-07, which convertToStopDate later moves to 23:59:59.998.
						stopDate = addDaysToDate(startDate, stopValue);
					}
					// Counts above 100 only print a warning; they are still accepted.
					if(stopValue > 100 && stopDate != null){
						DateFormat dateFormatter = new SimpleDateFormat("dd. MMM yyyy");
						System.out.println("Achtung:\tAnzahl Tage von stopDate "+ stopDateString +" ist sehr gross!" +
										"\n\t\tDas Stopdatum ist nun der " + dateFormatter.format(stopDate) + ".");
					}
				}			
			} 
			// if the length is 10 signs then it is a valid date
			else if(stopDateString.length() == 10) {
				stopDate = stringToDate(stopDateString);
			} 
			// show an error when it is another format
			else {
				showError("Der Wert stopDate="+ stopDateString +" ist falsch!");
			}
			// move the stop date to the end and the start date to the beginning of their day
			if (stopDate != null) {
				// Both convert methods change the given Date object in place through the shared
				// calendar, so the field keeps the same object with a new time.
				stopDate = convertToStopDate(stopDate);
			}
			// The start moves to 23:59:59.999 of the previous day. For example, 2013-04-05 becomes
			// 2013-04-04 23:59:59.999.
			if (startDate != null) {
				startDate = convertToStartDate(startDate);
			}
			// After conversion, equal start and stop days still pass, because the start lies
			// before the stop. Only a stop day earlier than the start day fails here.
			if (startDate != null && stopDate != null && !startDate.before(stopDate)) {
				showError("startDate="+ startDateString +" darf nicht nach stopDate="+ stopDateString +" sein!");
			}
		}
	}
	
	/*
	* It is used to comfort the use of the offset value.
	* It changes the String format +/-HHmm to milliseconds. +1 hour is 3600000, -1 hour is -3600000
	*
	* @param  offset
	* the String format +/-HHmm
	*/
	public long getLongOffsetFromString(String offset) {
		// This expects a string already checked by isValidOffset; a shorter string throws
		// StringIndexOutOfBoundsException. For example, "+0130" gives 3600000 + 1800000 = 5400000,
		// and "-0130" gives -5400000.
		long o;
		int hh,mm;	
		o = 0;
		hh = Integer.parseInt(offset.substring(1, 3));
		mm = Integer.parseInt(offset.substring(3, 5));
		// Int arithmetic is enough here, because hh of at most 23 gives at most 82800000.
		o += hh * 60 * 60 * 1000;
		o += mm * 60 * 1000;
		// make negative number if offset is negative
		if (offset.charAt(0) == '-')
			o *= -1;
		// The sign applies to hours and minutes together.
		return o;
	}
	
	/** This method returns true if the String can be parsed and false otherwise.
	* 
	* @param   s
	* the String to parse
	* @returns boolean
	* returns true if the String could be parsed false otherwise
	*/
	public boolean isInteger(String s) {
		// The check is limited to the int range, so "3000000000" gives false. A null or empty
		// string also gives false, because parseInt throws NumberFormatException.
		boolean isValidInteger = false;
		try {
			Integer.parseInt(s);
			isValidInteger = true;
		} 
		catch (Exception ex) {
			// do nothing. String was not a valid number
		}
		return isValidInteger;
	}
	
	/** This method adds a certain amount of days to a Date.
	* It uses the GregorianCalendar, so a day with a daylight saving change counts as one day.
	* @param   date
	* the Date to change
	* @param   days
	* number of days to add
	* @returns date
	* returns the end date after adding the days
	*/
	public Date addDaysToDate(Date date, long days) {
		Date d2;
		// A count below 1 sets stop and returns null.
		if (days < 1) {
			showError("days darf nicht weniger 1 sein!");
			return null;
		}
		else {
			// cut the last day, that means -1 day
			days--;
			// This uses the shared calendar field, so every call overwrites its previous state.
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, (int) days);
			d2 = calendar.getTime();
		}
		return d2;
	}
	
	/** This method gets the current date localtime.
	* It then changes it to begin of day, so the time will be 0:00
	* 
	* @returns date
	* returns the current date at 0:00 as Date
	*/
	public Date today() {
		// The time comes from the default time zone of the JVM.
		return dayBeginn(new Date());
	}
	
	/** This method cuts the time of a date, so that the time will be 0:00.
	* 
	* @param   date
	* the Date to change
	* @returns date
	* returns the Date at 0:00
	*/
	public Date dayBeginn(Date date) {
		// Unlike the convert methods, this returns a new Date and leaves the argument unchanged.
		calendar.setTime(date);
		calendar.set(Calendar.MINUTE, 0);    	    	
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return new Date(calendar.getTimeInMillis());
	}
	
	/** This method converts a start date to the beginning of its day, one millisecond before 0:00.
	* 
	* @param   date
	* the Date to change
	* @returns date
	* returns the converted Date
	*/
	public Date convertToStartDate(Date date) {
		calendar.setTime(date);
		calendar.set(Calendar.MINUTE, 0);    	    	
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		// The calendar is lenient by default, so -1 ms rolls back across midnight. A time of
		// exactly 0:00 on the start day therefore lies after the result.
		calendar.set(Calendar.MILLISECOND, -1);
		// The argument itself is changed; the caller's reference and the return value are the same
		// object.
		date.setTime(calendar.getTimeInMillis());
		return date;
	}
	
	/** This method converts a stop date to a 24 hour end date, so that the time will be 23:59:59.
	* E.g. "CEST 2013-04-05 00:00" would be converted to "CEST 2013-04-05 23:59:59"
	* 
	* @param   date
	* the Date to change
	* @returns date
	* returns the converted Date
	*/
	public Date convertToStopDate(Date date) {
		calendar.setTime(date);
		calendar.set(Calendar.MINUTE, 59);    	    	
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.SECOND, 59);
		// The result is 23:59:59.998, one millisecond before the last millisecond of the day.
		calendar.set(Calendar.MILLISECOND, 998);
		date.setTime(calendar.getTimeInMillis());
		return date;
	}
	
	/** This method converts a string to a date in the format of yyyy-MM-dd
	* 
	* @param   dateString
	* the string to convert
	* @returns date
	* returns the date created from the string
	*/	
	public Date stringToDate(String dateString) {
		Date date = null;
		DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		//the two digits of the month: substring(5, 7), day: substring(8, 10)
		try{
			// These offsets assume the layout yyyy-MM-dd. Non-digits throw, and the generic catch
			// reports the format error.
			int month = Integer.parseInt(dateString.substring(5, 7));
			int day = Integer.parseInt(dateString.substring(8, 10));
			// Only months above 12 and days above 31 are rejected before parsing.
			if (month > 12 || day >31)
				showError("Der Wert von "+dateString+" ist kein gueltiges Datum!");
			else
				date = dateFormatter.parse(dateString);
		} catch(Exception e){
			showError("Der Wert "+dateString+" muss das Format yyyy-MM-dd einhalten!");
		}
		// The result is null whenever an error was reported, and stop is then true.
		return date;
	}
	
	/*  
	* This method return an ArrayList with the channels from channelInclude or channelExclude, depending which one is set.
	* The returned ArrayList also specifies with channelInclude or channelExclude if the included or excluded list is used.
	*
	* @returns ArrayList
	* returns ArrayList with the channel list
	*/
	public ArrayList channelList() {
		// Element 0 is the marker "include" or "exclude"; the channel names follow it.
		ArrayList list = new ArrayList();
		StringTokenizer st;
		
		// The exclude list takes precedence when both lists are set. When neither is set, the
		// result is null rather than an empty list.
		if (channelExclude != null && !channelExclude.equals("")) {
			list.add("exclude");
			// StringTokenizer skips empty tokens and does not trim spaces, so "a,,b" gives [a, b]
			// and "a, b" gives [a, " b"].
			st = new StringTokenizer(channelExclude,",");
			while(st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
		}
		else if (channelInclude != null && !channelInclude.equals("")) {
			list.add("include");
			st = new StringTokenizer(channelInclude,",");
			while(st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
		}
		else {
			list = null;
		}
		
		return list;
	}
	
	/** This method returns the language of the system
	* 
	* @returns String
	* returns the language
	*/
	public String location() {
		// A locale string shorter than two characters is returned unchanged.
		String lang = Locale.getDefault().toString();		
		if (lang.length() > 2)
			lang = lang.substring(0,2);
		return lang;
	}
	
	/** This method returns the Properties list created from a text file with name and value pairs
	*  
	* @param filename which contains the name and value list
	* @returns Properties
	* returns the list in form of a Properties object
	*/
	public Properties fileToProperties(String filename) {
		// On a missing or unreadable file this returns an empty Properties and sets stop, so
		// setValues then only runs processDates.
		Properties props = new Properties();
		FileInputStream in;
		try {
			in = new FileInputStream(filename);
			props.load(in);
			in.close();
		} 
		catch (FileNotFoundException e) {
			showError("Config File "+filename+" nicht gefunden!");
		} catch (IOException e) {
			showError("Config File "+filename+"konnte nicht gelesen werden!");
		}
		return props;
	}
	
	/** This method sets the values from the property file or commandline arguments.
	* It uses the command name as a low case strings to compare them.
	*  
	* @param prop  a Property list, which contains the command name and its value
	*/
	public void setValues(Properties prop) {
		// Properties keys arrive in hash order, not input order. When both channelInclude and
		// channelExclude are present, which one remains does not follow the order in the input.
		Iterator iter = prop.keySet().iterator();
		String value;
		String lowerKey;
		String key;
		while (iter.hasNext()) {
			key = iter.next().toString();
			// Keywords match case-insensitively, so "MaxEventLength" and "maxeventlength" are the
			// same command.
			lowerKey = key.toLowerCase();
			value = null;
			// if the key has no value in the Property list then show the missing value
			if (prop.get(key) == null) {
				showError("Fuer den Befehl " + key + " wurde kein Wert gefunden!");
			}
			else {
				// get the value
				value = prop.get(key).toString();
				// Only NumberFormatException from checkInt is caught here. Any other exception
				// leaves the loop.
				try{
					// If it is the right keyword, then the value will be set the converted or not if it needs to be parsed
					if (lowerKey.equals("maxeventlength")) {
						// An empty value keeps the current value, for example the default set by
						// defaultValues.
						maxEventLength = checkInt(maxEventLength, value);					
					}
					else if (lowerKey.equals("defaultlength")) {
						defaultLength = checkInt(defaultLength, value);					
					}
					else if (lowerKey.equals("maxshortdesc")) {
						maxShortDesc = checkInt(maxShortDesc, value);						
					}
					else if (lowerKey.equals("maxlongdesc")) {
						maxLongDesc = checkInt(maxLongDesc, value);						
					}
					else if(lowerKey.equals("language")) {
						// only the 2 leading characters are used, they are the ISO-639-1 language code
						if(value.length() >= 2) {
							// For example, "english" gives "en"; the result is not checked against
							// ISO 639-1.
							language = value.substring(0, 2);
						}
						else {
							showError("Der Wert "+value+" fuer "+key+" ist zu kurz!");
						}
					} 
					else if(lowerKey.equals("channelinclude")) {
						// Setting one list clears the other, so at most one list is non-empty. An
						// empty value changes neither.
						if(!value.equals("")) {
							channelExclude = "";
							channelInclude = value;
						}
					} 
					else if(lowerKey.equals("channelexclude")) {
						if(!value.equals("")) {
							channelInclude = "";
							channelExclude = value;
						}
					} 
					else if(lowerKey.equals("startdate")) {
						// The raw strings are validated only by processDates after the loop.
						startDateString = value;
					} 
					else if(lowerKey.equals("stopdate")) {
						stopDateString = value;
					} 
					else if(lowerKey.equals("dailyfiles")) {
						checkDailyFiles(value);
					} 
					else if(lowerKey.equals("useoffset")) {
						checkUseOffset(value);
					} 
					else if(lowerKey.equals("timeoffset")) {
						checkTimeOffset(value);
					} 
					else {
						showError("Der Befehl "+key+" existiert nicht!");
					}
				// the integer value has not the right format to be converted, show an error
				} catch (NumberFormatException e){
					showError("Der Wert "+key+" darf nur ganze Zahlen enthalten!");
				}
			}

		}
 		// This runs once after all keys, so startDate and stopDate may appear in any order. A
 		// second call to setValues reprocesses the strings already normalised to "now" or "*".
 		processDates();
	}
	
	/*
	* If the value is not empty it gets parsed and the value of v1 is changed.
	*
	* @param 	v1  the variable which is changed if value is not empty
	* @param 	value  the variable which contains a value
	* @returns integer
	* returns v1 or a changed value
	*/
	public int checkInt(int v1, String value) {
		// An empty value returns v1 unchanged. This happens for a bare "-maxShortDesc", for which
		// listToProperties stores "".
		if (!value.equals("")) {
			v1 = Integer.parseInt(value);
		}
		return v1;
	}
	
	/*
	* The local variable dailyFiles is set to true or false depending on the String value.
	*
	* @param  value  the value to be set in a String format
	*/
	public void checkDailyFiles(String value) {
		// "yes" and "no" match in any case, and an empty value counts as "no".
		if (value.toLowerCase().equals("yes")) {
			dailyFiles = true;
		}
		else if (value.toLowerCase().equals("no") || value.equals("")) {
			dailyFiles = false;
		}
		else {
			showError("Der Befehl dailyFiles="+value+" ist falsch!");
		}
	}
	
	/*
	* The local variable useOffset is set to true or false depending on the String value.
	*
	* @param  value  the value to be set in a String format
	*/
	public void checkUseOffset(String value) {
		if (value.toLowerCase().equals("yes")) {
			useOffset = true;
		}
		else if (value.toLowerCase().equals("no") || value.equals("")) {
			useOffset = false;
		}
		else {
			showError("Der Befehl useOffset="+value+" ist falsch!");
		}
	}
	
	/*
	* It is checked if the value is in the format +/-HHmm. The timeOffset variable is set if hours < 24 and minute < 60
	*
	* @param  value  the value to be set in a String format
	*/
	public void checkTimeOffset(String value) {

		// An empty value or a single space clears the offset.
		if (value.equals("") || value.equals(" ")) {
			timeOffset = null;
		}
		else if (isValidOffset(value)) {
			timeOffset = value;
		}
		else {
			showError("Der Wert "+ value + " von checkTimeOffset muss ein gueltiges +/-HHmm Format haben!");
		}
	}
	
	/*
	* checks if the offset String has the format +/-HHmm. E.g. +0130, -2340
	*
	* @param  value the String to check
	* @return boolean
	* returns true if the string has format +/-HHmm otherwise false
	*/
	public boolean isValidOffset(String value) {
		// For example, "+0130" and "-2340" pass, while "0130" and "+130" fail.
		if (value.length() != 5) {
			return false;
		}
		String plusmin;
		String number;
		plusmin = value.substring(0, 1);
		number = value.substring(1);
		if ((plusmin.equals("+") || plusmin.equals("-")) && isInteger(number)) {
			int hh = Integer.parseInt(number.substring(0, 2));
			int mm = Integer.parseInt(number.substring(2, 4));
			// The hh >= 0 test also rejects a second minus sign. For example, "+-130" passes
			// isInteger but gives hh = -1.
			if (hh >= 0 && hh <= 23 && mm >= 0 && mm <= 59) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}		
	}
	
	/*
	* puts the strings from the argument list in the properties list. It takes into account if there are spaces between values
	*
	* @param  parameters the ArrayList which contains the parameter values
	* @return Property
	* returns the properties list
	*/
	public Properties listToProperties(ArrayList parameters) {
		// Each entry is expected as "-key=value". The leading character is dropped without
		// checking it, so an empty entry throws.
		Properties prop = new Properties();
		for (int i = 0; i < parameters.size(); i++) {
			// tokenize the line and separate it by = 
			String arg = parameters.get(i).toString(); 
			if (arg.equals("-info")) {
				// -info is handled directly and never reaches the Properties list.
				info = true;
			}
			else {
				// before the tokenizing it must be checked that there is no space after the = sign
				if (arg.endsWith("=")) {
					// This strips a trailing "=", so "-language=" becomes key "language" with an
					// empty value.
					arg = arg.substring(0, arg.length()-1);
				}
				// cut the - sign at the beginning
				arg = arg.substring(1).toLowerCase();
				StringTokenizer st = new StringTokenizer(arg,"=");
				String key = st.nextToken().toLowerCase();
				// if there are more values then they belong to that command, so the missing value should not be shown as an error
				if(st.hasMoreTokens()) {
					// Only the text up to a second "=" is kept: "-a=b=c" stores "b".
					String value = st.nextToken();
					prop.put(key,value);
				}
				// else check that the value has not been put on the list before and then put it on the properties list as empty
				else if (!prop.contains(arg) && prop.getProperty(arg) == null){
					prop.put(arg,"");
				}
			}
		}
		return prop;
	}
	
	/*
	* shows all the variables with their values.
	* it prints on standard out
	*/
	public void showValues() {		
		String dailyFilesYN, useOffsetYN;
		System.out.println("maxEventLength="+maxEventLength);
		System.out.println("defaultLength="+defaultLength);
		System.out.println("maxShortDesc="+maxShortDesc);
		System.out.println("maxLongDesc="+maxLongDesc);
		System.out.println("language="+language);
		System.out.println("channelInclude="+channelInclude);
		System.out.println("channelExclude="+channelExclude);
		System.out.println("startDate="+ startDateString);
		System.out.println("stopDate="+ stopDateString);
		if (dailyFiles)
			dailyFilesYN = "yes";
		else
			dailyFilesYN = "no";
		if (useOffset)
			useOffsetYN = "yes";
		else
			useOffsetYN = "no";
		System.out.println("useOffset="+useOffsetYN);
		// This writes "" into the field, so after showValues getTimeOffset returns "" instead of
		// null.
		if(timeOffset == null)
			timeOffset = "";
		System.out.println("timeOffset="+timeOffset);
		System.out.println("dailyFiles="+dailyFilesYN);
	}
	
	/*
	* shows the error and the hint to the help command.
	* it uses standard out
	*
	* @param   s
	* this is the error text without the error keyword and without the help message
	*/
	public void showError(String s) {	
		// This does not exit. Processing continues, so several errors can be printed before the
		// caller checks stop.
		System.out.println("Error: "+s);
		System.out.println("-h | -help\t zeigt Hilfe an");	
		stop = true;	
	}
	
	/*
	* shows a list of commands and their descriptions.
	* it uses standard out
	*/
	public void showHelp() {
		// The option names shown here match setValues case-insensitively.
		System.out.println("usage:\njava -cp \"renrolor.jar;dom4j-1.6.1.jar\" renrolor.Starter [-options] *.xml *.tgd ...");
		System.out.println("Optionen:");
		System.out.println("-help | -h\t zeigt Hilfe an");
		System.out.println("-version\t liefert die Version von renrolor");
		System.out.println("-info\t\t zeigt an welche Werte gesetzt wurden");
		System.out.println("-maxEventLength\t definiert die maximale Laenge (in Minuten), die ein TV-Programm haben darf");	
		System.out.println("-defaultLength\t default Laenge (in Minuten) einer Sendung, falls eine Laenge ersetzt werden muss");	
		System.out.println("-maxShortDesc\t definiert die maxinale Laenge einer Short Description (Anzahl Zeichen)");	
		System.out.println("-maxLongDesc\t definiert die maxinale Laenge einer Long Description (Anzahl Zeichen)");	
		System.out.println("-language\t definiert die default Sprache");	
		System.out.println("-channelInclude\t nur diese Sender werden uebernommen (durch Kommas getrennte Sender)");
		System.out.println("-channelExclude\t diese Sender werden weggelassen (durch Kommas getrennte Sender)");
		System.out.println("-startDate\t ab diesem Datum wird verarbeitet. Im Format 'yyyy-MM-dd', 'now' fuer \n\t\t heute, oder '*' ab dem fruehsten Datum");
		System.out.println("-stopDate\t bis zu diesem Datum wird verarbeitet. Im Format 'yyyy-MM-dd', eine Zahl \n\t\t fuer Anzahl Tage, '*' bis auf unbegrenzte Zeit hinaus");
		System.out.println("-dailyFiles\t kann yes oder no sein. Wenn yes wird pro Tag ein eigenes File erstellt");
		System.out.println("-useOffset\t kann yes oder no sein. Wenn yes wird der Offset Wert aus dem XML File beruecksichtigt.");
		System.out.println("-timeOffset\t muss das Format +/-HHmm haben. Wenn useOffset yes ist wird dieser Wert hinzugezaehlt,\n\t\t sonst ueberschreibt dieser alle.");
	}

}
