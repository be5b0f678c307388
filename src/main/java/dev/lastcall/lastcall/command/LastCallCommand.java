/*
 * Parses and answers the /lastcall command and its tab completion for a Bukkit server, delegating
 * every game state change to the injected GameManager. onCommand lowercases the first argument and
 * switches on it. Each branch checks the sender type and a permission node where needed, then
 * either calls a GameManager method or prints Adventure text components, most of them starting
 * with GameManager.PREFIX. onTabComplete repeats the same permission checks for each argument
 * position, so players are only offered subcommands they can run. The class keeps no state of its
 * own beyond the GameManager reference, and every branch of onCommand returns true.
 */
package dev.lastcall.lastcall.command;

import dev.lastcall.lastcall.config.GameSettings;
import dev.lastcall.lastcall.game.GameManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as both executor and tab completer, so one instance is meant to be registered for both
 * roles on the same command.
 */
public final class LastCallCommand implements CommandExecutor, TabCompleter {

	private final GameManager gameManager;

	public LastCallCommand(GameManager gameManager) {
		this.gameManager = gameManager;
	}

	@Override
	public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
		// With no arguments only the short usage hint is sent; returning true keeps Bukkit from
		// also printing the usage text from the plugin descriptor.
		if (args.length == 0) {
			sendQuickUsage(sender);
			return true;
		}
		// Lowercasing with Locale.ROOT makes "START" and "Start" match the same case labels
		// whatever the server's default locale is.
		String sub = args[0].toLowerCase(Locale.ROOT);
		switch (sub) {
			// The status GUI needs no permission, but it is an inventory view, so a console or
			// command block sender gets an error instead.
			case "gui", "status" -> {
				if (sender instanceof Player p) {
					gameManager.openStatusGui(p);
				} else {
					sender.sendMessage(Component.text("Only players can open the status GUI.", NamedTextColor.RED));
				}
				return true;
			}
			case "start" -> {
				if (!sender.hasPermission("lastcall.admin.start")) {
					sender.sendMessage(Component.text("You don't have permission.", NamedTextColor.RED));
					return true;
				}
				gameManager.startSession(sender);
				return true;
			}
			case "stop" -> {
				if (!sender.hasPermission("lastcall.admin.stop")) {
					sender.sendMessage(Component.text("You don't have permission.", NamedTextColor.RED));
					return true;
				}
				gameManager.stopSession(sender);
				return true;
			}
			case "reload" -> {
				if (!sender.hasPermission("lastcall.admin.reload")) {
					sender.sendMessage(Component.text("You don't have permission.", NamedTextColor.RED));
					return true;
				}
				gameManager.reloadSettings();
				sender.sendMessage(GameManager.PREFIX.append(Component.text("config.yml reloaded. Use /lastcall times to verify loaded values.", NamedTextColor.GREEN)));
				return true;
			}
			// "tijden" is an alias of "times"; both are gated by the reload permission rather than
			// a separate node.
			case "times", "tijden" -> {
				if (!sender.hasPermission("lastcall.admin.reload")) {
					sender.sendMessage(Component.text("You need permission lastcall.admin.reload to view loaded timings.", NamedTextColor.RED));
					return true;
				}
				sendLoadedTimes(sender);
				return true;
			}
			// Both mercy settings are changed under the reload permission; the checks below then
			// branch on the second and third arguments.
			case "mercy" -> {
				if (!sender.hasPermission("lastcall.admin.reload")) {
					sender.sendMessage(Component.text("You don't have permission.", NamedTextColor.RED));
					return true;
				}
				if (args.length < 2) {
					mercyUsage(sender, true);
					return true;
				}
				String mercySub = args[1].toLowerCase(Locale.ROOT);
				if (mercySub.equals("window") || mercySub.equals("venster")) {
					if (args.length < 3) {
						int cur = gameManager.settings().mercyAllMustCompleteWithinSecondsFromStart();
						// This 90 is a literal used only in the message text; it is not read from
						// the settings.
						int def = 90;
						sender.sendMessage(GameManager.PREFIX.append(Component.text("Current mercy window: " + cur + "s (0 = no time limit; bundled default " + def + "s). Usage: ", NamedTextColor.GRAY)).append(Component.text("/lastcall mercy window <seconds>", NamedTextColor.YELLOW)));
						return true;
					}
					try {
						// Surrounding spaces are trimmed before parsing. No range check is done
						// here, so for example "-5" parses to -5 and is passed to GameManager
						// unchanged; text such as "abc" or "1.5" lands in the catch.
						int sec = Integer.parseInt(args[2].trim());
						gameManager.setMercyAllMustCompleteWithinSeconds(sender, sec);
					} catch (NumberFormatException e) {
						sender.sendMessage(Component.text("Invalid number: use a whole number of seconds.", NamedTextColor.RED));
					}
					return true;
				}
				if (mercySub.equals("survive") || mercySub.equals("iedereen")) {
					if (args.length < 3) {
						boolean cur = gameManager.settings().mercyEveryoneSurvivesWhenAllCompleted();
						sender.sendMessage(GameManager.PREFIX.append(Component.text("Current everyone-survives-when-all-completed: " + cur + ". Usage: ", NamedTextColor.GRAY)).append(Component.text("/lastcall mercy survive <on|off>", NamedTextColor.YELLOW)));
						return true;
					}
					// A null result means the word was not recognised, which is why a boxed
					// Boolean is used rather than a primitive.
					Boolean on = parseOnOff(args[2]);
					if (on == null) {
						sender.sendMessage(Component.text("Use on or off (or true/false, 1/0, aan/uit).", NamedTextColor.RED));
						return true;
					}
					gameManager.setMercyEveryoneSurvivesWhenAllCompleted(sender, on);
					return true;
				}
				// A second argument that is neither window nor survive (or their aliases) shows
				// the usage without the save note, because full is false.
				mercyUsage(sender, false);
				return true;
			}
			case "scoreboard", "sb" -> {
				// The Player check comes before the permission check, so console always gets the
				// players-only message even if it holds the permission.
				if (!(sender instanceof Player p)) {
					sender.sendMessage(Component.text("Only players can change the LastCall scoreboard.", NamedTextColor.RED));
					return true;
				}
				if (!p.hasPermission("lastcall.scoreboard")) {
					sender.sendMessage(Component.text("You don't have permission.", NamedTextColor.RED));
					return true;
				}
				boolean visible;
				if (args.length >= 2) {
					String mode = args[1].toLowerCase(Locale.ROOT);
					// This branch accepts fewer words than parseOnOff: "yes" and "no" reach the
					// else branch here and get the usage error.
					if (mode.equals("on") || mode.equals("true") || mode.equals("1") || mode.equals("aan")) {
						visible = gameManager.setLastCallScoreboardVisible(p, true);
					} else if (mode.equals("off") || mode.equals("false") || mode.equals("0") || mode.equals("uit")) {
						visible = gameManager.setLastCallScoreboardVisible(p, false);
					} else {
						sender.sendMessage(GameManager.PREFIX.append(Component.text("Use: /lastcall scoreboard on | off — or /lastcall scoreboard alone to toggle.", NamedTextColor.RED)));
						return true;
					}
				} else {
					// With no second argument the visibility is flipped, and the returned value is
					// the new state used for the reply.
					visible = gameManager.toggleLastCallScoreboard(p);
				}
				// The reply reports the value GameManager returns, not the value that was
				// requested.
				sender.sendMessage(GameManager.PREFIX.append(Component.text(visible ? "LastCall scoreboard is ON." : "LastCall scoreboard is OFF.", visible ? NamedTextColor.GREEN : NamedTextColor.GRAY)));
				return true;
			}
			case "help", "?" -> {
				sendFullHelp(sender);
				return true;
			}
			// Any other first argument gets an error line followed by the short usage hint.
			default -> {
				sender.sendMessage(Component.text("Unknown subcommand.", NamedTextColor.RED));
				sendQuickUsage(sender);
				return true;
			}
		}
	}

	/**
	 * Thin wrapper so the help and timing methods read as a sequence of output lines.
	 */
	private static void line(CommandSender sender, Component line) {
		sender.sendMessage(line);
	}

	private void sendQuickUsage(CommandSender sender) {
		line(sender, GameManager.PREFIX
			.append(Component.text("Commands: ", NamedTextColor.GRAY))
			.append(Component.text("/lastcall help", NamedTextColor.YELLOW))
			.append(Component.text(" for full help. Alias: ", NamedTextColor.GRAY))
			.append(Component.text("/lc", NamedTextColor.YELLOW)));
	}

	/**
	 * Sends the help as separate chat messages, one per line, including blank Component.empty
	 * lines as spacers between sections; nothing here checks the sender's permissions.
	 */
	private void sendFullHelp(CommandSender sender) {
		line(sender, GameManager.PREFIX.append(Component.text("LastCall — full command list", NamedTextColor.GOLD, TextDecoration.BOLD)));
		line(sender, Component.empty());

		line(sender, Component.text("Player", NamedTextColor.AQUA, TextDecoration.UNDERLINED));
		cmdLine(sender, "/lastcall status", "Open GUI: who completed this round.", null);
		cmdLine(sender, "/lastcall gui", "Same as status.", null);
		cmdLine(sender, "/lastcall scoreboard [on|off]", "Toggle LastCall sidebar for you.", "lastcall.scoreboard");
		line(sender, Component.text("  Short form: ", NamedTextColor.DARK_GRAY).append(Component.text("/lc sb", NamedTextColor.GRAY)));

		line(sender, Component.empty());
		line(sender, Component.text("Admin", NamedTextColor.GOLD, TextDecoration.UNDERLINED));
		cmdLine(sender, "/lastcall start", "Start a session (locks roster from online survival players).", "lastcall.admin.start");
		cmdLine(sender, "/lastcall stop", "Stop session; revive spectators.", "lastcall.admin.stop");
		cmdLine(sender, "/lastcall reload", "Reload plugins/LastCall/config.yml from disk.", "lastcall.admin.reload");
		cmdLine(sender, "/lastcall times", "Show all loaded time values (seconds) + YAML keys.", "lastcall.admin.reload");
		cmdLine(sender, "/lastcall mercy window <seconds>", "If everyone finishes within this from round start, nobody dies (needs survive on). 0 = no time check.", "lastcall.admin.reload");
		line(sender, Component.text("  Alias: ", NamedTextColor.DARK_GRAY).append(Component.text("venster", NamedTextColor.GRAY)));
		cmdLine(sender, "/lastcall mercy survive <on|off>", "Turn on the rule that checks the window when everyone completed.", "lastcall.admin.reload");
		line(sender, Component.text("  Alias: ", NamedTextColor.DARK_GRAY).append(Component.text("iedereen", NamedTextColor.GRAY)));

		line(sender, Component.empty());
		line(sender, Component.text("Configure times", NamedTextColor.GREEN, TextDecoration.UNDERLINED));
		line(sender, Component.text("Edit the file on your server: ", NamedTextColor.GRAY)
			.append(Component.text("plugins/LastCall/config.yml", NamedTextColor.WHITE)));
		line(sender, Component.text("All time options are in ", NamedTextColor.GRAY)
			.append(Component.text("seconds", NamedTextColor.YELLOW))
			.append(Component.text(". See the big comment block at the top of that file for every key.", NamedTextColor.GRAY)));
		line(sender, Component.text("After saving: ", NamedTextColor.GRAY)
			.append(Component.text("/lastcall reload", NamedTextColor.YELLOW))
			.append(Component.text(" then ", NamedTextColor.GRAY))
			.append(Component.text("/lastcall times", NamedTextColor.YELLOW))
			.append(Component.text(" to confirm.", NamedTextColor.GRAY)));
	}

	/**
	 * A null perm prints only the command line; a non-null perm adds an indented second line
	 * naming the permission node.
	 */
	private static void cmdLine(CommandSender sender, String cmd, String desc, @Nullable String perm) {
		Component c = Component.text("  ", NamedTextColor.DARK_GRAY)
			.append(Component.text(cmd, NamedTextColor.YELLOW))
			.append(Component.text(" — ", NamedTextColor.DARK_GRAY))
			.append(Component.text(desc, NamedTextColor.WHITE));
		sender.sendMessage(c);
		if (perm != null) {
			sender.sendMessage(Component.text("      perm: ", NamedTextColor.DARK_GRAY).append(Component.text(perm, NamedTextColor.GRAY)));
		}
	}

	/**
	 * Reads the settings object once and prints each value from memory; the key strings are fixed
	 * labels written here, not looked up from the YAML file.
	 */
	private void sendLoadedTimes(CommandSender sender) {
		GameSettings s = gameManager.settings();
		line(sender, GameManager.PREFIX.append(Component.text("Loaded timings (seconds) — from config in memory right now", NamedTextColor.GOLD)));
		timeRow(sender, "game.first-round-delay-seconds", s.firstRoundDelaySeconds());
		timeRow(sender, "round.between-rounds-seconds", s.betweenRoundsSeconds());
		timeRow(sender, "round.last-sole-player-elimination-delay-seconds", s.lastSolePlayerEliminationDelaySeconds());
		// The mercy window is an int of seconds like the other rows, so it goes through timeRow;
		// the boolean setting below needs its own line.
		timeRow(sender, "mercy.all-must-complete-within-seconds-from-round-start", s.mercyAllMustCompleteWithinSecondsFromStart());
		timeRow(sender, "season.after-winner-delay-seconds", s.afterWinnerDelaySeconds());
		timeRow(sender, "season.auto-start-next-delay-seconds", s.autoStartNextDelaySeconds());
		line(sender, Component.text("mercy.everyone-survives-when-all-completed = ", NamedTextColor.GRAY)
			.append(Component.text(String.valueOf(s.mercyEveryoneSurvivesWhenAllCompleted()), NamedTextColor.WHITE)));
		line(sender, Component.empty());
		line(sender, Component.text("If these do not match your file, you edited the wrong folder or forgot /lastcall reload.", NamedTextColor.DARK_GRAY));
	}

	/**
	 * Passing full as true, as the "mercy" with no second argument branch does, adds a final line
	 * about saving and permissions.
	 */
	private static void mercyUsage(CommandSender sender, boolean full) {
		sender.sendMessage(GameManager.PREFIX.append(Component.text("Mercy (who dies when everyone finishes):", NamedTextColor.GOLD)));
		sender.sendMessage(Component.text("  ", NamedTextColor.DARK_GRAY)
			.append(Component.text("/lastcall mercy window <seconds>", NamedTextColor.YELLOW))
			.append(Component.text(" — max seconds from ", NamedTextColor.GRAY))
			.append(Component.text("round start", NamedTextColor.WHITE))
			.append(Component.text(" for each first completion. ", NamedTextColor.GRAY))
			.append(Component.text("0", NamedTextColor.YELLOW))
			.append(Component.text(" = no limit (all safe when all done).", NamedTextColor.GRAY)));
		sender.sendMessage(Component.text("  ", NamedTextColor.DARK_GRAY)
			.append(Component.text("/lastcall mercy survive on", NamedTextColor.YELLOW))
			.append(Component.text(" — required for the window to apply; ", NamedTextColor.GRAY))
			.append(Component.text("off", NamedTextColor.YELLOW))
			.append(Component.text(" disables that mercy path.", NamedTextColor.GRAY)));
		if (full) {
			sender.sendMessage(Component.text("Saves to plugins/LastCall/config.yml immediately (same permission as reload).", NamedTextColor.DARK_GRAY));
		}
	}

	/** @return true, false, or null if invalid */
	@Nullable
	private static Boolean parseOnOff(String raw) {
		// Matching is case-insensitive, so "ON" and "Aan" both give true; any word outside the two
		// lists, including an empty string, gives null.
		String s = raw.toLowerCase(Locale.ROOT);
		if (s.equals("on") || s.equals("true") || s.equals("1") || s.equals("yes") || s.equals("aan")) {
			return true;
		}
		if (s.equals("off") || s.equals("false") || s.equals("0") || s.equals("no") || s.equals("uit")) {
			return false;
		}
		return null;
	}

	/**
	 * Keeps each option whose lowercased form starts with the lowercased partial, in list order
	 * and with its own casing. For example, partial "S" with window, venster, survive, iedereen
	 * gives [survive]; an empty partial returns every option.
	 */
	private static List<String> filterTab(String partial, List<String> options) {
		String p = partial.toLowerCase(Locale.ROOT);
		List<String> out = new ArrayList<>();
		for (String o : options) {
			if (o.toLowerCase(Locale.ROOT).startsWith(p)) {
				out.add(o);
			}
		}
		return out;
	}

	/**
	 * Formats one row as indented key, " = ", value and " s", for example
	 * "game.first-round-delay-seconds = 10 s" when the value is 10.
	 */
	private static void timeRow(CommandSender sender, String yamlKey, int seconds) {
		sender.sendMessage(
			Component.text("  ", NamedTextColor.DARK_GRAY)
				.append(Component.text(yamlKey, NamedTextColor.AQUA))
				.append(Component.text(" = ", NamedTextColor.DARK_GRAY))
				.append(Component.text(String.valueOf(seconds), NamedTextColor.WHITE))
				.append(Component.text(" s", NamedTextColor.GRAY))
		);
	}

	@Nullable
	@Override
	public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
		// The first argument is being typed; candidates are prefix-matched against it, then
		// dropped if the sender lacks the permission that onCommand would check.
		if (args.length == 1) {
			List<String> out = new ArrayList<>();
			String partial = args[0].toLowerCase(Locale.ROOT);
			// The literals are already lowercase, so comparing them directly with the lowercased
			// partial is enough.
			for (String s : List.of("start", "stop", "reload", "times", "tijden", "mercy", "status", "scoreboard", "sb", "help", "?")) {
				if (!s.startsWith(partial)) continue;
				if (s.equals("start") && !sender.hasPermission("lastcall.admin.start")) continue;
				if (s.equals("stop") && !sender.hasPermission("lastcall.admin.stop")) continue;
				if ((s.equals("reload") || s.equals("times") || s.equals("tijden") || s.equals("mercy")) && !sender.hasPermission("lastcall.admin.reload")) continue;
				if ((s.equals("scoreboard") || s.equals("sb")) && !sender.hasPermission("lastcall.scoreboard")) continue;
				out.add(s);
			}
			return out;
		}
		if (args.length == 2) {
			String sub = args[0].toLowerCase(Locale.ROOT);
			// Without the reload permission a mercy second argument falls through to the empty
			// list below.
			if (sub.equals("mercy") && sender.hasPermission("lastcall.admin.reload")) {
				return filterTab(args[1], List.of("window", "venster", "survive", "iedereen"));
			}
			if (sub.equals("scoreboard") || sub.equals("sb")) {
				if (!sender.hasPermission("lastcall.scoreboard")) {
					return List.of();
				}
				String partial = args[1].toLowerCase(Locale.ROOT);
				// Only the word forms are suggested; onCommand also accepts true, false, 1 and 0
				// here.
				List<String> modes = List.of("on", "off", "aan", "uit");
				List<String> out = new ArrayList<>();
				for (String m : modes) {
					if (m.startsWith(partial)) out.add(m);
				}
				return out;
			}
			return List.of();
		}
		if (args.length == 3) {
			String sub = args[0].toLowerCase(Locale.ROOT);
			if (sub.equals("mercy") && sender.hasPermission("lastcall.admin.reload")) {
				String mercySub = args[1].toLowerCase(Locale.ROOT);
				if (mercySub.equals("window") || mercySub.equals("venster")) {
					// These are sample second counts in display order; for example a partial of
					// "9" gives [90], and an empty partial gives all five.
					return filterTab(args[2], List.of("90", "60", "120", "30", "0"));
				}
				if (mercySub.equals("survive") || mercySub.equals("iedereen")) {
					return filterTab(args[2], List.of("on", "off", "true", "false", "aan", "uit"));
				}
			}
			return List.of();
		}
		// Four or more arguments get an empty list rather than null, since a null return lets
		// Bukkit fall back to suggesting online player names.
		return List.of();
	}
}
