/*
 * Plays whole LastCall matches through the Play helper and checks what players and the console are
 * told: starting, the first-round delay, every task kind, elimination of the last player, the
 * mercy window, match end and restart, stopping, and mid-match joins and quits. Play.run feeds
 * console lines and returns their printed output, and start, task and complete build on it.
 */
package dev.lastcall.lastcall.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lastcall.lastcall.Play;
import dev.lastcall.lastcall.challenge.RoundChallenge;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RoundTest {

	/**
	 * JUnit gives each test a fresh empty folder.
	 */
	@TempDir
	Path dir;

	@Test
	void startNeedsThePermissionAndEnoughSurvivalPlayers() throws Exception {
		try (Play play = new Play(dir, Play.FAST)) {
			// The first start is refused because alice is not op; after op it is refused on
			// numbers, as spectator bob is not counted (found 1).
			String out = play.run("join alice", "join bob", "gamemode bob spectator", "alice /lastcall start", "op alice", "alice /lastcall start");
			assertTrue(out.contains("[alice] You don't have permission."), out);
			assertTrue(out.contains("[alice] [LastCall] Need at least 2 survival players online (found 1)."), out);
		}
	}

	@Test
	void startLocksTheRosterAndAnnouncesTheFirstRoundAfterTheDelay() throws Exception {
		try (Play play = new Play(dir, Play.FAST)) {
			// wait 0.9 stays short of the announced 1s, so no title is shown yet; with the wait
			// 0.2 below the total is 1.1s and the round begins.
			String out = play.run("join alice", "join bob", "op alice", "alice /lastcall start", "wait 0.9");
			assertTrue(out.contains("[alice] [LastCall] LastCall session started — first round in 1s."), out);
			assertFalse(out.contains("title]"), out);
			out = play.run("wait 0.2", "look bob");
			assertTrue(out.contains("[bob title] "), out);
			assertTrue(out.contains("[bob bossbar] ") && out.contains("0/2 done"), out);
			// carol joins after the start, so she spectates instead of joining the locked roster.
			assertTrue(play.run("join carol", "look carol").contains("[carol look] SPECTATOR"));
		}
	}

	@Test
	void everyKindOfTaskIsCompletedByDoingItOncePerPlayer() throws Exception {
		try (Play play = new Play(dir, Play.FAST)) {
			play.start("alice", "bob", "carol");
			Set<Class<?>> kinds = new HashSet<>();
			// Tasks are drawn at random, so rounds are played until each kind has come up.
			for (int round = 0; round < 5000 && kinds.size() < RoundChallenge.class.getPermittedSubclasses().length; round++) {
				RoundChallenge task = play.task("alice");
				kinds.add(task.getClass());
				play.complete("alice", "bob");
				// alice's second completion must not count again, so the bar still reads 1/3.
				play.complete("alice", "bob");
				String bar = play.run("look bob");
				assertTrue(bar.contains("1/3 done"), task + "\n" + bar);
				play.complete("bob", "carol");
				String out = play.complete("carol", "alice") + play.run("wait 1.1");
				assertTrue(out.contains("nobody is eliminated") && out.contains("[carol title] "), task + "\n" + out);
			}
			assertEquals(RoundChallenge.class.getPermittedSubclasses().length, kinds.size());
		}
	}

	@Test
	void theOneLeftWithoutTheTaskIsEliminatedWhenTheCountdownEnds() throws Exception {
		try (Play play = new Play(dir, Play.FAST, Play.NO_WINDOW)) {
			play.start("alice", "bob", "carol");
			play.complete("alice", "bob");
			// With alice and bob done, carol alone is missing and gets a 2-second countdown, which
			// wait 2.1 outlasts.
			String out = play.complete("bob", "alice");
			assertTrue(out.contains("[carol title] You are LAST"), out);
			assertTrue(out.contains("[carol] [LastCall] You are the only player who has not completed this round's task. You have 2 seconds"), out);
			out = play.run("wait 2.1", "look carol");
			assertTrue(out.contains("[console] [LastCall] carol was last to "), out);
			// The trailing newline pins the world name exactly.
			assertTrue(out.contains("[carol look] SPECTATOR in world\n"), out);
			out = play.run("wait 1.1");
			assertTrue(out.contains("[alice title] ") && !out.contains("[carol title]"), out);
		}
	}

	@Test
	void mercyDecidesWhetherAnyoneIsEliminatedWhenEveryoneCompletes() throws Exception {
		try (Play play = new Play(dir, Play.FAST, "mercy: {all-must-complete-within-seconds-from-round-start: 1}")) {
			play.start("alice", "bob", "carol");
			play.complete("alice", "bob");
			play.complete("bob", "alice");
			// All three complete with no wait, inside the 1s window, so nobody is eliminated.
			assertTrue(play.complete("carol", "alice").contains("Everyone completed the challenge — nobody is eliminated!"));

			// wait 1.1 reaches the next round and wait 2 passes its 1s window, so the late finish
			// eliminates carol, the last.
			play.run("wait 1.1", "wait 2");
			play.complete("alice", "bob");
			play.complete("bob", "alice");
			String out = play.complete("carol", "alice");
			assertTrue(out.contains("Everyone finished, but not within 1s of round start — carol was last to complete this round and is eliminated."), out);

			play.run("alice /lastcall mercy survive off", "wait 1.1", "wait 2");
			play.complete("alice", "bob");
			out = play.complete("bob", "alice") + play.run("look bob");
			// After survive off, the two left complete late, yet nobody is eliminated.
			assertFalse(out.contains("eliminated"), out);
			assertTrue(out.contains("[bob look] SURVIVAL"), out);
		}
	}

	@Test
	void theLastCompetitorWinsAndTheNextMatchFollows() throws Exception {
		// A next-match delay of 1 instead of 0 makes the restart and its 1s gap visible.
		try (Play play = new Play(dir, Play.FAST.replace("auto-start-next-delay-seconds: 0", "auto-start-next-delay-seconds: 1"), Play.NO_WINDOW)) {
			play.start("alice", "bob");
			play.complete("alice", "bob");
			// With two players, bob is last once alice completes, so the countdown eliminates him
			// and alice wins.
			String out = play.run("wait 2.1", "look bob");
			assertTrue(out.contains("[bob] [LastCall] alice wins LastCall — last one standing!"), out);
			assertTrue(out.contains("[bob look] SPECTATOR"), out);
			out = play.run("wait 1", "look bob");
			assertTrue(out.contains("Match resets — another LastCall begins in 1s.") && out.contains("[bob look] SURVIVAL"), out);
			assertTrue(play.run("wait 1.1").contains("[bob title] "));

			// Back on FAST, with a delay of 0, the next match ends without a restart, so stop
			// finds no session.
			Files.writeString(play.config, Play.FAST + "\n" + Play.NO_WINDOW);
			play.run("alice /lastcall reload");
			play.complete("bob", "alice");
			out = play.run("wait 2.1", "wait 1", "look alice");
			assertTrue(out.contains("bob wins LastCall") && out.contains("Match over. Use /lastcall start when you want to play again."), out);
			assertTrue(out.contains("[alice look] SURVIVAL"), out);
			assertTrue(play.run("alice /lastcall stop").contains("No session is running."));
		}
	}

	@Test
	void stopEndsTheSessionAndRevivesTheEliminated() throws Exception {
		try (Play play = new Play(dir, Play.FAST, Play.NO_WINDOW)) {
			play.start("alice", "bob", "carol");
			play.complete("alice", "bob");
			play.complete("bob", "alice");
			play.run("wait 2.1");
			String out = play.run("alice /lastcall stop", "look carol", "look alice");
			assertTrue(out.contains("[alice] [LastCall] LastCall session stopped."), out);
			assertTrue(out.contains("[carol look] SURVIVAL"), out);
			assertFalse(out.contains("sidebar]") || out.contains("bossbar]"), out);
			// No title after 5 seconds shows that no round is still scheduled.
			assertFalse(play.run("wait 5").contains("title]"));
		}
	}

	@Test
	void playersWhoJoinOrQuitDuringAMatch() throws Exception {
		try (Play play = new Play(dir, Play.FAST, Play.NO_WINDOW)) {
			play.start("alice", "bob", "carol");
			String out = play.run("join dave", "look dave");
			assertTrue(out.contains("[dave] [LastCall] A match is running — you are spectating."), out);
			assertTrue(out.contains("[dave look] SPECTATOR"), out);

			out = play.run("quit carol", "join carol");
			assertTrue(out.contains("[carol] [LastCall] You joined mid-round: ") && out.contains("[carol title] "), out);

			// The last one missing quits: the round ends for the two who completed it.
			play.complete("alice", "bob");
			play.complete("bob", "alice");
			out = play.run("quit carol", "wait 0.1", "look alice");
			// When carol, the only one missing, quits, the round ends as fully completed: Done
			// counts the two present and omits her.
			assertTrue(out.contains("nobody is eliminated!") && out.contains("Done: 2/2") && !out.contains("✘ carol"), out);
			assertTrue(play.run("wait 1", "join carol").contains("[alice title] "));

			play.complete("alice", "bob");
			// With alice done and carol gone, bob is last; when he quits, alice is the only
			// competitor left and wins.
			assertTrue(play.run("quit carol").contains("[bob title] You are LAST"));
			assertTrue(play.run("quit bob").contains("[alice] [LastCall] alice wins LastCall"));
		}
	}
}
