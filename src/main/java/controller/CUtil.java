package controller;

import com.sun.jna.Platform;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.smartcardio.CardTerminal;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.border.TitledBorder;

import model.MCardReader;

/**
 * Kullanıcı arayüzü dahil birçok yerde işe yarayabileceğini düşündüğüm, spesifik bazı
 * işlemler.
 */
public class CUtil {

	/** Input alanları için varsayılan genişlik */
	public final static int DEFAULT_INPUT_WIDTH  = 150;

	/** Input alanları için varsayılan yükseklik */
	public final static int DEFAULT_INPUT_HEIGHT = 20;

	/** Bileşenlere varsayılan boyutlar atar */
	public static void applyDefaultInputDimension(Component component) {
		// Uses the class-wide defaults so that all input fields get the same 150x20 preferred
		// size.
		component.setPreferredSize(new Dimension(DEFAULT_INPUT_WIDTH, DEFAULT_INPUT_HEIGHT));
	}

	/** JRE uyumunu döner (her zaman uyumlu kabul edilir) */
	public static boolean isJREVersionCompatible() {
		
		// Always returns true, so callers never take an incompatible-JRE path.
		return true;
	}

	public static void setComponentBorder(JComponent component, String id) {
		
	}
	
	/** Bileşenlere çerçeve ve başlık ekler */
	public static void debugComponentBorder(JComponent component, String id) {
		
		// The same titled border as setTitledBorder, with the id as its title so a component's
		// bounds show on screen.
		component.setBorder(new TitledBorder(null, id, TitledBorder.LEADING, TitledBorder.TOP, null, null));
	}

	public static void setTitledBorder(JComponent component, String id) {
		component.setBorder(new TitledBorder(null, id, TitledBorder.LEADING, TitledBorder.TOP, null, null));
	}

	/** Action event'inden çağırılacak metod adını döner */
	public static String actionEventToMethodName(ActionEvent ae) {
		// Each slash-separated part of the action command becomes a suffix, e.g. "card/login"
		// gives "action_card_login".
		String method = "action";
		String[] parts = ae.getActionCommand().split("/");
		for (int i = 0; i < parts.length; i++) method += "_" + parts[i];
		return method;
	}

	/** Geçici dizin yolu döner */
	public static String tmpDirectory() {
		return System.getProperty("java.io.tmpdir");
	}

	/** Boolean değeri metin olarak döner */
	public static String booleanToString(boolean b) {
		// The result is translated through Application.tr, so it follows the current language
		// rather than a fixed "yes" or "no".
		if (b == true) return Application.tr("yes");
		else return Application.tr("no");
	}

	/** Bir akıllı kart okuyucu, bir akıllı kart okuyucular listesinde var mı? */
	public static boolean isCardReaderInList(MCardReader cardReader, List<CardTerminal> scannedCardTerminals) {
		// Readers are matched by exact name only; no other property of the terminal is compared.
		for (int i = 0; i < scannedCardTerminals.size(); i++) {
			if (scannedCardTerminals.get(i).getName().equals(cardReader.getName())) return true;
		}
		return false;
	}

	/** Bir dialog penceresini bir frame'e (genelde anasayfa) göre ortalar */
	public static void alignDialogAtCenter(JDialog dialog, JFrame frame) {
		
		// When the dialog is at least as large as the frame on an axis, the offset stays 0, so the
		// dialog lines up with the frame's edge instead of going negative.
		int x = 0, y = 0;
		
		// Example: frame width 800 and dialog width 400 give x = 200, relative to the frame's own
		// position.
		if(frame.getWidth() > dialog.getWidth()) x = (frame.getWidth() - dialog.getWidth()) / 2;
		if(frame.getHeight() > dialog.getHeight()) y = (frame.getHeight() - dialog.getHeight()) / 2;
		
		dialog.setBounds(frame.getX() + x, frame.getY() + y, dialog.getWidth(), dialog.getHeight());
	}

	/** Verilen metnin ilk karakterini büyütür (örneğin kelime: Kelime) */
	public static String toUpperCaseFirst(String value) {
		// An empty string is returned unchanged; a null value throws.
		if (value.length() == 0)
			return value;
		char[] stringArray = value.toCharArray();
		stringArray[0] = Character.toUpperCase(stringArray[0]);
		return new String(stringArray);
	}
	
	/** Platformdan bağımsız olacak şekilde path separator döner. */
	public static String getPathSeparator(){
		
		// Windows gets a backslash and every other platform a forward slash, so all paths built
		// with this follow the running OS.
		if(Platform.isWindows()) return "\\";
		else return "/";
	}

	/** Verilen bir yolda uzantıyı silip dosya adını döner */
	public static String removeExtension(String path){
		
		String seperator = getPathSeparator();
		// Only the platform separator is searched for, so the filename is whatever follows its
		// last occurrence.
		int lastSeperatorIndex = path.lastIndexOf(seperator);
		String filename;
		
		if(lastSeperatorIndex == -1) filename = path;
		else filename = path.substring(lastSeperatorIndex + 1);
		
		// Only the last dot counts: "file.tar.gz" gives "file.tar", and a name without a dot is
		// returned whole.
		int extensionIndex = filename.lastIndexOf(".");
		if(extensionIndex == -1) return filename;
		else return filename.substring(0, extensionIndex);
	}
}
