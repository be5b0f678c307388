/*
 * Draws a per-round sidebar on a private scoreboard that players are switched onto with attach and
 * switched off with detach. update rebuilds the sidebar from GameManager each time it is called:
 * the task line, the done count, an optional countdown, and a line for each competing player.
 * remove switches every online player still showing this board back to the main scoreboard and
 * unregisters the objective.
 */
package dev.lastcall.lastcall.game;

import dev.lastcall.lastcall.challenge.RoundChallenge;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * The LastCall sidebar: one scoreboard of its own, shown to the players it is attached to.
 */
public final class RoundBoard {

	private static final Component TITLE = Component.text("LastCall", NamedTextColor.GOLD, TextDecoration.BOLD);

	/**
	 * A fresh scoreboard for each RoundBoard, so its lines never mix with the main scoreboard or
	 * another board.
	 */
	private final Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
	/**
	 * This initializer relies on the scoreboard field being declared above it, because
	 * newObjective registers on that scoreboard.
	 */
	private Objective objective = newObjective();

	private Objective newObjective() {
		final Objective created = scoreboard.registerNewObjective("lastcall", Criteria.DUMMY, TITLE);
		created.setDisplaySlot(DisplaySlot.SIDEBAR);
		return created;
	}

	public void attach(final Player player) {
		player.setScoreboard(scoreboard);
	}

	public void detach(final Player player) {
		// The main scoreboard is restored only if this board is still the one shown, so a
		// scoreboard set by something else stays put.
		if (isDisplayingTo(player)) {
			player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
		}
	}

	public boolean isDisplayingTo(final Player player) {
		// Compares references, since the board is identified by the very instance created here.
		return player.getScoreboard() == scoreboard;
	}

	/**
	 * Rewrites every line; the objective is registered afresh so that no line of the last update stays.
	 */
	public void update(final GameManager gameManager) {
		final List<String> lines = new ArrayList<>();
		final RoundChallenge challenge = gameManager.currentChallenge();
		if (challenge != null) {
			// Score entries are plain strings, so the component summary is flattened to text.
			lines.add("Task: " + PlainTextComponentSerializer.plainText().serialize(challenge.shortSummary()));
		}
		lines.add("Done: " + gameManager.completedCount() + "/" + gameManager.competingCount());
		final int countdown = gameManager.eliminationCountdownSecondsRemaining();
		// A negative value means no countdown is running, and then the line is left out.
		if (countdown >= 0) {
			lines.add("Last player out in: " + countdown + "s");
		}
		for (final Player p : gameManager.competingPlayers()) {
			// Entries are keyed by their text, so two identical lines would fold into one; the
			// tick or cross prefix keeps player lines apart from the fixed lines.
			lines.add((gameManager.hasCompleted(p) ? "✔ " : "✘ ") + p.getName());
		}
		// Registering a second objective under the same name on one scoreboard throws, so the old
		// objective must be unregistered first. Dropping it also clears every entry it held.
		objective.unregister();
		objective = newObjective();
		// The sidebar sorts by score, highest first, so the first line gets the highest score.
		int score = lines.size();
		for (final String line : lines) {
			// With 5 lines the scores run 5, 4, 3, 2, 1, keeping the list order top to bottom.
			objective.getScore(line).setScore(score--);
		}
	}

	/**
	 * Only online players are visited; after this the scoreboard holds no objective until a new
	 * RoundBoard is made.
	 */
	public void remove() {
		for (final Player p : Bukkit.getOnlinePlayers()) {
			detach(p);
		}
		objective.unregister();
	}
}
