package model;

import java.util.List;
import java.util.function.BooleanSupplier;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

/** The readers and stand-in cards of stubs/ as the tests use them. */
public class TestCards {
	public static final String UNKNOWN_ATR = "3B8F8001804F0CA000000306030001000000006A";

	public static List<CardTerminal> terminals() throws Exception {
		// These are the readers the default PC/SC provider lists on the host.
		return TerminalFactory.getDefault().terminals().list();
	}

	/** Puts a stand-in card with the given ATR in the reader served on the vpcd port */
	public static Process insert(String atr, int port) throws Exception {
		// inheritIO puts the card's output in the test log. The caller must destroy the returned
		// process.
		return new ProcessBuilder("python3", "stubs/akis_card.py", atr, String.valueOf(port)).inheritIO().start();
	}

	/** Takes the AKIS card out of the first reader and puts it back when asked */
	public static void removeAkisCard() throws Exception {
		// pkill -f stops every process whose command line holds akis_card.py, including cards from
		// insert. It waits for pkill only, not for the card to leave.
		new ProcessBuilder("pkill", "-f", "akis_card.py").start().waitFor();
	}

	public static void insertAkisCard() throws Exception {
		// setsid detaches the card from the test JVM's session. Its output is discarded.
		new ProcessBuilder("setsid", "python3", "stubs/akis_card.py").redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up silently after about 10 s. Callers check the outcome themselves.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
	}
}
