package renrolor;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Diese Klasse liest die XMLTV Datei DTD basiert in die ProgramDatabase ein.
 * Es werden beinahe alle xml-spezifischen Daten ignoriert, 
 * nur allgemein relevante Daten werden weitergegeben.
 */


public class XmlToList {
	
	/**
	 * Parses exactly yyyyMMddHHmm in the default time zone. SimpleDateFormat is lenient by
	 * default, so out-of-range fields roll over, for example month 13 becomes January of the next
	 * year.
	 */
	private DateFormat defaultFormatter = new SimpleDateFormat("yyyyMMddHHmm");
	
	
	/**
	 * Diese Methode liest die Daten aus dem XML File ein.
	 * @param file Der Name des XML File
	 */
	public void read(String file){
		//seperate Methode um Code leserlicher zu machen.
		Document doc = getDocument(file);
		// On a read failure, nothing is added and checkTimes is skipped.
		if (doc == null){
			return;
		}
		//Nun koennen aus dem Dokument wie gewohnt die Elemente geholt werden
		Element element = doc.getRootElement();
		//liest die Daten ins ArrayList rein
		addToList(element);
		
		// checkTimes covers the whole database, including programs still held from earlier reads.
		ProgramDatabase.getInstance().checkTimes(); //ueberprueft das Start- und Stoppdatum
	}
	
	/**
	 * Diese Methode liest das XML File ein
	 * @param filename Der Filename des XML File
	 */
	public Document getDocument(String filename){
		Document doc = null;
		File f = new File(filename);
		/*
		 * Die xmltv.dtd wird aus den Ressourcen geladen.
		 */ 
		EntityResolver er = new EntityResolver()
		{
		  public InputSource resolveEntity(String publicId, String systemId)
		  {
			  // Only the xmltv DTD is served, from a resource next to this class. Every other
			  // external entity resolves to empty content and is never fetched.
			  if (systemId.endsWith("xmltv.dtd"))
			     
			    {
				  InputStream in = getClass().getResourceAsStream("xmltv.dtd");
				  return new InputSource(in);
			    }
			    else
			    {
			      // andere externe Entities werden nicht geladen
			      return new InputSource(new StringReader(""));
			    }
		  }
		};
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(er);
		try {
			//Das File anhand des Reader lesen um das Element zu bekommen.
			doc = reader.read(f);
		} catch (Exception e) {
			// Errors are only printed, and null is returned to read.
			System.out.println("Error: Fehler beim Einlesen der Datai " + filename + " !" + e.getMessage());
			e.printStackTrace();
		}
		return doc;
	}
	
	/**
	 * Diese Methode laed die Programminformationen aus dem Element und fuegt diese in die DB ein. 
	 */
	private void addToList(Element root){  
		//Die Iteration ueber die programme Elemente 
		for (Iterator iter = root.elementIterator("programme");iter.hasNext();) {
			Element e = (Element)iter.next();
			/*
			 * Nun wird das Element (e) geprueft und anhand dessen ein Programm generiert
			 */
			Program p = getProgramFromElement(e);
			if (p != null) {
				ProgramDatabase.getInstance().add(p);
			}
		}
	}

