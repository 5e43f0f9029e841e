/*
 * Writes akia.ini into the home directory and loads it with MSettings to see how bad values are
 * handled. An unknown language falls back to Turkish while the other keys keep their values. A
 * file with missing keys gets defaults for all of them and is rewritten with those defaults.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class MSettingsTest {
	static final Path INI = Path.of(System.getenv("HOME"), "akia.ini");

	MSettings load(String ini) throws Exception {
		Files.writeString(INI, ini);
		MSettings settings = new MSettings();
		settings.loadFromFile();
		return settings;
	}

	@Test
	void damagedSettingsFileGivesTheDefaults() throws Exception {
		MSettings badLanguage = load("um=100\nlog.level=3\nlanguage=xx\n");
		assertTrue(badLanguage.getLanguage().isTurkish());
		assertEquals(3, badLanguage.getLogLevel());
		assertTrue(badLanguage.isAdminMode());

		MSettings missingKey = load("language=en\n");
		assertTrue(missingKey.getLanguage().isTurkish());
		assertEquals(0, missingKey.getLogLevel());
		assertTrue(Files.readString(INI).contains("log.level=0"), "rewritten with the defaults");
	}
}
