/*
 * Reads each player's sidebar through Play's look output while a short session runs. The first
 * test follows the done count, the player ticks, the last-player countdown, an elimination and a
 * win, after which no sidebar is left. The second test toggles one player's sidebar with every
 * accepted spelling, and checks the usage message and the refusal for the console.
 */
package dev.lastcall.lastcall.game;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lastcall.lastcall.Play;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RoundBoardTest {

	@TempDir
	Path dir;

	@Test
	void theSidebarFollowsTheRoundUntilTheWin() throws Exception {
		// FAST keeps every wait to a second or two, and NO_WINDOW makes the last player's
		// countdown the plain 2 seconds.
		try (Play play = new Play(dir, Play.FAST, Play.NO_WINDOW)) {
			play.start("alice", "bob", "carol");
			String out = play.run("look alice");
			// The title is the first sidebar line, and the task line comes right below it.
			assertTrue(out.contains("[alice sidebar] LastCall\n[alice sidebar] Task: "), out);
			assertTrue(out.contains("[alice sidebar] Done: 0/3\n[alice sidebar] ✘ alice\n[alice sidebar] ✘ bob\n[alice sidebar] ✘ carol\n"), out);

			// bob is the one alice hits if the task turns out to be hurting a player.
			play.complete("alice", "bob");
			out = play.run("look carol");
			assertTrue(out.contains("[carol sidebar] Done: 1/3\n[carol sidebar] ✔ alice\n"), out);

			play.complete("bob", "alice");
			// With 2 of 3 done, the countdown line shows 2s after a short wait.
			out = play.run("wait 0.05", "look alice");
			assertTrue(out.contains("[alice sidebar] Done: 2/3\n[alice sidebar] Last player out in: 2s\n"), out);

			// After the 2 second countdown carol is out: her sidebar is gone and the count drops
			// to 2/2.
			out = play.run("wait 2.1", "look carol", "look alice");
			assertFalse(out.contains("[carol sidebar]"), out);
			assertTrue(out.contains("[alice sidebar] Done: 2/2\n"), out);

			// A 1.1 second wait covers the 1 second pause before the next round.
			play.run("wait 1.1");
			play.complete("alice", "bob");
			// bob never completes, so the countdown removes him, alice wins, and no sidebar
			// remains for either player.
			out = play.run("wait 2.1", "look alice", "look bob");
			assertTrue(out.contains("alice wins LastCall"), out);
			assertFalse(out.contains("sidebar]"), out);
		}
	}

	@Test
	void eachPlayerTurnsTheirOwnSidebarOnAndOff() throws Exception {
		try (Play play = new Play(dir, Play.FAST)) {
			play.start("alice", "bob");
			// Turning the sidebar off affects alice alone; bob still sees his.
			String out = play.run("alice /lastcall scoreboard off", "look alice", "look bob");
			assertTrue(out.contains("[alice] [LastCall] LastCall scoreboard is OFF."), out);
			assertFalse(out.contains("[alice sidebar]"), out);
			assertTrue(out.contains("[bob sidebar] LastCall"), out);
			assertTrue(play.run("alice /lastcall scoreboard on", "look alice").contains("[alice sidebar] LastCall"));

			// The sidebar starts ON, so the bare toggle, sb, uit, aan, false, 1, 0 and true give
			// OFF, ON, OFF, ON, OFF, ON, OFF, ON. yes gets the usage message, and the console is
			// refused.
			out = play.run("alice /lastcall scoreboard", "alice /lc sb", "alice /lc sb uit", "alice /lc sb aan",
					"alice /lc sb false", "alice /lc sb 1", "alice /lc sb 0", "alice /lc sb true", "alice /lc sb yes", "console /lc sb");
			assertTrue(out.replaceAll("\\[alice] \\[LastCall] LastCall scoreboard is (ON|OFF)\\.", "$1")
					.startsWith("OFF\nON\nOFF\nON\nOFF\nON\nOFF\nON\n"), out);
			assertTrue(out.contains("[alice] [LastCall] Use: /lastcall scoreboard on | off — or /lastcall scoreboard alone to toggle."), out);
			assertTrue(out.contains("[console] Only players can change the LastCall scoreboard."), out);
		}
	}
}