	private Program getProgramFromElement(Element e) {
		if (e == null){
			ProgramDatabase.getInstance().getCfg().showError("Fehler im xml File!");
		}
		//Das Tgd Eintrag
		Program p = new Program(); 
		//Der Name des Senders. Muss gesetzt werden
		String kanal = null;
		// Programs without a channel attribute or with a filtered channel are dropped before any
		// date is parsed.
		if(e.attribute("channel")!=null) 
			kanal= e.attribute("channel").getText();
		if (kanal == null || !isChannelOk(kanal)) {	
			//Ohne Sender oder bei einem nicht gewuenschten Sender wird nichts uebernommen.
			return null;
		}
		p.setChannel(kanal);
		
		Date startDate = null;
		Date stopDate = null;	
		/*
		 * Extrahiere das Datum...
		 */
		if (e.attribute("start")!=null)
			startDate = stringToDate(e.attribute("start").getText(), p);
		// The stop attribute is parsed after start, so if both carry a valid offset, the stop
		// offset is the one left on the program.
		if (e.attribute("stop")!=null)
			stopDate = stringToDate(e.attribute("stop").getText(), p);
		
		// The range check uses the start time, or the stop time when start is missing.
		if (!isDateOk(startDate, stopDate)){
			return null; //Datum ist nicht innerhalb des Bereichs
		}
 
		p.setStartTime(startDate);
		p.setStopTime(stopDate);

		/*
		 * Das Rating. 
		 */
		if (e.elements("rating") != null){ 
			// Only the first rating element and its value child are used.
			Element rating = e.element("rating");
			if (rating != null){
				if (rating.element("value") != null){
					p.setRating(rating.element("value").getText()); 
				}
			}
		}

		p.setTitle(getTextFromElement(e.elements("title")));
		p.setShortDesc(getTextFromElement(e.elements("sub-title")));
		p.setLongDesc(getTextFromElement(e.elements("desc")));
		p.setCategory(getTextFromElement(e.elements("category")));
		p.formatDescriptions();	

		return p;
	}
	
	/**
	 * Ueberprueft anhand der Channel-Liste der Konfiguration, ob der Sender uebernommen wird.
	 * @param kanal
	 * @return true, wenn der Sender uebernommen wird
	 */
	private boolean isChannelOk(String kanal){
		// A non-null list must have at least one element, since its first entry selects the mode.
		// Channels are compared in lowercase, so entries must be lowercase to match. "*" drops
		// every channel with exclude and keeps every channel with include.
		ArrayList channels = ProgramDatabase.getInstance().getCfg().channelList();

		if (channels == null){  
			//Wenn die Liste fuer genommene Channels null ist, wird true
			//zurueckgegeben
			return true;
		} else if (channels.get(0).equals("exclude")){
			//Wenn exclude enthalten ist und der Kanal nicht darin ist
			if (!channels.contains(kanal.toLowerCase())
					&& !channels.contains("*")){
				return true;
			} else {
				return false;
			}
		} else if(channels.get(0).equals("include")){
			//Wenn include enthalten ist und der Kanal darin ist
			if (channels.contains(kanal.toLowerCase()) 
					|| channels.contains("*")){
				return true;
			} else {
				return false;
			}
		} else {
			// Any other first entry keeps every channel.
			return true;
		}
	}
	
	/**
	 * Prueft, ob der Zeitbereich OK ist.
	 * @param startDate Das Startdate
	 * @param stopDate Das Stopdate
	 * @return true, wenn das Datum im konfigurierten Bereich liegt
	 */
	private boolean isDateOk (Date startDate, Date stopDate){
		if (startDate == null){
			/*
			 * Ohne Startdatum wird das Stoppdatum geprueft.
			 */
			startDate = stopDate;  
			if (startDate == null){
				/*
				 * Ohne jedes Datum wird das Programm uebernommen.
				 */
				return true;  
			}
		}

		// Both bounds are exclusive: with a configured start of 00:00, a program starting exactly
		// at 00:00 is dropped.
		Date confStartDate = 
			ProgramDatabase.getInstance().getCfg().getStartDate();
		Date confStopDate = 
			ProgramDatabase.getInstance().getCfg().getStopDate();

		/*
		 * Die Konfiguration hat kein startdatum
		 */
		if (confStartDate == null){
			if (confStopDate == null){
				/*
				 * Keine Grenzen in der Konfiguration.
				 */
				return true;
			}else if (startDate.before(confStopDate)){
				/*
				 * Das Datum liegt vor dem Stoppdatum der Konfiguration.
				 */
				return true;
			}
			return false;
		}
		/*
		 * Kein Stopdatum
		 */
		if (confStopDate == null && startDate.after(confStartDate)){
			// When confStopDate is null, the next branch is reached only if after() was false, so
			// before(null) is never evaluated.
			return true;
	   /*
	    * zuletzt wird das Startdatum zwischen den gesetzten Datums ausgewertet.
	    */
		}else if (startDate.after(confStartDate) 
			//Wenn das Datum des Programmes nach dem Startdatum der Konfiguration kommt, 
			//wird weitergearbeitet.
			&& startDate.before(confStopDate)) {
			return true;
		}
		return false;
	}

