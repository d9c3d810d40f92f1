package renrolor;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Diese Klasse ist der Starter der Applikation. 
 * Hier werden das XML-File und die Programmoptionen entgegengenommen, das XML-Dokument eingelesen und ins tgd-Format umgewandelt.
 */


public class Starter {
  	
  /**
   * Arguments are handled left to right. Each .xml/.tgd pair is converted as soon as both are
   * known, so several pairs fit in one call. The options collected so far apply to each pair, and
   * the option list is never emptied.
   */
  public static void main (String[] args) {
  
  	try {
	    //Die Programmargumente.
	    String xml_filename = null;
	    String tgd_filename = null;
	    boolean show_help = true;
	    //ArrayList fuer die Argumente
	    ArrayList parameter = new ArrayList();
	    Configuration cfg = new Configuration();
	    TgdWriter writer = new TgdWriter();
	    XmlToList reader = new XmlToList(); 
	    
	    cfg.defaultValues();
	    //Die Properties Datei laden (wenn vorhanden)
	    cfg.setValues(cfg.fileToProperties("renrolor.properties"));
	    	
	    //Jedes Paar aus XML-Datei und tgd-Datei wird nacheinander verarbeitet.
	    for (int i = 0; i < args.length; i++){
	      if (cfg.stop){
	        break;   //Wenn stop = true ist, wird die Loope abgebrochen.
	      }
	      // Help is printed at the end unless the last argument completed a conversion or was
	      // -version.
	      show_help = true;

	      String arg = args[i];
	      if (arg.toLowerCase().endsWith(".xml")){
	        // A missing XML file only reports an error; xml_filename keeps its earlier value.
	        if (new File(arg).exists()){
	          xml_filename = arg;
	          
	        }else{
	        	cfg.showError("Error: XML-File "+arg+" wurde nicht gefunden!");
	                           
	        }
	        //Wenn das Argument mit .tgd endet ist es keine Option 
	        //sondern das Output File.
	      }else if(arg.toLowerCase().endsWith(".tgd")){
	        tgd_filename = arg;
	        
	        //Falls das Argument mit - beginnt, ist es eine Option
	      }else if (arg.startsWith("-")){

	        if (arg.equals("-h") || arg.equals("-help")) {
	          cfg.stop = true;
	          
	        } else if (arg.equals("-version")){
	        	System.out.println("renrolor Version "+cfg.VERSION);
	          show_help = false;
	          cfg.stop = true;
	         
	        }else{
	          parameter.add(arg);  
	          //Die Option wird in die ArrayList eingefuegt und spaeter ausgewertet
	          
	        }
	      }else{
	        cfg.showError("Error: Der Parameter "+arg+" ist falsch!");
	                 
	      }

	      //Wenn ein XML-File und ein Output-File angegeben wurden, wird der Code ausgeführt.
	      if (xml_filename != null && tgd_filename != null 
	          && !cfg.stop){
	    	show_help = false;  
	        //Die bisher gesammelten Optionen werden ausgewertet  
	        cfg.setValues(cfg.listToProperties(parameter));
	        
	        if (!cfg.stop){
	          //Die XML-TV-Datei einlesen.
	        	reader.read(xml_filename);
	          if(!cfg.stop){
	          //Die .tgd-Datei mit den eingelesenen Daten schreiben.
	        	  writer.write(tgd_filename);   
	        	  	// Emptying the database and both names makes the next pair start from scratch
	        	  	// instead of re-adding programs from this one.
	        	  	ProgramDatabase.getInstance().clear();
	              tgd_filename = null;
	              xml_filename = null;   
	          }
	        }      
	      }
	    }
	    //Die Hilfe ausgeben, falls kein File zur Hand ist.
	    if (show_help || args.length == 0){
	      cfg.showHelp();
	      cfg.stop = true;  //Nur damit sicher kein anderes kommando
	      //abgearbeitet wird.
	    }
		
  	} catch (OutOfMemoryError e){
	    // Heap exhaustion anywhere ends the processing of all remaining arguments.
	    ProgramDatabase.getInstance().getCfg().showError(
	    "Das File ist zu gross.\nSie koennen mit -Xmx256m den Memory Speicher " + 
	    "von Java auf 256 mb erweitern.");
  	}
	 }     
}
