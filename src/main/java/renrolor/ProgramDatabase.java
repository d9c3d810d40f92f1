package renrolor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * In dieser Klasse werden alle Program Objekte als ArrayList gespeichert.
 */
public class ProgramDatabase {

	//Die Liste mit den Programms.
	private List programList = new ArrayList();
	//Eine Referenz auf die Configuration.
	private Configuration cfg;
	/**
	 * Shared instance used by reader, writer and Starter. getInstance creates it on first use, and
	 * resetInstance drops it so the next call starts with an empty list and a null configuration.
	 */
	public static ProgramDatabase pdb = null;

	private ProgramDatabase(){  }

	/** Gibt die statische Instanz von ProgramDatabase zurueck.
	 * Existiert noch keine Instanz, wird sie automatisch erzeugt. 
	 * @return pdb Die statische Instance von ProgramDatabase
	 */
	public static synchronized ProgramDatabase getInstance() {
		if (pdb == null) {
			pdb = new ProgramDatabase();
		}                             
		return pdb;
	}
	
	/** Setzt die statische Instanz zurueck.
	 */ 
	public static synchronized void resetInstance(){
		pdb = null;
	}

	/** Diese Methode setzt die Configuration.
	 * @param cfg 
	 */
	public void setConfiguration(Configuration cfg){
		this.cfg = cfg;
	}

	/**Gibt das Objekt Configuration zurueck.
	 * @return cfg Eine Referenz auf das Configuration Objekt
	 */
	public Configuration getCfg(){
		return this.cfg;
	}
	
	/** Fuegt der ArrayList ein Programm hinzu
	 *@param p ein Program
	 */
	public void add(Program p){
		programList.add(p);
	}

	/**Gibt das Program Objekt an Position idx zurueck
	 * @param idx Die Position in der ArrayList von nullbis size() - 1 
	 * @return Program das Program Objekt an der entprechenden Position
	 */
	public Program get(int idx){     
		// The cast always holds because add accepts only Program. An idx outside 0..size()-1
		// throws IndexOutOfBoundsException.
		return (Program)programList.get(idx);
	}

	/**Gibt die Grösse der Liste zurueck
	 * @return size() Die Anzahl Program  Objekte in der ArrayList
	 */
	public int size(){
		return programList.size();
	}
	
	/**
	 * Loescht die Liste
	 */
	public void clear(){
		programList.clear();
	}
	

	/**Gibt das Stoppdatum des Programmes zurueck, das dem Objekt Program 
	 * vorangeht.
	 * Existiert kein vorhergehendes Programm wird die Stoppzeit minus die
	 * Defaultdauer zurueckgegeben
	 * @param program ein Objekt Program
	 * @return Date Das Stoppdatum des vorhergehenden Programs
	 */
	public Date getProgramBefore(Program program){

		// Every stored program needs a non-null channel, because the loop calls equals on each
		// program's channel.
		String channel = program.getChannel();  //Jedes Program hat ein 
		//Programmsender
		Date time = program.getStopTime();
		Date before = null;

		/*
		 * Jedes Program Objekt wird geprueft, ob es denselben Sender hat,
		 * und ob das Stopdatum vor der Stoppzeit liegt.
		 * before wird nur ueberschrieben, wenn er noch null ist oder das 
		 * gefundene Programm spaeter ist als das bisherige.
		 */
		for(int i = 0; i < programList.size(); i++){
			Program p = (Program)programList.get(i);
			if (p.getChannel().equals(channel)){
				Date stop = p.getStopTime();
				if (stop != null){
					// The comparison is strict, so the program itself and any program ending at
					// the same moment are never taken as its predecessor.
					if (stop.before(time)){
						if (before == null || stop.after(before)){ 
							before = stop;
						}
					}
				}
			}
		}
		// Only reached with a non-null stop time, which checkTimes guarantees. The default length
		// is in minutes; for example, 30 minutes subtracts 30 * 60 * 1000 = 1,800,000 ms.
		if (before == null){  
			//Es existiert kein vorhergehendes Program
			//Das Datum wird um die Defaultdauer zurueckgesetzt. 
			//Die Defaultdauer in Min wird auf Millisekunden gerechnet
			return new Date(time.getTime() - 
					cfg.getDefaultLength() * 60 * 1000);
		} else {
			return before;
		}      
	}

