/*
 * Runs the program as a user would, through Starter.main with standard output captured, converting
 * a small XMLTV fixture in a temporary folder into tab-separated lines and checking the files
 * written. Every run calls ProgramDatabase.resetInstance first, so one run starts without state
 * from the previous run. The fixture is rewritten before each test. Helpers build the argument
 * list, capture output and read results. The tests cover help and version output, single and
 * per-day files, channel and date filters, offsets, truncation limits, info output, several
 * input/output pairs, and errors that must stop before any file appears.
 */
package renrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Startet renrolor wie ein Benutzer ueber Starter.main, im Projektverzeichnis
 * (dort liegt renrolor.properties), mit einer kleinen XMLTV-Datei.
 */
public class StarterTest {

	/**
	 * Shared prefix of every fixture; each fixture appends programme elements and the closing tv
	 * tag.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE tv SYSTEM \"xmltv.dtd\">\n<tv>\n";

	/**
	 * Expected line with tab-separated fields: channel, start, minutes, title, sub-title and
	 * category joined by " / ", description, rating value and N. The German title wins under
	 * -language=de, and 20:00 to 20:15 gives 15.
	 */
	private static final String TAGESSCHAU =
			"ard\t2026-01-15 20:00\t15\tTagesschau\tNachrichten / Info\tDie Meldungen des Tages.\t0\tN";
	/**
	 * Tatort has no stop attribute in the fixture, yet 90 is expected: the gap from 20:15 to
	 * Nacht's start at 21:45.
	 */
	private static final String TATORT = "ard\t2026-01-15 20:15\t90\tTatort\t\t\t\tN";
	/**
	 * 21:45 to 06:00 the next day is 135 + 360 = 495 minutes; it belongs to the day it starts.
	 */
	private static final String NACHT = "ard\t2026-01-15 21:45\t495\tNacht\t\t\t\tN";
	/**
	 * 06:00 to 09:00 gives 180.
	 */
	private static final String MORGEN = "zdf\t2026-01-16 06:00\t180\tMorgenmagazin\t\t\t\tN";

	/**
	 * Fresh directory per test, so output files from one test never exist in another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String xml;
	private String tgd;

	@Before
	public void writeXml() throws IOException {
		xml = write("tv.xml", HEAD
				+ "<programme start=\"20260115200000 +0100\" stop=\"20260115201500 +0100\" channel=\"ard\">"
				+ "<title lang=\"en\">News</title><title lang=\"de\">Tagesschau</title>"
				+ "<sub-title>Nachrichten</sub-title><desc>Die Meldungen des Tages.</desc>"
				+ "<category>Info</category><rating><value>0</value></rating></programme>\n"
				+ "<programme start=\"20260115201500 +0100\" channel=\"ard\"><title>Tatort</title></programme>\n"
				+ "<programme start=\"20260115214500 +0100\" stop=\"20260116060000 +0100\" channel=\"ard\">"
				+ "<title>Nacht</title></programme>\n"
				+ "<programme start=\"20260116060000 +0100\" stop=\"20260116090000 +0100\" channel=\"zdf\">"
				+ "<title>Morgenmagazin</title></programme>\n</tv>\n");
		// Only a path; the file is not created here, which lets tests assert on its absence.
		tgd = new File(tmp.getRoot(), "tv.tgd").getPath();
	}

	private String write(String name, String text) throws IOException {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	/**
	 * Restores System.out in finally even if main throws, so later output is not lost into the
	 * buffer.
	 */
	private String run(String... args) {
		ProgramDatabase.resetInstance();
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Starter.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	private List<String> lines(String path) throws IOException {
		return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
	}

	/**
	 * Appends -language=de, the input and the output after the options; e.g.
	 * convert("-startDate=*") passes four arguments, and the success message must appear.
	 */
	private List<String> convert(String... options) throws IOException {
		String[] args = Arrays.copyOf(options, options.length + 3);
		args[options.length] = "-language=de";
		args[options.length + 1] = xml;
		args[options.length + 2] = tgd;
		assertTrue(run(args).contains("Das File " + tgd + " wurde erfolgreich erstellt!"));
		return lines(tgd);
	}

	@Test
	public void helpWithoutArgumentsAndWithH() {
		// No arguments and -h must both print the usage text.
		for (String out : new String[] {run(), run("-h")}) {
			assertTrue(out.contains("usage:"));
			assertTrue(out.contains("-timeOffset\t muss das Format +/-HHmm haben."));
		}
	}

	@Test
	public void version() {
		assertEquals("renrolor Version 1.6\n", run("-version"));
	}

	@Test
	public void convertsToOneFile() throws IOException {
		assertEquals(Arrays.asList(TAGESSCHAU, TATORT, NACHT, MORGEN), convert("-startDate=*"));
		// Hour-only stamps without zone: 20 to 21 gives start 20:00 and 60 minutes.
		xml = write("stunden.xml", HEAD + "<programme start=\"2026011520\" stop=\"2026011521\" channel=\"ard\">"
				+ "<title>Tatort</title></programme>\n</tv>\n");
		assertEquals(Arrays.asList("ard\t2026-01-15 20:00\t60\tTatort\t\t\t\tN"), convert("-startDate=*"));
	}

	@Test
	public void writesDailyFiles() throws IOException {
		// Name pattern replaced per day; the literal yyyy-mm-dd.tgd must never be created.
		tgd = new File(tmp.getRoot(), "yyyy-mm-dd.tgd").getPath();
		run("-startDate=*", "-language=de", "-dailyFiles=yes", xml, tgd);
		assertFalse(new File(tgd).exists());
		assertEquals(Arrays.asList(TAGESSCHAU, TATORT, NACHT),
				lines(new File(tmp.getRoot(), "2026-01-15.tgd").getPath()));
		assertEquals(Arrays.asList(MORGEN), lines(new File(tmp.getRoot(), "2026-01-16.tgd").getPath()));
	}

	@Test
	public void filtersChannels() throws IOException {
		// ZDF in upper case still selects channel zdf.
		assertEquals(Arrays.asList(MORGEN), convert("-startDate=*", "-channelInclude=ZDF"));
		assertEquals(Arrays.asList(TAGESSCHAU, TATORT, NACHT), convert("-startDate=*", "-channelExclude=zdf"));
	}

	@Test
	public void keepsDateRange() throws IOException {
		assertEquals(Arrays.asList(MORGEN), convert("-startDate=2026-01-16"));
		// stopDate=1 keeps only 2026-01-15, dropping the 06:00 programme of the next day.
		assertEquals(Arrays.asList(TAGESSCHAU, TATORT, NACHT),
				convert("-startDate=2026-01-15", "-stopDate=1"));
		xml = write("herbst.xml", HEAD + "<programme start=\"20261026200000 +0100\" channel=\"ard\">"
				+ "<title>Montag</title></programme>\n</tv>\n");
		// Default zone changed for a range crossing Berlin's daylight-saving switch, restored in
		// finally so other tests keep their zone.
		TimeZone old = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			assertEquals(Arrays.asList("ard\t2026-10-26 20:00\t30\tMontag\t\t\t\tN"),
					convert("-startDate=2026-10-25", "-stopDate=2"));
		} finally {
			TimeZone.setDefault(old);
		}
	}

