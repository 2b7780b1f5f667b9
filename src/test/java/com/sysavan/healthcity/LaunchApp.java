/*
 * Runs the app once under Robolectric as a session driven by a text script, against the backoffice
 * replacement. Each script line becomes one AppHost call, and the screen dump is printed only when
 * it differs from the last one printed.
 */
package com.sysavan.healthcity;

import com.sysavan.healthcity.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import backoffice.Backoffice;

/**
 * The start: the device's part under Robolectric. It starts the backoffice replacement, launches
 * SplashActivity, and plays the script of -Dapp.script (tap TEXT-OR-ID, type ID TEXT, back,
 * wait SECONDS, location LAT,LNG, scan TEXT, photo WIDTH HEIGHT, network off|on, launch),
 * printing each screen as it changes.
 * mvn -B test -Dtest=LaunchApp -Dapp.script=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void run() throws Exception {
		String script = System.getProperty("app.script", "");
		// An empty property, or one that starts with $, runs no steps and only prints the first
		// screen.
		List<String> lines = script.isEmpty() || script.startsWith("$") ? Collections.<String>emptyList()
				: Files.readAllLines(Paths.get(script));
		Backoffice backoffice = AppHost.startBackoffice();
		try {
			AppHost host = new AppHost().start(SplashActivity.class);
			String shown = print(host, "");
			for (String line : lines) {
				// Splits into at most three words, so type keeps the spaces in its text. tap and
				// scan take everything after the keyword and its space.
				String[] words = line.trim().split(" ", 3);
				if (words[0].isEmpty() || words[0].startsWith("#"))
					continue;
				System.out.println("> " + line.trim());
				try {
					step(host, line.trim(), words);
				} catch (AssertionError e) {
					// A failed expectation prints its first line and the script goes on. Other
					// errors, such as a missing or non-numeric argument, end the run.
					System.out.println("!! " + e.getMessage().split("\n")[0]);
				}
				shown = print(host, shown);
			}
		} finally {
			// The replacement is stopped even when the run fails.
			backoffice.stop();
		}
	}

	/**
	 * location takes a single word, LAT,LNG with no space, split on the comma. photo needs two
	 * whole numbers.
	 */
	private static void step(AppHost host, String line, String[] words) {
		if (words[0].equals("tap"))
			host.tap(line.substring(4));
		else if (words[0].equals("type"))
			host.type(words[1], words.length > 2 ? words[2] : "");
		else if (words[0].equals("back"))
			host.back();
		else if (words[0].equals("wait"))
			host.waitSeconds(Double.parseDouble(words[1]));
		else if (words[0].equals("location"))
			host.location(Double.parseDouble(words[1].split(",")[0]), Double.parseDouble(words[1].split(",")[1]));
		else if (words[0].equals("scan"))
			host.scan(line.substring(5));
		else if (words[0].equals("photo"))
			host.photo(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
		else if (words[0].equals("network"))
			host.network(words[1].equals("on"));
		else if (words[0].equals("launch"))
			host.relaunch(SplashActivity.class);
		else
			System.out.println("?? unknown step: " + line);
	}

	private static String print(AppHost host, String shown) {
		String screen = host.screen();
		if (!screen.equals(shown))
			System.out.print(screen);
		return screen;
	}
}
