/*
 * Runs a round-based elimination match on a Bukkit server. A session start freezes a roster of
 * online non-spectators. Each round picks a challenge from a pool filtered by a tier ceiling that
 * depends on how many players are still competing, and completions arrive through tryRecord. When
 * exactly one competitor is left incomplete, a per-second repeating task counts down and then
 * moves that player to spectator; when everyone finishes, the mercy settings decide between a safe
 * round and eliminating the latest finisher. Each outcome leads to either a scheduled startRound,
 * declareWinner or stopSession, and the sidebar and one shared boss bar are refreshed after
 * changes.
 */
package dev.lastcall.lastcall.game;

import dev.lastcall.lastcall.challenge.ChallengePool;
import dev.lastcall.lastcall.challenge.RoundChallenge;
import dev.lastcall.lastcall.config.GameSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class GameManager {

	public static final Component PREFIX = Component.text("[LastCall] ", NamedTextColor.GOLD);

	/**
	 * Shown as the title subtitle at round start and to roster players who rejoin mid-round.
	 */
	private static final Component ROUND_TASK_SUBTITLE = Component.text("Finish this — don't be the only player left who hasn't completed it.", NamedTextColor.GRAY);

	/**
	 * Fade in 400 ms, stay 10 s, fade out 2 s.
	 */
	private static final Title.Times ROUND_TASK_TITLE_TIMES =
			Title.Times.times(Duration.ofMillis(400), Duration.ofSeconds(10), Duration.ofSeconds(2));

	private final JavaPlugin plugin;
	private final GameSettings settings = new GameSettings();
	/**
	 * pickChallenge falls back to this whole list when its tier filter leaves nothing, so the list
	 * must not be empty: Random.nextInt throws on a bound of zero.
	 */
	private final List<RoundChallenge> pool;
	private final Random random = new Random();

	/**
	 * roster is frozen at match start, and eliminated marks roster members who are out; a player
	 * competes only while in roster and not in eliminated.
	 */
	private final Set<UUID> roster = new HashSet<>();
	private final Set<UUID> eliminated = new HashSet<>();

	/** Players who already satisfied the current round. */
	private final Set<UUID> completedThisRound = new HashSet<>();

	/** Whole seconds since {@link #roundStartTick} when each player first completed this round (for mercy). */
	private final Map<UUID, Integer> firstCompletionElapsedSeconds = new HashMap<>();

	/**
	 * Server tick captured when a round begins; elapsed seconds are the tick difference divided by
	 * 20.
	 */
	private int roundStartTick;

	/**
	 * Overwritten on every first completion, so once everyone has finished it names the final
	 * finisher, whom onEveryoneCompleted eliminates when the mercy window is missed.
	 */
	private UUID lastChronologicalCompleterUuid;

	private boolean sessionActive;
	/** Roster frozen at {@code /lastcall start}; cleared on stop — spectators joining mid-match stay out until then. */
	private boolean rosterLocked;
	/**
	 * True from declareWinner until afterWinnerReset runs; while set, completions and quits are
	 * ignored even though sessionActive may still be true.
	 */
	private boolean gameOver;

	private RoundChallenge current;
	/**
	 * Holds whichever delayed step comes next: the following round, the post-win reset, or the
	 * auto-start of another match.
	 */
	private BukkitTask nextRoundTask;
	private BukkitTask startDelayTask;
	private BukkitTask eliminationTask;
	/** Who is being auto-eliminated if they stay the only non-completer; cleared when they finish or a second player exists again. */
	private UUID eliminationTargetUuid;
	/** Server tick when the "last player" countdown ends ({@code currentTick >= deadline} → eliminate). */
	private long eliminationDeadlineTick;

	/**
	 * Created lazily in startRound's deferred step and removed (then nulled) on a win, a stop or
	 * shutdown.
	 */
	private RoundBoard roundBoard;

	/**
	 * One bar shared by all competitors; null whenever it is hidden, so refreshTaskBossBar builds
	 * a fresh one next time.
	 */
	private BossBar taskBossBar;

	/** Players who opted out of the Last Call scoreboard. */
	private final Set<UUID> hiddenLastCallScoreboard = new HashSet<>();

	/** Upper bound for mercy.* config (~14 days) so misconfiguration cannot overflow tick math. */
	private static final int MERCY_WINDOW_MAX_SECONDS = 14 * 24 * 60 * 60;

	public GameManager(final JavaPlugin plugin) {
		this.plugin = plugin;
		this.pool = ChallengePool.all();
		// Settings are loaded here, so they are usable before any command runs.
		this.settings.reload(plugin);
	}

	public GameSettings settings() {
		return settings;
	}

	/**
	 * Re-reads {@link GameSettings} from the plugin config.
	 */
	public void reloadSettings() {
		settings.reload(plugin);
	}

	/**
	 * Persists {@code mercy.all-must-complete-within-seconds-from-round-start} to {@code config.yml} and refreshes {@link GameSettings}.
	 * Caps the window at 14 days so a mistaken typo cannot overflow elapsed/deadline math.
	 */
	public void setMercyAllMustCompleteWithinSeconds(final CommandSender sender, final int requestedSeconds) {
		// Clamps to 0..1,209,600 (14 days in seconds): -5 becomes 0, 2,000,000 becomes 1,209,600.
		final int v = Math.max(0, Math.min(requestedSeconds, MERCY_WINDOW_MAX_SECONDS));
		plugin.getConfig().set("mercy.all-must-complete-within-seconds-from-round-start", v);
		// Saved before reloading so GameSettings reflects the value now stored on disk.
		plugin.saveConfig();
		settings.reload(plugin);

		if (v == 0) {
			sender.sendMessage(PREFIX.append(Component.text(
					"Mercy time window set to 0 (disabled). When everyone completes, nobody is eliminated for finishing \"too late\" after round start.",
					NamedTextColor.GREEN)));
		} else {
			sender.sendMessage(PREFIX.append(Component.text(
					"Mercy time window set to " + v + "s from round start. When everyone survives-on-full-clear is on, each player must first complete within that window or the last finisher is eliminated.",
					NamedTextColor.GREEN)));
		}
		// The window is only consulted when the survive flag is on, both in onEveryoneCompleted
		// and in the sole-player delay, so the sender is warned when it would have no effect.
		if (!settings.mercyEveryoneSurvivesWhenAllCompleted()) {
			sender.sendMessage(PREFIX.append(Component.text(
					"Note: mercy.everyone-survives-when-all-completed is false — turn it on with /lastcall mercy survive on for the time window to matter when everyone finishes.",
					NamedTextColor.YELLOW)));
		}
	}

	/**
	 * Persists {@code mercy.everyone-survives-when-all-completed} and refreshes {@link GameSettings}.
	 */
	public void setMercyEveryoneSurvivesWhenAllCompleted(final CommandSender sender, final boolean value) {
		plugin.getConfig().set("mercy.everyone-survives-when-all-completed", value);
		plugin.saveConfig();
		settings.reload(plugin);
		sender.sendMessage(PREFIX.append(Component.text(
				"mercy.everyone-survives-when-all-completed = " + value
						+ (value ? " — when everyone finishes, the time-window rule can apply (see /lastcall mercy window)."
						: " — full-group survival mercy when everyone finishes is off."),
				NamedTextColor.GREEN)));
	}

	public boolean isSessionActive() {
		return sessionActive;
	}

	public RoundChallenge currentChallenge() {
		// current is kept after a match ends until a reset or stop, so it is hidden here whenever
		// no session is running.
		return sessionActive ? current : null;
	}

	public boolean hasCompleted(final Player player) {
		return completedThisRound.contains(player.getUniqueId());
	}

	/**
	 * Only competing players are counted; completedThisRound can still hold players who have since
	 * been eliminated or gone offline, and they drop out of this count.
	 */
	public int completedCount() {
		return (int) competingPlayers().stream()
				.filter(p -> completedThisRound.contains(p.getUniqueId()))
				.count();
	}

	public int competingCount() {
		return competingPlayers().size();
	}

	/** Online, session-active, non-spectator, non-eliminated, and on the locked roster. */
	public List<Player> competingPlayers() {
		final List<Player> list = new ArrayList<>();
		for (final Player p : Bukkit.getOnlinePlayers()) {
			if (isCompeting(p)) {
				list.add(p);
			}
		}
		return list;
	}

	/**
	 * A roster player who switches to spectator stops competing without being added to eliminated,
	 * and competes again on switching back.
	 */
	public boolean isCompeting(final Player player) {
		if (!sessionActive) {
			return false;
		}
		if (player.getGameMode() == GameMode.SPECTATOR) {
			return false;
		}
		if (eliminated.contains(player.getUniqueId())) {
			return false;
		}
		return roster.contains(player.getUniqueId());
	}

	/**
	 * If a session is running, pull late joiners into the match only when they were already on the roster
	 * (e.g. disconnected earlier). New participants after lock start in spectator until the match ends.
	 */
	public void onPlayerJoin(final Player player) {
		// Only while the roster is locked; during the auto-start wait after a win the roster is
		// unlocked and joiners are left alone, to be picked up by the next lock.
		if (sessionActive && rosterLocked && !roster.contains(player.getUniqueId())) {
			player.setGameMode(GameMode.SPECTATOR);
			player.sendMessage(PREFIX.append(Component.text(
					"A match is running — you are spectating. Wait for it to end or use /lastcall stop (admin).",
					NamedTextColor.GRAY)));
			return;
		}
		// A returning roster member gets the task in chat, the round title, the sidebar and the
		// boss bar.
		if (sessionActive && roundBoard != null && current != null && isCompeting(player)) {
			player.sendMessage(PREFIX.append(Component.text("You joined mid-round: ", NamedTextColor.GRAY)).append(current.announcement()));
			showCurrentRoundTaskTitle(player);
			applyLastCallScoreboardFor(player);
			if (taskBossBar != null) {
				player.showBossBar(taskBossBar);
			}
		}
	}

	/** Whether this player has not opted out of the Last Call sidebar. */
	public boolean wantsLastCallScoreboard(final Player player) {
		return !hiddenLastCallScoreboard.contains(player.getUniqueId());
	}

	/**
	 * @return {@code true} if the player is on the Last Call scoreboard after the call (i.e. not opted out)
	 */
	public boolean setLastCallScoreboardVisible(final Player player, final boolean visible) {
		final UUID id = player.getUniqueId();
		if (visible) {
			hiddenLastCallScoreboard.remove(id);
		} else {
			hiddenLastCallScoreboard.add(id);
		}
		applyLastCallScoreboardFor(player);
		return !hiddenLastCallScoreboard.contains(id);
	}

	/**
	 * @return new state — {@code true} if this player now sees the Last Call scoreboard
	 */
	public boolean toggleLastCallScoreboard(final Player player) {
		// Passing the current hidden state as the new visibility flips it: a hidden player becomes
		// visible and a visible one becomes hidden.
		return setLastCallScoreboardVisible(player, hiddenLastCallScoreboard.contains(player.getUniqueId()));
	}

	/**
	 * Does nothing before the board exists. Competitors are attached unless they opted out; anyone
	 * else who is still attached (eliminated, off the roster, or after the session ended) is
	 * detached.
	 */
	private void applyLastCallScoreboardFor(final Player player) {
		if (roundBoard == null) {
			return;
		}
		if (sessionActive && current != null && isCompeting(player)) {
			if (hiddenLastCallScoreboard.contains(player.getUniqueId())) {
				roundBoard.detach(player);
				refreshTaskBossBar();
				return;
			}
			roundBoard.attach(player);
			updateSidebarAndHud();
			return;
		}
		if (roundBoard.isDisplayingTo(player)) {
			roundBoard.detach(player);
		}
	}

	/**
	 * Freezes the match roster: online, non-spectator players. Spectators are excluded from the session roster.
	 */
	private void lockRosterFromOnlineSurvival() {
		// Cleared first so nobody from a previous match carries over.
		roster.clear();
		for (final Player p : Bukkit.getOnlinePlayers()) {
			if (p.getGameMode() != GameMode.SPECTATOR) {
				roster.add(p.getUniqueId());
			}
		}
		rosterLocked = true;
	}

	/**
	 * Counts every online player not in spectator, whatever other game mode they use.
	 */
	private int survivalPlayerCount() {
		int n = 0;
		for (final Player p : Bukkit.getOnlinePlayers()) {
			if (p.getGameMode() != GameMode.SPECTATOR) {
				n++;
			}
		}
		return n;
	}

	public boolean startSession(final CommandSender feedback) {
		if (sessionActive) {
			feedback.sendMessage(PREFIX.append(Component.text("A session is already running.", NamedTextColor.RED)));
			return false;
		}
		// Checked before any state changes, so a refused start leaves nothing locked or scheduled.
		final int online = survivalPlayerCount();
		if (online < settings.minPlayers()) {
			feedback.sendMessage(PREFIX.append(Component.text(
					"Need at least " + settings.minPlayers() + " survival players online (found " + online + ").",
					NamedTextColor.RED)));
			return false;
		}
		sessionActive = true;
		gameOver = false;
		lockRosterFromOnlineSurvival();
		feedback.sendMessage(PREFIX.append(Component.text(
				"LastCall session started — first round in " + settings.firstRoundDelaySeconds() + "s.",
				NamedTextColor.GREEN)));
		broadcast(PREFIX.append(Component.text("LastCall has started! Read each round in chat. Good luck.", NamedTextColor.AQUA)));
		cancelStartDelay();
		// The task clears its own field before running so the field only ever references a start
		// that is still pending.
		startDelayTask = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
			startDelayTask = null;
			startRound();
		}, settings.firstRoundDelayTicks());
		return true;
	}

	public void stopSession(final CommandSender feedback) {
		// A stop also goes ahead when only scheduled tasks remain, not just while sessionActive is
		// true.
		final boolean hadWork = sessionActive
				|| nextRoundTask != null
				|| startDelayTask != null
				|| eliminationTask != null;
		if (!hadWork) {
			feedback.sendMessage(PREFIX.append(Component.text("No session is running.", NamedTextColor.GRAY)));
			return;
		}
		// Set inactive first so any already queued callback that still runs sees no session and
		// returns.
		sessionActive = false;
		cancelAllTasks();
		cancelEliminationCountdown();
		hideTaskBossBar();
		if (roundBoard != null) {
			roundBoard.remove();
			roundBoard = null;
		}
		// Must run before eliminated is cleared because it iterates that set; offline eliminated
		// players are skipped and keep spectator mode.
		reviveEliminatedPlayers();
		eliminated.clear();
		roster.clear();
		rosterLocked = false;
		completedThisRound.clear();
		firstCompletionElapsedSeconds.clear();
		lastChronologicalCompleterUuid = null;
		eliminationTargetUuid = null;
		current = null;
		gameOver = false;
		feedback.sendMessage(PREFIX.append(Component.text("LastCall session stopped.", NamedTextColor.YELLOW)));
		broadcast(PREFIX.append(Component.text("LastCall session was stopped by an admin.", NamedTextColor.GRAY)));
	}

	private void cancelStartDelay() {
		if (startDelayTask != null) {
			startDelayTask.cancel();
			startDelayTask = null;
		}
	}

	private void cancelAllTasks() {
		cancelStartDelay();
		if (nextRoundTask != null) {
			nextRoundTask.cancel();
			nextRoundTask = null;
		}
	}

	private void cancelEliminationCountdown() {
		if (eliminationTask != null) {
			eliminationTask.cancel();
			eliminationTask = null;
		}
		// The former target's action bar is blanked so the countdown text does not linger after a
		// cancel.
		final UUID cleared = eliminationTargetUuid;
		eliminationTargetUuid = null;
		// A deadline of 0 is what eliminationCountdownSecondsRemaining treats as "no countdown".
		eliminationDeadlineTick = 0L;
		if (cleared != null) {
			final Player p = Bukkit.getPlayer(cleared);
			if (p != null && p.isOnline()) {
				p.sendActionBar(Component.empty());
			}
		}
	}

	/**
	 * @return whole seconds until the sole-incomplete player is eliminated, or {@code -1} if no countdown is active
	 */
	public int eliminationCountdownSecondsRemaining() {
		if (eliminationTargetUuid == null || eliminationDeadlineTick <= 0L) {
			return -1;
		}
		final long ticksLeft = eliminationDeadlineTick - Bukkit.getCurrentTick();
		if (ticksLeft <= 0L) {
			return 0;
		}
		// Rounds remaining ticks up to whole seconds: 45 ticks gives (45+19)/20 = 3, 40 gives 2, 1
		// gives 1; the cap keeps the cast to int in range.
		return (int) Math.min(Integer.MAX_VALUE / 20L, (ticksLeft + 19L) / 20L);
	}

	/**
	 * When the last player is the only one who has not finished, use this many seconds for their kill timer.
	 * If {@code mercy.all-must-complete-within-seconds-from-round-start} is set and all-survive-when-done is on, use the longer of the sole delay and the time remaining until the mercy window ends.
	 */
	private int soleIncompleteEliminationDelaySeconds() {
		// Example: sole delay 30, window 120, 50 s elapsed gives 70 left in the window, so 70 is
		// used; at 110 s elapsed only 10 are left, so 30 is used; past the window the difference
		// is negative and the sole delay wins.
		final int sole = settings.lastSolePlayerEliminationDelaySeconds();
		if (!settings.mercyEveryoneSurvivesWhenAllCompleted()) {
			return sole;
		}
		final int mercyWindow = settings.mercyAllMustCompleteWithinSecondsFromStart();
		if (mercyWindow <= 0) {
			return sole;
		}
		final int elapsed = elapsedWholeSecondsSinceRoundStart();
		final int untilMercyEnd = mercyWindow - elapsed;
		return Math.max(sole, untilMercyEnd);
	}

	/**
	 * Unlike stopSession this sends no messages, does not return eliminated players to survival,
	 * and keeps players' scoreboard opt-outs.
	 */
	public void shutdown() {
		cancelAllTasks();
		cancelEliminationCountdown();
		hideTaskBossBar();
		if (roundBoard != null) {
			roundBoard.remove();
			roundBoard = null;
		}
		roster.clear();
		eliminated.clear();
		completedThisRound.clear();
		firstCompletionElapsedSeconds.clear();
		lastChronologicalCompleterUuid = null;
		rosterLocked = false;
		sessionActive = false;
		gameOver = false;
	}

	private RoundChallenge pickChallenge() {
		// Clamped to at least 1 so the tier lookup never receives zero.
		int alive = competingCount();
		if (alive < 1) {
			alive = 1;
		}
		final int maxTier = settings.maxTierForAliveCount(alive);
		// Challenges above the tier ceiling for the current player count are dropped; if none
		// remain, the whole pool is used.
		List<RoundChallenge> filtered = pool.stream().filter(c -> c.difficultyTier() <= maxTier).collect(Collectors.toList());
		if (filtered.isEmpty()) {
			filtered = pool;
		}
		RoundChallenge pick;
		int attempts = 0;
		// Redraws while the pick equals the previous round's challenge, up to 48 draws; with two
		// candidates each draw repeats with probability 1/2, so a repeat is possible but rare, and
		// a single-item list returns at once.
		do {
			pick = filtered.get(random.nextInt(filtered.size()));
			attempts++;
		} while (pick == current && filtered.size() > 1 && attempts < 48);
		return pick;
	}

	private int elapsedWholeSecondsSinceRoundStart() {
		// Integer division floors: 59 ticks count as 2 s. The max guards against a negative
		// difference.
		return Math.max(0, (Bukkit.getCurrentTick() - roundStartTick) / 20);
	}

	/**
	 * A window of 0 or less means no time rule. A player with no recorded time fails, and the
	 * bound is inclusive: with maxSec 60, times of 12 and 60 pass while 61 fails.
	 */
	private boolean everyoneCompletedWithinMercyWindow(final List<Player> competing) {
		final int maxSec = settings.mercyAllMustCompleteWithinSecondsFromStart();
		if (maxSec <= 0) {
			return true;
		}
		for (final Player p : competing) {
			final Integer t = firstCompletionElapsedSeconds.get(p.getUniqueId());
			if (t == null || t > maxSec) {
				return false;
			}
		}
		return true;
	}

	private void onEveryoneCompleted(final List<Player> competing) {
		// Whatever happens next, nobody is sole-last any more, so a running countdown is stopped
		// first.
		cancelEliminationCountdown();
		if (competing.isEmpty()) {
			scheduleBetweenRounds();
			return;
		}
		// With the survive flag off, a full clear simply moves to the next round without
		// eliminating anyone.
		if (!settings.mercyEveryoneSurvivesWhenAllCompleted()) {
			scheduleBetweenRounds();
			return;
		}
		if (everyoneCompletedWithinMercyWindow(competing)) {
			for (final Player p : competing) {
				p.sendActionBar(Component.text("Everyone completed — this round is safe. Next round soon.", NamedTextColor.GREEN));
			}
			broadcast(PREFIX.append(Component.text("Everyone completed the challenge — nobody is eliminated!", NamedTextColor.GREEN)));
			scheduleBetweenRounds();
			return;
		}
		final int limit = settings.mercyAllMustCompleteWithinSecondsFromStart();
		// Prefers the final finisher. If that player is gone or no longer competing, the highest
		// recorded elapsed time wins, a missing time counts as 0, and ties go to the larger UUID:
		// with A at 40 s and B and C both at 55 s, whichever of B and C has the greater UUID is
		// chosen.
		Player victim = lastChronologicalCompleterUuid != null ? Bukkit.getPlayer(lastChronologicalCompleterUuid) : null;
		if (victim == null || !isCompeting(victim)) {
			victim = competing.get(0);
			int maxT = firstCompletionElapsedSeconds.getOrDefault(victim.getUniqueId(), 0);
			for (int i = 1; i < competing.size(); i++) {
				final Player p = competing.get(i);
				final int t = firstCompletionElapsedSeconds.getOrDefault(p.getUniqueId(), 0);
				if (t > maxT || (t == maxT && p.getUniqueId().compareTo(victim.getUniqueId()) > 0)) {
					maxT = t;
					victim = p;
				}
			}
		}
		broadcast(PREFIX.append(Component.text("Everyone finished, but not within " + limit + "s of round start — ", NamedTextColor.RED))
				.append(Component.text(victim.getName(), NamedTextColor.WHITE))
				.append(Component.text(" was last to complete this round and is eliminated.", NamedTextColor.RED)));
		// Eliminating first lets afterEliminationOrRoundEnd see the reduced count and end the
		// match if only one competitor remains.
		eliminate(victim);
		afterEliminationOrRoundEnd();
	}

	public void tryRecord(final Player actor) {
		// Ignored between a win and the reset, and outside a session.
		if (!sessionActive || gameOver) {
			return;
		}
		if (!isCompeting(actor)) {
			return;
		}

		final UUID id = actor.getUniqueId();
		// Set.add returns false for a repeat completion; only the display is refreshed, so the
		// first completion time and the last-completer marker are never overwritten.
		if (!completedThisRound.add(id)) {
			updateSidebarAndHud();
			return;
		}

		// Seconds since round start at this first completion; these times feed the mercy window
		// check and the fallback victim choice.
		firstCompletionElapsedSeconds.put(id, elapsedWholeSecondsSinceRoundStart());
		lastChronologicalCompleterUuid = id;

		final List<Player> competing = competingPlayers();
		final List<Player> missing = competing.stream()
				.filter(p -> !completedThisRound.contains(p.getUniqueId()))
				.toList();

		// All done ends the round through the mercy rules; exactly one missing starts that
		// player's countdown; two or more missing means nobody is sole-last, so any countdown
		// stops.
		if (missing.isEmpty()) {
			onEveryoneCompleted(competing);
		} else if (missing.size() == 1) {
			// With one competitor or fewer, the match ends instead of counting down.
			if (competing.size() <= 1) {
				cancelEliminationCountdown();
				handleAtMostOneCompetitorOnline(competing);
			} else {
				startEliminationCountdown(missing.get(0));
			}
		} else {
			cancelEliminationCountdown();
		}
		updateSidebarAndHud();
	}

	/**
	 * @param quitter the player who is leaving the server (may still be in {@link org.bukkit.Bukkit#getOnlinePlayers()} during this event)
	 */
	public void onPlayerQuit(final Player quitter) {
		if (!sessionActive || gameOver) {
			return;
		}
		final UUID id = quitter.getUniqueId();
		// Quits by players off the roster or already eliminated cannot change the match state.
		if (!roster.contains(id) || eliminated.contains(id)) {
			return;
		}
		// Any running countdown is cancelled and restarted below if one player is still missing,
		// so a quit gives the target a fresh full timer.
		cancelEliminationCountdown();
		final List<Player> competing = competingPlayers();
		// The quitter is still online during the quit event, so they are left out by hand.
		competing.remove(quitter);
		if (competing.size() <= 1) {
			handleAtMostOneCompetitorOnline(competing);
			updateSidebarAndHud();
			return;
		}
		// Completions are checked again without the quitter: their leaving may complete the round
		// or leave a single player behind.
		final List<Player> missing = competing.stream()
				.filter(p -> !completedThisRound.contains(p.getUniqueId()))
				.toList();
		if (missing.isEmpty()) {
			onEveryoneCompleted(competing);
		} else if (missing.size() == 1) {
			startEliminationCountdown(missing.get(0));
		}
		// Refreshed on the next tick, once the quitter is no longer online, so the sidebar and boss
		// bar stop counting them.
		plugin.getServer().getScheduler().runTask(plugin, this::updateSidebarAndHud);
	}

	/**
	 * One competitor wins; none stops the whole session through the console sender, which also
	 * receives the "stopped" feedback.
	 */
	private void handleAtMostOneCompetitorOnline(final List<Player> competing) {
		if (competing.size() == 1) {
			declareWinner(competing.get(0));
		} else if (competing.isEmpty()) {
			broadcast(PREFIX.append(Component.text("No competing players left online — stopping the session.", NamedTextColor.GRAY)));
			stopSession(Bukkit.getConsoleSender());
		}
	}

	/**
	 * Counts time down to elimination for the player who is the only one who has not completed this round.
	 *
	 * @param target someone in {@code missing} with at least two competing players online
	 */
	private void startEliminationCountdown(final Player target) {
		final List<Player> competing = competingPlayers();
		// Rechecked here because the player count may have changed since the caller built its
		// list.
		if (competing.size() <= 1) {
			handleAtMostOneCompetitorOnline(competing);
			return;
		}
		final UUID tid = target.getUniqueId();
		// A repeat call for the player who is already counting down keeps the existing deadline
		// instead of resetting it.
		if (eliminationTargetUuid != null && eliminationTargetUuid.equals(tid) && eliminationTask != null) {
			return;
		}
		cancelEliminationCountdown();
		eliminationTargetUuid = tid;
		// Capped at 172,800 s (48 hours); the deadline uses long arithmetic, so 30 s becomes the
		// current tick plus 600.
		final int secs = Math.min(soleIncompleteEliminationDelaySeconds(), 172_800);
		eliminationDeadlineTick = Bukkit.getCurrentTick() + secs * 20L;
		final Title title = Title.title(
				Component.text("You are LAST", NamedTextColor.RED, TextDecoration.BOLD),
				Component.text("Only you have not completed the task. Finish within " + secs + "s or you are eliminated! (Timer on action bar + sidebar.)", NamedTextColor.GOLD),
				Title.Times.times(Duration.ofMillis(200), Duration.ofMillis(3500), Duration.ofMillis(600)));
		target.showTitle(title);
		target.sendMessage(PREFIX.append(Component.text(
				"You are the only player who has not completed this round's task. You have " + secs + " seconds — complete it or you are out! Watch the action bar and sidebar for the countdown.",
				NamedTextColor.RED)));
		// Runs immediately and then every 20 ticks. Each run cancels quietly if the session ended,
		// the target stopped competing, finished, or is no longer the only one missing; otherwise
		// it shows the seconds left or eliminates the target at zero.
		eliminationTask = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
			if (!sessionActive || current == null || gameOver) {
				cancelEliminationCountdown();
				return;
			}
			// Only one competitor or fewer remains, so the match ends here instead of waiting for
			// the timer.
			if (competingCount() <= 1) {
				cancelEliminationCountdown();
				handleAtMostOneCompetitorOnline(competingPlayers());
				return;
			}
			final Player victim = Bukkit.getPlayer(tid);
			if (victim == null || !isCompeting(victim)) {
				cancelEliminationCountdown();
				return;
			}
			if (completedThisRound.contains(tid)) {
				cancelEliminationCountdown();
				return;
			}
			final List<Player> stillMissing = competingPlayers().stream()
					.filter(p -> !completedThisRound.contains(p.getUniqueId()))
					.toList();
			if (stillMissing.size() != 1 || !stillMissing.get(0).getUniqueId().equals(tid)) {
				cancelEliminationCountdown();
				return;
			}
			// On the first run this equals the full delay, so the target sees the full count
			// before it starts ticking down.
			final int left = eliminationCountdownSecondsRemaining();
			if (left > 0) {
				victim.sendActionBar(Component.text(left + "s — complete the task or you are eliminated!", NamedTextColor.RED));
				updateSidebarAndHud();
				return;
			}
			// Cancelled before eliminating so this repeating task cannot fire again during the
			// elimination and round change.
			cancelEliminationCountdown();
			broadcast(PREFIX.append(Component.text(victim.getName(), NamedTextColor.WHITE))
					.append(Component.text(" was last to ", NamedTextColor.GRAY))
					.append(current.shortSummary())
					.append(Component.text(" — ", NamedTextColor.DARK_GRAY))
					.append(Component.text("eliminated.", NamedTextColor.RED)));
			eliminate(victim);
			afterEliminationOrRoundEnd();
		}, 0L, 20L);
	}

	private void scheduleBetweenRounds() {
		// The bar is hidden during the gap between rounds; refreshTaskBossBar builds a new one
		// once the next round starts.
		hideTaskBossBar();
		// Replacing any pending task keeps only one next round scheduled.
		if (nextRoundTask != null) {
			nextRoundTask.cancel();
		}
		nextRoundTask = plugin.getServer().getScheduler().runTaskLater(plugin, this::startRound, settings.betweenRoundsTicks());
	}

	private void afterEliminationOrRoundEnd() {
		// The display is refreshed before the player count is checked, so it reflects the
		// elimination even when the match then ends.
		updateSidebarAndHud();
		final int alive = competingCount();
		if (alive <= 1) {
			if (alive == 1) {
				declareWinner(competingPlayers().get(0));
			} else {
				stopSession(Bukkit.getConsoleSender());
			}
			return;
		}
		scheduleBetweenRounds();
	}

	private void startRound() {
		nextRoundTask = null;
		if (!sessionActive) {
			return;
		}
		if (gameOver) {
			return;
		}
		// If the roster is not locked, it is frozen from whoever is online and not in spectator.
		if (!rosterLocked) {
			lockRosterFromOnlineSurvival();
		}
		final int alive = competingCount();
		if (alive <= 1) {
			if (alive == 1) {
				declareWinner(competingPlayers().get(0));
			} else {
				broadcast(PREFIX.append(Component.text("Not enough players left — stopping the session.", NamedTextColor.GRAY)));
				stopSession(Bukkit.getConsoleSender());
			}
			return;
		}

		cancelEliminationCountdown();
		// Per-round state is reset before the pick; pickChallenge still compares against the
		// previous round's challenge in current, so this order matters.
		completedThisRound.clear();
		firstCompletionElapsedSeconds.clear();
		lastChronologicalCompleterUuid = null;
		current = pickChallenge();
		// Sets the baseline for every elapsed-seconds value in this round.
		roundStartTick = Bukkit.getCurrentTick();
		// Announcement and board setup run one tick later, so the session is checked again in case
		// it was stopped in between.
		plugin.getServer().getScheduler().runTask(plugin, () -> {
			if (!sessionActive) {
				return;
			}
			if (roundBoard == null) {
				roundBoard = new RoundBoard();
			}
			announceRound();
			for (final Player p : competingPlayers()) {
				// Players who opted out are explicitly detached, so a board left from an earlier
				// round does not reappear for them.
				if (hiddenLastCallScoreboard.contains(p.getUniqueId())) {
					roundBoard.detach(p);
				} else {
					roundBoard.attach(p);
				}
			}
			updateSidebarAndHud();
		});
	}

	private void updateSidebarAndHud() {
		if (roundBoard != null) {
			roundBoard.update(this);
		}
		refreshTaskBossBar();
	}

	private void hideTaskBossBar() {
		if (taskBossBar == null) {
			return;
		}
		for (final Player p : Bukkit.getOnlinePlayers()) {
			p.hideBossBar(taskBossBar);
		}
		taskBossBar = null;
	}

	private void refreshTaskBossBar() {
		if (!sessionActive || gameOver || current == null) {
			// Outside an active round the shared bar is torn down rather than left stale.
			hideTaskBossBar();
			return;
		}
		final int total = competingCount();
		final int done = completedCount();
		// Fraction completed, clamped to 0..1: 3 of 4 gives 0.75, and with no competitors the bar
		// shows 0.
		final float progress = total <= 0 ? 0F : Math.min(1.0F, Math.max(0F, (float) done / total));

		final Component name = current.shortSummary()
				.append(Component.text("     ", NamedTextColor.DARK_GRAY))
				.append(Component.text(done + "/" + total + " done", NamedTextColor.GREEN));

		if (taskBossBar == null) {
			taskBossBar = BossBar.bossBar(name, progress, BossBar.Color.GREEN, BossBar.Overlay.PROGRESS);
		} else {
			taskBossBar.name(name);
			taskBossBar.progress(progress);
		}

		final List<Player> competing = competingPlayers();
		// Eliminated players, spectators and anyone off the roster have the bar removed; every
		// competitor is shown it, including those who hid the sidebar.
		for (final Player p : Bukkit.getOnlinePlayers()) {
			if (!competing.contains(p)) {
				p.hideBossBar(taskBossBar);
			}
		}
		for (final Player p : competing) {
			p.showBossBar(taskBossBar);
		}
	}

	private void declareWinner(final Player winner) {
		// Set first so completions, quits and the countdown task stop acting on the finished
		// match.
		gameOver = true;
		cancelEliminationCountdown();
		hideTaskBossBar();

		if (roundBoard != null) {
			roundBoard.remove();
			roundBoard = null;
		}

		broadcast(PREFIX.append(Component.text(winner.getName(), NamedTextColor.GOLD))
				.append(Component.text(" wins ", NamedTextColor.YELLOW))
				.append(Component.text("LastCall", NamedTextColor.GREEN, TextDecoration.BOLD))
				.append(Component.text(" — last one standing!", NamedTextColor.YELLOW)));

		winner.playSound(Sound.sound(Key.key("entity.player.levelup"), Sound.Source.MASTER, 1.0F, 1.2F),
				winner.getLocation().getX(), winner.getLocation().getY(), winner.getLocation().getZ());

		// The pending task is replaced by the post-win reset, so no further round starts after a
		// win.
		if (nextRoundTask != null) {
			nextRoundTask.cancel();
		}
		nextRoundTask = plugin.getServer().getScheduler().runTaskLater(plugin, this::afterWinnerReset, settings.afterWinnerDelayTicks());
	}

	private void afterWinnerReset() {
		nextRoundTask = null;
		gameOver = false;

		// Copied before clearing so eliminated players can still be returned to survival; those
		// who are offline are skipped and stay spectator.
		final Set<UUID> revive = new HashSet<>(eliminated);
		eliminated.clear();
		roster.clear();
		rosterLocked = false;
		completedThisRound.clear();
		firstCompletionElapsedSeconds.clear();
		lastChronologicalCompleterUuid = null;
		current = null;

		for (final UUID id : revive) {
			final Player p = Bukkit.getPlayer(id);
			if (p != null && p.getGameMode() == GameMode.SPECTATOR) {
				p.setGameMode(GameMode.SURVIVAL);
			}
		}

		// A positive delay keeps sessionActive true with the auto-start pending in nextRoundTask,
		// so /lastcall stop can still cancel it; zero ends the session here.
		final long autoDelay = settings.autoStartNextDelayTicks();
		if (autoDelay > 0L) {
			broadcast(PREFIX.append(Component.text(
					"Match resets — another LastCall begins in " + settings.autoStartNextDelaySeconds() + "s.",
					NamedTextColor.AQUA)));
			nextRoundTask = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
				nextRoundTask = null;
				if (!sessionActive) {
					// Admin ran /lastcall stop while waiting for auto-next.
					return;
				}
				gameOver = false;
				// The roster is locked again before counting, so players who joined during the
				// wait take part in the next match.
				lockRosterFromOnlineSurvival();
				// Counts non-spectators online rather than roster size; when too few remain the
				// session ends without starting a round.
				if (survivalPlayerCount() < settings.minPlayers()) {
					broadcast(PREFIX.append(Component.text(
							"Not enough players for the next match — use /lastcall start when ready.",
							NamedTextColor.GRAY)));
					sessionActive = false;
					if (roundBoard != null) {
						roundBoard.remove();
						roundBoard = null;
					}
					return;
				}
				// startRound builds a new board, since the previous one was removed when the
				// winner was declared.
				startRound();
			}, autoDelay);
		} else {
			sessionActive = false;
			broadcast(PREFIX.append(Component.text("Match over. Use /lastcall start when you want to play again.", NamedTextColor.AQUA)));
		}
	}

	private void announceRound() {
		// Throws if no challenge is set; startRound assigns one before scheduling this.
		final RoundChallenge challenge = Objects.requireNonNull(current);
		final Component line = PREFIX.append(challenge.announcement());
		for (final Player p : Bukkit.getOnlinePlayers()) {
			// Only competitors get the chat line, sound and title; spectators and eliminated
			// players get nothing.
			if (!isCompeting(p)) {
				continue;
			}
			p.sendMessage(line);
			p.playSound(Sound.sound(Key.key("block.note_block.pling"), Sound.Source.MASTER, 1.0F, 1.2F),
					p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
			showCurrentRoundTaskTitle(p);
		}
	}

	private void showCurrentRoundTaskTitle(final Player player) {
		// Skipped outside an active round or for non-competitors, so a rejoining spectator sees no
		// task title.
		if (current == null || !sessionActive || gameOver || !isCompeting(player)) {
			return;
		}
		final Title title = Title.title(current.shortSummary(), ROUND_TASK_SUBTITLE, ROUND_TASK_TITLE_TIMES);
		player.showTitle(title);
	}

	private void eliminate(final Player victim) {
		// Added first so every later isCompeting check, counts and the boss bar, already excludes
		// this player.
		eliminated.add(victim.getUniqueId());
		if (taskBossBar != null) {
			victim.hideBossBar(taskBossBar);
		}
		if (roundBoard != null) {
			roundBoard.detach(victim);
		}
		final Location spawn = spawnOrWorldSpawn(victim);
		// Switched to spectator before teleporting to the spawn location of the player's current
		// world.
		victim.setGameMode(GameMode.SPECTATOR);
		victim.teleport(spawn);
		victim.sendMessage(PREFIX.append(Component.text(
				"You are eliminated. Spectate until the match ends or an admin stops the session.",
				NamedTextColor.RED)));
	}

	private void reviveEliminatedPlayers() {
		for (final UUID id : new HashSet<>(eliminated)) {
			final Player p = Bukkit.getPlayer(id);
			if (p != null && p.getGameMode() == GameMode.SPECTATOR) {
				p.setGameMode(GameMode.SURVIVAL);
			}
		}
	}

	private static Location spawnOrWorldSpawn(final Player victim) {
		final World world = victim.getWorld();
		Location spawn = world.getSpawnLocation();
		// When the spawn location has no world, falls back to the first loaded world at 0, 100, 0.
		if (spawn.getWorld() == null) {
			spawn = new Location(Bukkit.getWorlds().get(0), 0, 100, 0);
		}
		return spawn;
	}

	private void broadcast(final Component message) {
		// Every online player receives the message, and the console receives it too, which keeps a
		// log of match events.
		for (final Player p : Bukkit.getOnlinePlayers()) {
			p.sendMessage(message);
		}
		Bukkit.getConsoleSender().sendMessage(message);
	}

	public void openStatusGui(final Player viewer) {
		StatusMenu.open(viewer, this);
	}
}