	@Test
	public void appliesOffsets() throws IOException {
		// useOffset turns 20:00 +0100 into 19:00; -timeOffset=-0200 gives 22:00.
		assertEquals("2026-01-15 19:00", convert("-startDate=*", "-useOffset=yes").get(0).split("\t")[1]);
		assertEquals("2026-01-15 22:00", convert("-startDate=*", "-timeOffset=-0200").get(0).split("\t")[1]);
	}

	@Test
	public void cutsDescriptionsAndLongEvents() throws IOException {
		// Limit 10 shortens "Nachrichten / Info" to "N.. / Info" and the description to "Die
		// Meld..", both 10 characters; Tatort's 90 minutes exceed 60 and become 5.
		List<String> out = convert("-startDate=*", "-maxShortDesc=10", "-maxLongDesc=10",
				"-maxEventLength=60", "-defaultLength=5");
		assertEquals("ard\t2026-01-15 20:00\t15\tTagesschau\tN.. / Info\tDie Meld..\t0\tN", out.get(0));
		assertEquals("ard\t2026-01-15 20:15\t5\tTatort\t\t\t\tN", out.get(1));
	}

	@Test
	public void infoShowsValuesAfterWriting() {
		String out = run("-startDate=*", "-info", "-maxShortDesc=40", xml, tgd);
		// The option values must be printed after the success message, not before.
		assertTrue(out.indexOf("erfolgreich erstellt") < out.indexOf("maxShortDesc=40\n"));
		assertTrue(out.contains("startDate=*\n"));
	}

	@Test
	public void writesEachPairWithItsOwnPrograms() throws IOException {
		String xml2 = write("b.xml", HEAD + "<programme start=\"20260117100000 +0100\" stop=\"20260117110000 +0100\""
				+ " channel=\"arte\"><title>Doku</title></programme>\n</tv>\n");
		String tgd2 = new File(tmp.getRoot(), "b.tgd").getPath();
		// Inputs and outputs alternate, so each output receives only its own input's programmes.
		run("-startDate=*", "-language=de", xml, tgd, xml2, tgd2);
		assertEquals(Arrays.asList(TAGESSCHAU, TATORT, NACHT, MORGEN), lines(tgd));
		assertEquals(Arrays.asList("arte\t2026-01-17 10:00\t60\tDoku\t\t\t\tN"), lines(tgd2));
	}

	@Test
	public void errorsStopBeforeWriting() {
		// Each row holds one extra argument and the error text it must produce.
		String[][] cases = {
			{"nicht.xml", "Error: XML-File nicht.xml wurde nicht gefunden!"},
			{"falsch", "Error: Der Parameter falsch ist falsch!"},
			{"-foo=1", "Error: Der Befehl foo existiert nicht!"},
			{"-maxShortDesc=abc", "Error: Der Wert maxshortdesc darf nur ganze Zahlen enthalten!"},
			{"-startDate=15.01.2026", "Error: Der Wert 15.01.2026 muss das Format yyyy-MM-dd einhalten!"},
			{"-stopDate=2026-01-14", "Error: startDate=2026-01-15 darf nicht nach stopDate=2026-01-14 sein!"},
			{"-timeOffset=+2500", "Error: Der Wert +2500 von checkTimeOffset muss ein gueltiges +/-HHmm Format haben!"},
		};
		for (String[] c : cases) {
			// The fixed startDate lets the stopDate row compare against 2026-01-15.
			String out = run("-startDate=2026-01-15", c[0], xml, tgd);
			assertTrue(c[0] + ": " + out, out.contains(c[1]));
			assertFalse(c[0], new File(tgd).exists());
		}
	}
}
