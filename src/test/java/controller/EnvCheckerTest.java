package controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EnvCheckerTest {

	@Test
	void pcscdIsFoundRunning() {
		// Requires checkPCSCD to return true on the machine running the tests.
		assertTrue(EnvChecker.checkPCSCD());
	}
}
