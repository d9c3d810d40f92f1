package renrolor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**	the Program class contains all elements needed for that Program
*/
public class Program {
	// define the values of this event
	private String 	channel 	= null;
	private String 	title 		= null;
	private String 	shortDesc 	= null;
	private String 	longDesc 	= null;
	private String  category 	= null;
	private String 	rating 		= null;
	private String 	date 		= null;
	private String 	time 		= null;
	private String 	length 		= null;
	private Date   	startTime   = null;
	private Date   	stopTime   	= null;
	/**
	 * The offset is in milliseconds; addOffset subtracts it from both times.
	 */
	private long   	offset	   	= 0;
	
// SET-METHODS
	/** Sets the channel of that event
	*
	* @param	channel     the channel where the event is broadcasted
	*/
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	/** Sets the title of that event
	*
	* @param	title     the title of that event
	*/
	public void setTitle(String title) {
		this.title = title;
	}
	
	/** Sets the short description of that event
	*
	* @param	shortDesc     the short description of that event
	*/
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	
	/** Sets the long description of that event
	*
	* @param	longDesc     the long description of that event
	*/
	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}
	
	/** Sets the category of that event
	*
	* @param	category     the category of that event
	*/
	public void setCategory(String category) {
		this.category = category;
	}
	
	/** Sets the rating of that event
	*
	* @param	rating     the rating of that event
	*/
	public void setRating(String rating) {
		this.rating = rating;
	}
	
	/** Sets the date of that event
	*
	* @param	date     the date of that event
	*/
	public void setDate(String date) {
		this.date = date;
	}
	
	/** Sets the time of that event in format HH:mm
	*
	* @param	time     the time of that event
	*/
	public void setTime(String time) {
		this.time = time;
	}
	
	/** Sets the length of that event
	*
	* @param	length     the length of that event
	*/
	public void setLength(String length) {
		this.length=length;
	}

	/** Sets the start time of that event
	*
	* @param	starttime     the start time of that event
	*/	
	public void setStartTime(Date starttime) {
		this.startTime = starttime;
	}
	
	/** Sets the stop time of that event
	*
	* @param	stoptime     the stop time of that event
	*/
	public void setStopTime(Date stoptime) {
		this.stopTime = stoptime;
	}
	
	/** Sets the offset of that event
	*
	* @param	offset     the time offset of that event
	*/
	public void setOffset(long offset) {
		this.offset = offset;
	}