	/**
	 * Gibt den Text in der konfigurierten Sprache zurueck, sonst den Text
	 * eines Elements ohne Sprache, sonst den letzten anderssprachigen Text.
	 * @param list Die Liste der Elemente
	 */
	public String getTextFromElement(List list){
		// The language must match exactly, and the first matching element wins. Otherwise the last
		// element without lang is used, then the last one with another lang. An empty list gives
		// null.
		if (!list.isEmpty()){
			String textWithoutLang = null;
			String textOtherLang = null;
			/*
			 * wird keine information gefunden, wird null
			 * zurueckgegeben.
			 */
			for (int i = 0; i < list.size(); i++){
				Element e = (Element)list.get(i);
				/*
				 * wenn es ein lang Attribut hat
				 */
				if (e.attribute("lang") != null){
					/*
					 * und das Attribut der gesetzten 
					 * language entspricht
					 */
					if (e.attribute("lang").getValue().equals(
				 ProgramDatabase.getInstance().getCfg().getLanguage())){
						return e.getText();
					}
					textOtherLang = e.getText();
				}else{
					/*
					 * Element ohne Sprachangabe
					 */
					textWithoutLang = e.getText();
				}
			}
			/*
			 * textWithoutLang (ohne Sprache) wird vor textOtherLang (andere Sprache) genommen.
			 */
			if (textWithoutLang != null){
				return textWithoutLang;
			}else if(textOtherLang != null){
				return textOtherLang;
			}
		}
		return null;
	}
	
	/**
	 * Gibt das Date Objekt anhand des XML-Zeitformates zurueck
	 * @param dateString Der String mit dem Datum
	 * @param p das Program, bei dem der Offset gesetzt wird
	 * @return Das Date Objekt
	 */
	private Date stringToDate(String dateString, Program p){
		// Strings of 8 or fewer characters give null, so a date-only value such as "20050811"
		// counts as no time.
		if (dateString.length() > 8) {
			/*
			 * Parse the date...
			 */
			if(ProgramDatabase.getInstance().getCfg().getUseOffset() && 
					dateString.length() >= 20) {
				/*
				 * Die Zeitzonenangabe ab Position 15.
				 */
				String offset = dateString.substring(15); 
				/*
				 * Es wird geschaut, ob die gefundene Zeit auch einem 
				 * korrekten Offset entspricht.
				 */
				if (ProgramDatabase.getInstance().
						getCfg().isValidOffset(offset)) {
					long lngOffset = 
						ProgramDatabase
						.getInstance().getCfg().getLongOffsetFromString(offset);
					p.setOffset(lngOffset);
				}
			}
			/*
			 * Die ersten 12 Zeichen benoetigen wir fuer das Date und ignorieren 
			 * die restlichen Zeichen. Fehlende Stellen werden mit 0 ergaenzt.
			 */
			Date d = null;
			// Seconds and zone are dropped here; the zone only reaches the program through
			// setOffset. Example: "2005081120" becomes "200508112000", which is 11 Aug 2005 20:00.
			dateString = (dateString + "0000").substring(0, 12); //nur das Date bleibt!
			try {
				// On a parse failure, the message is printed and null is returned, so the program
				// is treated as having no such time.
				d = defaultFormatter.parse(dateString);
			} catch (ParseException e) {
				System.out.println("Error: " + dateString + 
				" ist eine fehlerhafte Date Formatierung!");
				System.out.println("Das Datum muss das Format " + 
						"yyyyMMddHHmm haben.");
			}
			return d;
		}
		return null;
	}
}
