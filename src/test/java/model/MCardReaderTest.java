/*
 * Checks reader and card detection against two virtual readers: the first holds the AKIS card, and
 * the second is empty unless a card process is started for it. Each test builds its own MSystem or
 * MCardReader from the terminal list and ends the card process it starts.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.smartcardio.CardTerminal;

import org.junit.jupiter.api.Test;

class MCardReaderTest {

	@Test
	void systemSeesBothReadersAndTheCardInTheFirst() throws Exception {
		List<CardTerminal> terminals = TestCards.terminals();
		MSystem system = new MSystem();
		system.update(terminals);
		assertEquals(2, system.getNumberOfCardTerminals());
		assertEquals(1, system.getNumberOfCardTerminalsWithCardPresent());
		// The key set is compared as a list, so getInfo must keep the readers in order; each value
		// says whether a card is present.
		assertEquals(List.of("Virtual PCD 00 00", "Virtual PCD 00 01"), List.copyOf(system.getInfo().keySet()));
		assertTrue(system.getInfo().get("Virtual PCD 00 00"));
	}

	@Test
	void akisCardIsRecognizedWithItsVersionAndToken() throws Exception {
		MCardReader reader = new MCardReader(TestCards.terminals().get(0), 0);
		// update returns true only when the reader's state changed, so the second call finds
		// nothing new.
		assertTrue(reader.update());
		assertTrue(reader.isRecognizedCardPresent());
		assertEquals("1.0", reader.getCardVersion());
		assertTrue(reader.isTokenPresent());
		assertFalse(reader.update(), "no change, no update");
		reader.close();
	}

	@Test
	void unknownCardHasNoTokenAndLeavesWhenItsProcessEnds() throws Exception {
		MCardReader reader = new MCardReader(TestCards.terminals().get(1), 1);
		assertFalse(reader.update());
		// Port 35964 serves the second reader; the card shows up only after the process connects,
		// hence the wait.
		Process card = TestCards.insert(TestCards.UNKNOWN_ATR, 35964);
		try {
			TestCards.waitFor(() -> reader.update());
			assertTrue(reader.isCardPresent());
			assertFalse(reader.isRecognizedCardPresent());
			assertFalse(reader.isTokenPresent());
		} finally {
			// Ends the process even when an assertion fails, so the card leaves and other tests
			// find the second reader empty.
			card.destroy();
		}
		TestCards.waitFor(() -> reader.update());
		assertFalse(reader.isCardPresent());
	}
}
