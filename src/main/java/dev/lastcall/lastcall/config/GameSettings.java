package dev.lastcall.lastcall.config;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The values of config.yml as last loaded. A key missing from the file falls back to the bundled
 * config.yml, which the server sets as the defaults.
 */
public final class GameSettings {

	private int minPlayers;
	private int firstRoundDelaySeconds;
	private int betweenRoundsSeconds;
	private int lastSolePlayerEliminationDelaySeconds;
	private int mercyAllMustCompleteWithinSecondsFromStart;
	private boolean mercyEveryoneSurvivesWhenAllCompleted;
	private int afterWinnerDelaySeconds;
	private int autoStartNextDelaySeconds;

	/**
	 * Overwrites every field from the file; before the first call all ints are 0 and the boolean
	 * is false.
	 */
	public void reload(final JavaPlugin plugin) {
		// reloadConfig reads the file from disk again, so an edit made while the server runs is seen.
		plugin.reloadConfig();
		final FileConfiguration config = plugin.getConfig();
		minPlayers = config.getInt("game.min-players");
		firstRoundDelaySeconds = config.getInt("game.first-round-delay-seconds");
		betweenRoundsSeconds = config.getInt("round.between-rounds-seconds");
		lastSolePlayerEliminationDelaySeconds = config.getInt("round.last-sole-player-elimination-delay-seconds");
		mercyAllMustCompleteWithinSecondsFromStart = config.getInt("mercy.all-must-complete-within-seconds-from-round-start");
		mercyEveryoneSurvivesWhenAllCompleted = config.getBoolean("mercy.everyone-survives-when-all-completed");
		afterWinnerDelaySeconds = config.getInt("season.after-winner-delay-seconds");
		autoStartNextDelaySeconds = config.getInt("season.auto-start-next-delay-seconds");
	}

	public int minPlayers() {
		return minPlayers;
	}

	public int firstRoundDelaySeconds() {
		return firstRoundDelaySeconds;
	}

	/**
	 * 20 ticks per second, so 10 s gives 200 ticks; the 20L keeps the multiply in long.
	 */
	public long firstRoundDelayTicks() {
		return firstRoundDelaySeconds * 20L;
	}

	public int betweenRoundsSeconds() {
		return betweenRoundsSeconds;
	}

	public long betweenRoundsTicks() {
		return betweenRoundsSeconds * 20L;
	}

	public int lastSolePlayerEliminationDelaySeconds() {
		return lastSolePlayerEliminationDelaySeconds;
	}

	public int mercyAllMustCompleteWithinSecondsFromStart() {
		return mercyAllMustCompleteWithinSecondsFromStart;
	}

	public boolean mercyEveryoneSurvivesWhenAllCompleted() {
		return mercyEveryoneSurvivesWhenAllCompleted;
	}

	public int afterWinnerDelaySeconds() {
		return afterWinnerDelaySeconds;
	}

	public long afterWinnerDelayTicks() {
		return afterWinnerDelaySeconds * 20L;
	}

	public int autoStartNextDelaySeconds() {
		return autoStartNextDelaySeconds;
	}

	public long autoStartNextDelayTicks() {
		return autoStartNextDelaySeconds * 20L;
	}

	/**
	 * The hardest task tier (1 easiest … 4 hardest) a round may pick: fewer players left get harder
	 * tasks.
	 */
	public int maxTierForAliveCount(final int alive) {
		// 8 or more alive gives 2, 4 to 7 gives 3, fewer than 4 (zero or negative too) gives 4.
		// The tier depends only on the count, not on loaded settings.
		if (alive >= 8) {
			return 2;
		}
		if (alive >= 4) {
			return 3;
		}
		return 4;
	}
}