	/**Gibt das Startdatum des Programmes zurueck, das dem Objekt Program 
	 * folgt.
	 * Existiert kein nachfolgendes Programm wird die Startzeit plus die
	 * Defaultdauer zurueckgegeben
	 * @param program ein Objekt Program
	 * @return Date Das Startdatum des nachfolgenden Programs
	 */
	public Date getProgramAfter(Program program){

		String channel = program.getChannel();
		Date time = program.getStartTime();
		Date next = null;

		/*
		 * Jedes Program Objekt wird geprueft, ob es denselben Sender hat,
		 * und ob das Startdatum nach der Startzeit liegt.
		 * next wird nur ueberschrieben, wenn er noch null ist oder das 
		 * gefundene Programm frueher ist als das bisherige.
		 */
		for(int i = 0; i < programList.size(); i++){
			Program p = (Program)programList.get(i);
			if (p.getChannel().equals(channel)){
				Date start = p.getStartTime();   
				if (start != null){
					// The comparison is strict, so the program itself and any program starting at
					// the same moment are skipped.
					if (start.after(time)){
						if (next == null || start.before(next)){ 
							next = start;
						}
					}
				}
			}
		}
		// For example, a default length of 30 adds 1,800,000 ms to the start time.
		if (next == null){  
			//Es existiert kein nachfolgendes Program
			//Das Datum wird um die Defaultdauer vorgesetzt. 
			return new Date(time.getTime() + 
					cfg.getDefaultLength() * 60 * 1000);
		} else {
			return next;
		}     
	}

	/**Ueberprueft, ob alle Objekte ein Start- und ein Stopdatum haben.
	 * Fehlt das Startdatum, wird start = stop vom Vorangehenden gesetzt.
	 * Fehlt das Stopdatum, wird stop = start vom folgenden Program gesetzt.
	 */
	public void checkTimes(){
		// Every fill-in scans the whole list again, so this loop is quadratic in the number of
		// programs.
		for (int i = 0; i < programList.size(); i++){
			Program p = (Program)programList.get(i);
			Date start = p.getStartTime();
			Date stop = p.getStopTime();
			if (start == null && stop != null){
				p.setStartTime(getProgramBefore(p));
			}
			// This tests the stop value read before the start was filled in. A program missing
			// only its start therefore keeps a null-free stop, and one missing both times stays
			// without times.
			if (stop == null && start != null){
				p.setStopTime(getProgramAfter(p));
			}
			// formatTimes runs for every program, including ones that still have no times.
			p.formatTimes();
		}
	}

	/** Erstellt eine TreeMap mit den Tagen als Schluessel und eine ArrayList
	 * als Wert.
	 * @return TreeMap Die TreeMap daily mit dem key als Datum und value als ArrayList.
	 */
	public TreeMap getDailyPrograms(){
		TreeMap daily = new TreeMap();    //TreeMap, damit die Tage sortiert sind
		// dayList is reused while consecutive programs share a day. On a change, the existing list
		// for that day is taken from the map, so a day interrupted by other days keeps collecting
		// into one list.
		long previousDay = 0;                    	
		long day = 0; 
		ArrayList dayList = new ArrayList(); 
		ArrayList global = new ArrayList();
		
		for (int i = 0; i < programList.size(); i++) {
			Program program = (Program) programList.get(i);
			Date date = getValidDateFromProgram(program);

			if (date != null) { //Datum ermittelt
				day = getDayTimeMillis(date);
				//previousDay ist der Tag des vorherigen Programs

				//Wenn sich der Tag vom vorherigen Objekt Program
				//unterscheidet, wird die Liste des Tages aus der
				//Map geholt oder neu erstellt
				if (previousDay != day) {  
					if (daily.get(new Long(day)) != null) { //Tageseintrag existiert schon!
						dayList = (ArrayList) daily.get(new Long(day));
					}
					else
					{
						dayList = new ArrayList(); // Eine neue ArrayList wird erstellt!
					}
				}

				dayList.add(program);
				// Putting the same list again only replaces the value with itself.
				daily.put(new Long(day), dayList);
	
				previousDay = day;  
			} else {
				global.add(program);
			}
		}
		if (!global.isEmpty()) {
			// Programs without start and stop time go under key 0, which sorts before every real
			// day.
			daily.put(new Long(0), global);
		}
		return daily;
	}


	/**
	 * Gibt eine Kopie der Startzeit oder, falls diese fehlt, der Stoppzeit zurueck.
	 * @param p ein Program
	 * @return Date das Datum oder null, wenn keine Zeit gesetzt ist
	 */
	private Date getValidDateFromProgram(Program p){
		Date d = p.getStartTime();
		if (d == null){
			d = p.getStopTime();
		}
		if (d == null){
			return null;
		}
		// A copy is returned, so the program's own Date object is never handed out.
		return new Date(d.getTime());
	}


	
	/** Erstellt ein Date Objekt vom Date d und gibt die Millisekunden des
	 * Tagesbeginns als long zurueck
	 * @param d Date 
	 * @return long Millisekunden
	 */
	private long getDayTimeMillis(Date d){
		return cfg.dayBeginn(d).getTime();
	}
	
	/**
	 * Prueft, ob zwei Daten auf denselben Tag fallen.
	 * @param date1
	 * @param date2
	 * @return true, wenn beide Daten denselben Tag haben
	 */
	private boolean isSameDay(Date date1, Date date2){
		long d1 = cfg.convertToStartDate(date1).getTime();
		long d2 = cfg.convertToStartDate(date2).getTime();
		if (d1 == d2){
			return true;
		}
		return false;	
	}

}
