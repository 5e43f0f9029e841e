/*
 * Command-line check of the PC/SC smart card setup: it reports whether a pcscd process shows in
 * the process list and prints each folder on the JVM native library path. All results go only to
 * standard output.
 */
package controller;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class EnvChecker {

	public static void main(String[] args) {

		checkPCSCD();
		checkPCSCLITE();

	}

	public static void checkPCSCLITE() {

		String libPath = System.getProperty("java.library.path");
		// A colon separates the entries of this property on Unix-like systems.
		String[] libArray = libPath.split(":");

		for (int x = 0; x < libArray.length; x++) {
			System.out.println(libArray[x]);
		}

	}

	public static boolean checkPCSCD() {

		try {

			// Runs the command through sh so the pipe works; any output at all counts as the
			// service running.
			Process process = Runtime.getRuntime().exec(new String[] { "sh", "-c", "ps -A | grep pcscd" });
			process.waitFor();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuffer sb = new StringBuffer();

			String line = reader.readLine();

			while (line != null) {

				sb.append(line);
				line = reader.readLine();
			}
			System.out.println(sb.toString());

			if (sb.length() > 0) {

				System.out.println(" TAMAM: pcscd servisi calisiyor ");

				return true;

			} else {
				System.out.println(" UYARI: pcscd servisi calismiyor veya dogru yuklenmemis.");
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
