package renrolor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * In dieser Klasse werden die Programme in das tgd-Format geschrieben,
 * entweder in eine einzige Datei oder in eine Datei pro Tag.
 * Z.B. "2005-08-11.tgd" enthaelt die Programme des 11. August 2005.
 */

public class TgdWriter {
	
	
	/**
	 * Offsets are added and times formatted for every program before anything is written, because
	 * the formatted times depend on the offset.
	 */
	public void write(String tgd_filename){
		ProgramDatabase prgDb = ProgramDatabase.getInstance();
		String sdate = prgDb.getCfg().getStartDateString();
		String edate = prgDb.getCfg().getStopDateString();
		if (sdate != null && edate != null){ 
			/* Diese Bedingung wird nur getestet, wenn beide Daten gegeben sind */
			if (sdate.equals("*") && prgDb.getCfg().isInteger(edate)){
				/*
				 * Wenn das Startdatum * ist, duerfen im Enddatum 
				 * keine Ganzzahlen sein.
				 */
				prgDb.getCfg().showError("Der Wert stopDate darf keine Anzahl" 
						+ " Tage enthalten, wenn startDate * ist!");
			}
		}
		for (int i = 0; i < ProgramDatabase.getInstance().size(); i++){
			Program p = prgDb.get(i);
			/*
			 * Das Offset muss dazu addiert werden, sofern -offset gesetzt ist.
			 */
			p.addOffset();
			
			/*
			 * und noch die Formatierte Startzeit bzw. Stoppzeit weil diese 
			 * erst ermittelt werden kann, nachdem ein moeglicher Offset berechnet wurde.
			 */
			p.formatTimes();
		}
		/*
		 * ist der Parameter -dailyFiles nicht enthalten (default) dann
		 * wird nur eine einzige .tgd Datei geschrieben.
		 */
		if (prgDb.getCfg().getDailyFiles() == false){ 
			/*
			 * Der ganze Inhalt wird in einem einzigen String gespeichert
			 */
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < prgDb.size(); i++){
				Program p = prgDb.get(i);
				// One line per program, in database order, each ending in "\n".
				sb.append(p + "\n");
			}
			//Das File schreiben
			writeToFile(sb.toString(), tgd_filename);
	}else if (prgDb.getCfg().getDailyFiles() == true){
		/*
		 * Wenn der Parameter -dailyFiles gesetzt ist, wird eine Datei/Tag
		 * gespeichert. 
		 * Fuer den Filenamen wird das Outputfile genommen, als
		 * Dateivorlage fuer das Tagesformat.
		 */
		writeDailyFiles(tgd_filename);
	}
	// Clearing the flag shows the values only once, even when several pairs or daily files are
	// written.
	if (prgDb.getCfg().getInfo() == true){
		prgDb.getCfg().showValues();
		//Beim schreiben von mehr als einem File soll die Info
		//nur einmal ausgegeben werden.
		prgDb.getCfg().setInfo(false);
	}
	}         

	
	/**
	 * Diese Methode schreibt das Programm File
	 * 
	 * @param text der zu schreibende Inhalt
	 * @param filename den File Pfad
	 */
	public void writeToFile(String text, String filename){
		/*
		 * Sollte es zu Schreibeproblemen kommen, so werden diese
		 * hier abgefangen.
		 */
		try{
			// FileWriter overwrites an existing file and uses the platform default encoding.
			Writer sw = new FileWriter(filename);
			sw.write(text);
			sw.flush();
			sw.close();
			// checkFile only tests that the file exists afterwards.
			checkFile(filename);
		} catch (IOException e) {
			ProgramDatabase.getInstance().getCfg().showError(
			"Fehler beim Schreiben der Datei " + filename + " !");
		}
	}
	
	/**
	 * Diese Methode schreibt die Programme jedes Tages in ein seperates File
	 * @param filename der Filename
	 */
	public void writeDailyFiles(String filename){
		/*
		 * File bekommen
		 */
		File f = new File(filename);
		/*
		 * Name ohne Endung .tgd
		 */
		String df = 
			f.getName().substring(0, f.getName().length() - 4); 
		/*
		 * Das Datumsformat wird anhand des Dateinamens ermittelt, wenn
		 * moeglich, z.B. yyyy-mm-dd.
		 */
		df = getFormat(df);
		
		/*
		* Wenn kein Datumsformat ermittelt wurde (null), gilt yyyyMMdd.
		*/
		if (df == null){
			// Example: "out/week.tgd" has no usable pattern, so a day file becomes
			// "out/20050811.tgd".
			df = "yyyyMMdd";
		}

		/*
		* Die Programme nach Tagen sortiert.
		*/  
		TreeMap map = ProgramDatabase.getInstance().getDailyPrograms();

		/*
		 * Iteration ueber die Eintraege in der TreeMap, also ueber 
		 * jeden Tag.
		 */
		Iterator iter = map.keySet().iterator();
		// TreeMap keys are ascending, so files are written in day order, with the key 0 group
		// first.
		while(iter.hasNext()){ // das für jeden Tag
			StringBuffer sb = new StringBuffer();
			/*
			 * Der Key in der Map ist die Millisekunde des Tagesbeginns.
			*/ 
			Long day = (Long)iter.next();
			/* 
			* Die Liste aller Programme dieses Tages.
			*/
			ArrayList dayPrograms = (ArrayList)map.get(day);
			/*
			* Nur wenn die Liste einen Inhalt hat, wird ein File geschrieben.
			*/
			if (!dayPrograms.isEmpty()){	
				/*
				 * Das Datum fuer den Filenamen wird aus dem ersten Programm
				 * der Tagesliste geholt.
				 */
				Date date = ((Program)dayPrograms.get(0)).getStartTime();
				/*
				 * zuerst alle Programme in diesem Tag in 
				 * einen String schreiben.
				 */
				for (int j = 0; j < dayPrograms.size(); j++){
					// The file name comes from the first program's start time; a null start, as in
					// the key 0 group, gives "NOTIME".
					Program p = (Program)dayPrograms.get(j);
					sb.append(p + "\n");
				}
				
				String parent = "";
				if (f.getParent() != null){
				parent = 
					f.getParent() + File.separatorChar; 
				}
				
				/*
				 * Der Filename besteht aus dem Verzeichnis, dem Tag in der
				 * entsprechenden Formatierung und der Endung des Outputfiles.
				 */
				String fileName =  
					parent + 
					getStringDay(date, df) +  
					filename.substring(filename.length() - 4,
							filename.length());
				// Example: "out/yyyy-mm-dd.tgd" gives the pattern "yyyy-MM-dd" and the file
				// "out/2005-08-11.tgd". The last four characters of the output name are reused as
				// the extension, and an existing file is overwritten.
				writeToFile(sb.toString(), fileName);
			}
		}
    } 
	
	/**
	 * Diese Methode erkennt das Datumsformat.
	 * Akzeptiert werden Namen mit yyyy, mm und dd, entweder 8 Zeichen lang
	 * oder 10 Zeichen lang mit einem der Trennzeichen -, . oder _.
	 * @param f der Dateiname ohne Endung
	 * @return ein Pattern mit y, M und d, inkl. Trennzeichen, oder null
	 */
	public String getFormat(String f){
		/*
		* Pattern muessen klein geschrieben werden.
		*/
		f = f.toLowerCase();
		
		/*
		* Es muessen yyyy, mm und dd alle vorkommen.
		*/
		if ((f.indexOf("yyyy") != -1 
				&& f.indexOf("mm") != -1 
				&& f.indexOf("dd") != -1)){
			/*
			* Das Trennzeichen, das im Format verwendet wird.
			*/
			String zeichen = null;
			/*
			* Ein Array mit moeglichen Trennzeichen der Datumsfelder.
			*/
			String[] z = {"-",".","_"};
			
			/*
			* Bei 10 Zeichen muss ein Trennzeichen enthalten sein.
			*/
			if(f.length() == 10){
				/*
				* Bleibt true, wenn kein akzeptiertes Trennzeichen gefunden wurde.
				*/
				boolean stop = true;
				
				// If several separators occur, the last one in the order -, ., _ is kept and only
				// that one is checked below.
				for (int i = 0; i < z.length; i++){
					if (f.indexOf(z[i]) >= 0){
						/*
						* wenn ein akzeptierter Separator gefunden wurde wird stop false
						* und dieser ist das zeichen.
						*/
						zeichen = z[i];
						stop = false;
					}
				}
				/*
				* kein Trennzeichen gefunden
				*/
				if (stop == true) return(null); 
				/*
				* Enthaelt das Datum das Trennzeichen doppelt oder liegt es am Ende oder am Anfang, 
				* wird es nicht ausgewertet.
				*/
				if (f.endsWith(zeichen)
						|| f.startsWith(zeichen)
						|| f.indexOf(zeichen + zeichen) != -1){       
					// Rejects names such as "-yyyymmdd" or "yyyy--mmdd".
					return (null);
				} else {
					/*
					* Fuer SimpleDateFormat muss der Monat gross geschrieben werden.
					 */
					f = f.replace('m', 'M');
					return f;
				}
				/*
				* Bei 8 Zeichen ist die Dateiformatierung ohne Trennzeichen. 
				*/
			} else if(f.length() == 8){
				// An 8-character name containing yyyy, mm and dd consists of exactly those three
				// groups in some order, for example "ddmmyyyy" becomes "ddMMyyyy".
				f = f.replace('m', 'M');
				return f;
				/*
				* Andere Laengen gleichen keiner Tagesformatierung.
				*/
        		} else { 
			        return(null);
		}
		} else { 
			return(null);
		} 
	}
  /**
   * Gibt einen String mit dem Datum in der entsprechenden Formatierung zurueck.
   * @param date Das Date Objekt
   * @param df Das Pattern fuer das Datumsformat
   * @return Ein String mit dem Datum wie es im Filename integriert wird.
   */
public String getStringDay(Date date, String df){
    // Formats in the default time zone.
    DateFormat dateFormatter = 
		new SimpleDateFormat(df);
    if (date == null){ 
    	return "NOTIME";
    }else{
        return dateFormatter.format(date);
    }
}

/**
 * Ueberprueft, ob die Datei erfolgreich geschrieben wurde und informiert
 * darueber
 * @param filename Das Tgd File 
 */

  public void checkFile(String filename){
    File f = new File(filename);
    // A file left over from an earlier run also counts as created.
    if (f.exists()){
      System.out.println("Das File " + f + " wurde erfolgreich erstellt!");
    }else{
    	ProgramDatabase.getInstance().getCfg().showError(
    	"Das File " + filename + " konnte nicht erstellt werden!");
    }
  }
}
