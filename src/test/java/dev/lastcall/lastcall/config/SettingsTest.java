/*
 * Plays the plugin through Play's console lines to test settings and commands end to end. It
 * covers the bundled config written on enable, the command labels and help output, values staying
 * in memory until /lastcall reload, keys missing from the file falling back to bundled values,
 * mercy subcommands writing the file and holding after a reload, and tab completion filtered by
 * permission. The last test checks the tier bounds of GameSettings directly, with no server.
 */
package dev.lastcall.lastcall.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lastcall.lastcall.Play;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each server-backed test uses its own Play in a fresh temporary folder and closes it when done.
 */
class SettingsTest {

	@TempDir
	Path dir;

	@Test
	void enablingWritesTheBundledConfigAndBothLabelsAnswer() throws Exception {
		try (Play play = new Play(dir)) {
			String config = Files.readString(play.config);
			// With no config lines given to Play, enabling the plugin writes the bundled file,
			// including its 90 second mercy window.
			assertTrue(config.startsWith("# LastCall settings") && config.contains("all-must-complete-within-seconds-from-round-start: 90"), config);
			String out = play.run("join alice", "alice /lastcall", "alice /lc help", "alice /lastcall ?", "alice /lc nonsense");
			assertTrue(out.contains("[alice] [LastCall] Commands: /lastcall help for full help. Alias: /lc"), out);
			// Both /lc help and /lastcall ? print the full list, hence exactly two; the bare label
			// gives the short line and an unknown word gives the error.
			assertEquals(2, Play.count(out, "LastCall — full command list"), out);
			assertTrue(out.contains("[alice] Unknown subcommand."), out);
		}
	}

	@Test
	void reloadMakesTimesShowAnEditedFile() throws Exception {
		try (Play play = new Play(dir)) {
			play.run("join alice", "op alice");
			// The file is edited on disk while the server runs, but times still reports 10 until a
			// reload, which shows the values are read once and kept.
			Files.writeString(play.config, Files.readString(play.config).replace("between-rounds-seconds: 10", "between-rounds-seconds: 25"));
			assertTrue(play.run("alice /lastcall times").contains("round.between-rounds-seconds = 10 s"));
			// tijden is another subcommand word for times; after the reload both report the edited
			// 25.
			String out = play.run("alice /lastcall reload", "alice /lastcall tijden");
			assertTrue(out.contains("[alice] [LastCall] config.yml reloaded."), out);
			assertTrue(out.contains("round.between-rounds-seconds = 25 s"), out);
		}
	}

	@Test
	void aKeyMissingFromTheFileKeepsItsBundledValue() throws Exception {
		// Only one key is written, so the mercy keys checked below must come from the bundled
		// defaults.
		try (Play play = new Play(dir, "round: {between-rounds-seconds: 3}")) {
			String out = play.run("console /lastcall times");
			assertTrue(out.contains("round.between-rounds-seconds = 3 s"), out);
			assertTrue(out.contains("mercy.all-must-complete-within-seconds-from-round-start = 90 s"), out);
			assertTrue(out.contains("mercy.everyone-survives-when-all-completed = true"), out);
		}
	}

	@Test
	void mercyCommandsWriteTheFileAndHoldAfterAReload() throws Exception {
		try (Play play = new Play(dir)) {
			play.run("join alice", "join bob", "op alice");
			// The mercy commands write config.yml, so after the reload reads the file back the new
			// values still hold.
			String out = play.run("alice /lastcall mercy window 120", "alice /lastcall mercy survive off", "alice /lastcall reload", "alice /lastcall times");
			assertTrue(out.contains("mercy.all-must-complete-within-seconds-from-round-start = 120 s"), out);
			assertTrue(out.contains("mercy.everyone-survives-when-all-completed = false"), out);
			String config = Files.readString(play.config);
			assertTrue(config.startsWith("# LastCall settings") && config.contains("all-must-complete-within-seconds-from-round-start: 120"), config);

			// venster and iedereen with aan reach the same settings as window and survive on.
			out = play.run("alice /lastcall mercy venster 30", "alice /lastcall mercy iedereen aan", "alice /lastcall times");
			assertTrue(out.contains("from-round-start = 30 s") && out.contains("when-all-completed = true"), out);

			// Neither the bad inputs nor a player without permission may change the file, so the
			// window stays at 30.
			out = play.run("alice /lastcall mercy window abc", "alice /lastcall mercy survive maybe", "bob /lastcall mercy window 5", "bob /lastcall mercy survive on");
			assertTrue(out.contains("[alice] Invalid number: use a whole number of seconds."), out);
			assertTrue(out.contains("[alice] Use on or off (or true/false, 1/0, aan/uit)."), out);
			assertEquals(2, Play.count(out, "[bob] You don't have permission."), out);
			assertTrue(Files.readString(play.config).contains("from-round-start: 30"));
		}
	}

	@Test
	void tabCompletionOffersOnlyWhatTheSenderMayRun() throws Exception {
		try (Play play = new Play(dir)) {
			String out = play.run("join alice", "join bob", "op alice",
					"tab bob /lastcall ", "tab alice /lastcall s", "tab bob /lc mercy ", "tab alice /lc mercy ");
			// bob, without operator rights, sees no start or stop; for alice the prefix s narrows
			// her list to the subcommands starting with s.
			assertTrue(out.contains("[bob tab] status scoreboard sb help ?\n"), out);
			assertTrue(out.contains("[alice tab] start stop status scoreboard sb\n"), out);
			// bob is offered nothing under mercy, which shows as an empty line.
			assertTrue(out.contains("[bob tab] \n"), out);
			assertTrue(out.contains("[alice tab] window venster survive iedereen\n"), out);
		}
	}

	@Test
	void fewerPlayersLeftAllowHarderTasks() {
		// The tier depends only on the count passed in, so a settings object that was never loaded
		// will do.
		GameSettings settings = new GameSettings();
		// The bounds are 8 and 4: 8 gives tier 2, 7 and 4 give tier 3, and 3 gives tier 4.
		assertEquals(2, settings.maxTierForAliveCount(8));
		assertEquals(3, settings.maxTierForAliveCount(7));
		assertEquals(3, settings.maxTierForAliveCount(4));
		assertEquals(4, settings.maxTierForAliveCount(3));
	}
}