// GET-METHODS
	/** Gets the channel of that event
	*
	* @return	String				the channel where the event is broadcasted
	*/
	public String getChannel() {
		return channel;
	}

	/** Gets the title of that event
	*
	* @return	String				the title of that event
	*/
	public String getTitle() {
		return title;
	}	
	
	/** Gets the short description of that event
	*
	* @return	String				the short description of that event
	*/
	public String getShortDesc() {
		return shortDesc;
	}
	
	/** Gets the long description of that event
	*
	* @return	String				the long description of that event
	*/
	public String getLongDesc() {
		return longDesc;
	}
	
	/** Gets the category of that event
	*
	* @return	String				the category of that event
	*/
	public String getCategory() {
		return category;
	}
	
	/** Gets the rating of that event
	*
	* @return	String				the rating of that event
	*/
	public String getRating() {
		return rating;
	}	
	
	/** Gets the date of that event
	*
	* @return	String				the date of that event
	*/
	public String getDate() {
		return date;
	}
	
	/** Gets the time of that event in format HH:mm
	*
	* @return	String				the time of that event
	*/
	public String getTime() {
		return time;
	}
	
	/** Gets the length of that event
	*
	* @return String				the length of that event
	*/
	public String getLength() {
		return length;
	}	
	
	/** Gets the start time of that event
	*
	* @return Date					the start time of that event
	*/
	public Date getStartTime() {
		return startTime;
	}	
	/** Gets the stop time of that event
	*
	* @return Date					the stop time of that event
	*/
	public Date getStopTime() {
		return stopTime;
	}
	
	/** Gets the time offset of that event
	*
	* @return long					the time offset of that event
	*/
	public long getOffset() {
		return offset;
	}

	/*
	*  @return the program as a tab separated line
	*/
	public String toString() {
		//check if rating is null
		if(rating == null)
			rating = "";
		// check if title is null
		if(title == null)
			title = shortDesc;

		// Null fields print as "null". date and time stay null until formatTimes has run. The
		// rating and title fields are changed by the checks above.
		return channel + "\t" + date + " " + time + "\t" +
		length + "\t" + title + "\t" + shortDesc + "\t" +
		longDesc + "\t" + rating + "\t" + "N";
	}
	
	/** Sets the length to the default length unless it can be calculated from start and stop time
	* It changes the date and time format to one easy to work with
	* It changes the length as defined in the configuration object
	*/
	public void formatTimes() {
		// The default length is set first and stays when there is no startTime or stopTime, or
		// when the computed length is too long.
		length = String.valueOf(ProgramDatabase.getInstance().getCfg().getDefaultLength());
		date = "";
		time = "";
// DATE AND TIME
		if (startTime !=  null) {
			// Date and time are formatted in the default time zone of the JVM.
			DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			date = dateFormatter.format(startTime);
			DateFormat timeFormatter = new SimpleDateFormat("HH:mm");
			time = timeFormatter.format(startTime);			
// LENGTH		
			/*	if startTime is not null then the date is correct
			*	calculate the length
			*	check if the length is too long
			*	change the old length format to the right one
			*/
			if (stopTime != null) {
				// Whole minutes, with fractions dropped. For example, 20:15 to 21:45 gives 90, and
				// 90.5 minutes also gives 90.
				long eventLength = (stopTime.getTime() - startTime.getTime()) / (60 * 1000);
				// The comparison is strict, so a length equal to maxEventLength (600 by default)
				// falls back to defaultLength.
				if (eventLength < ProgramDatabase.getInstance().getCfg().getMaxEventLength()) {
					length = eventLength + "";					
				}
			}
		}
	}
	
	/** Checks if the long description and short description is set.
	* If longDesc is null and shortDesc is not null then the shortDesc is used
	* If longDesc is not null and shortDesc is null, then the longDesc is used as the shortDesc and the longDesc is replaced with "" if it fits into the shortDesc.
	*/
	public void formatDescriptions() {
		// if longDesc is not null
		if (longDesc != null) {
			// When longDesc is null it becomes "", and shortDesc is built from shortDesc or the
			// category.
			formatDescriptionsLongDesc();
		}
		else {
			longDesc = "";
			changeShortDesc(shortDesc);
		}
	}
	/** if longDesc is not null
	*/
	// if shortDesc is null, check if the longDesc is short enough to fit with the category into the shortDesc
	private void formatDescriptionsLongDesc() {
		// put in shortDesc and cut the long description to the maximum length
		if (shortDesc != null) {
			changeShortDesc(shortDesc);
			longDesc = cutDesc(longDesc, ProgramDatabase.getInstance().getCfg().getMaxLongDesc());
		}
		else {
			// The long text is cut into shortDesc first. The check below uses the uncut longDesc,
			// and 3 is the length of " / ".
			changeShortDesc(longDesc);
			// if longDesc+category is smaller then maxShortDesc, then it is put in the shortDesc and the longDesc is then ""
			if(category != null && (longDesc.length() + 3 + category.length() <= ProgramDatabase.getInstance().getCfg().getMaxShortDesc()) 
						|| (category == null && longDesc.length() <= ProgramDatabase.getInstance().getCfg().getMaxShortDesc())) 
					longDesc = "";
			else {
				longDesc = cutDesc(longDesc, ProgramDatabase.getInstance().getCfg().getMaxLongDesc());
			}
		}
	}
	/** it changes the shortDesc and adds the category if it is possible.
	* it also cuts the short description if the category is too long
	* 
	* @param desc
	* the description which is changed
	*/
	private void changeShortDesc(String desc) {
		// With no description, the category alone becomes shortDesc, or "" when there is no
		// category.
		if (desc == null){
			if (category != null) {
				shortDesc = cutDesc(category, ProgramDatabase.getInstance().getCfg().getMaxShortDesc());
			}
			else {
				shortDesc = "";
			}
		}
		else {
			// if there is a category, then shortDesc is cut to maxShortDesc minus the category and the 3 separator signs
			if (category != null) {
				// For example, with maxShortDesc 64 and category "Movie", desc is cut to 56. A
				// longer desc keeps 54 characters plus "..", and " / Movie" brings the total to
				// 64.
				shortDesc = cutDesc(desc, ProgramDatabase.getInstance().getCfg().getMaxShortDesc() - category.length() - 3);
				// if the shortDesc with the 3 signs and the category is too long the category is put into the shortDesc
				if(shortDesc.length() <= 2) {
					shortDesc = cutDesc(category, ProgramDatabase.getInstance().getCfg().getMaxShortDesc());	
				}
				else {
					shortDesc += " / " + category;
				}
			}
			else {
				shortDesc = cutDesc(desc, ProgramDatabase.getInstance().getCfg().getMaxShortDesc());
			}
		}
	}
	/** cuts the description to under maxLength and it adds the 2 signs ..
	* 
	* @param desc
	* the description which is changed
	* @param maxLength
	* the maxLength the desc is cut to
	* @return desc
	* returns the changed description
	*/
	private String cutDesc(String desc, int maxLength) {
		// The result never exceeds maxLength. For example, "abcdefgh" with 6 gives "abcd..", and a
		// maxLength of 2 or less gives "".
		if(desc.length() > maxLength) {
			if(maxLength-2 <= 0)
				return "";
			else
				return desc.substring(0, maxLength-2) + "..";			
		}
		else {
			return desc;
		}
	}
	
	/** adds one offset value, which is the standard offset, to the local offset vale and changes the startTime and stopTime
	* 
	*/
	public void addOffset() {
		// The configured offset accumulates onto the offset field, so a second call adds it again.
		String timeOffset = ProgramDatabase.getInstance().getCfg().getTimeOffset();
		// A null or invalid string adds nothing, for example the "" that showValues leaves.
		if(timeOffset != null && ProgramDatabase.getInstance().getCfg().isValidOffset(timeOffset)) {
			offset += ProgramDatabase.getInstance().getCfg().getLongOffsetFromString(timeOffset);	
		}
		if (startTime != null) {
			// The offset is subtracted, so a +0100 offset moves 20:00 to 19:00. A new Date is
			// created here, so the object passed to setStartTime is not changed.
			startTime = new Date(startTime.getTime() - offset);
		}
		if (stopTime != null) {
			stopTime = new Date(stopTime.getTime() - offset);			
		}
	}
}
