package dev.lastcall.lastcall;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lastcall.lastcall.challenge.ChallengePool;
import dev.lastcall.lastcall.challenge.RoundChallenge;
import dev.lastcall.standin.Console;
import dev.lastcall.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.World;

/**
 * The stand-in server with the plugin loaded from target/classes, as the console loads the jar,
 * played with console lines.
 */
public final class Play implements AutoCloseable {

	/** Short waits: the first round 1s after start, 1s between rounds, 2s for the last player. */
	public static final String FAST = "game: {first-round-delay-seconds: 1}\n"
			+ "round: {between-rounds-seconds: 1, last-sole-player-elimination-delay-seconds: 2}\n"
			+ "season: {after-winner-delay-seconds: 1, auto-start-next-delay-seconds: 0}";

	/** Without a mercy window the last player's countdown is the plain 2s. */
	public static final String NO_WINDOW = "mercy: {all-must-complete-within-seconds-from-round-start: 0}";

	/**
	 * Collects everything the server prints; run resets it so each call returns only its own
	 * output.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	public final StandInServer server;
	public final Path config;
	private final Console console;

	/** The config lines, if any, are written before the plugin loads; keys they leave out keep the bundled values. */
	public Play(Path dir, String... config) throws Exception {
		this.config = dir.resolve("plugins/LastCall/config.yml");
		// With no lines no file is written, so the plugin writes the bundled config.yml itself on
		// enable.
		if (config.length > 0) {
			Files.createDirectories(this.config.getParent());
			Files.writeString(this.config, String.join("\n", config));
		}
		server = new StandInServer(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
		// Loads the compiled main classes, so they must be built before the tests run.
		server.load(Path.of("target/classes"));
		console = new Console(server);
	}

	/** Runs the lines and returns what they printed; a line that failed fails the test. */
	public String run(String... lines) {
		out.reset();
		for (String line : lines) {
			console.exec(line);
		}
		String printed = out.toString(StandardCharsets.UTF_8);
		// Any line printed with "error: " counts as a failed console line.
		assertFalse(printed.contains("error: "), printed);
		return printed;
	}

	/** Joins the players, makes the first an operator, starts a session and waits for the first round. */
	public String start(String... players) {
		for (String player : players) {
			run("join " + player);
		}
		// wait 1.1 outlasts FAST's 1 s first-round delay; with longer delays the round may not
		// have started yet.
		return run("op " + players[0], players[0] + " /lastcall start", "wait 1.1");
	}

	/** The round's task, found in the pool by the summary on the player's boss bar. */
	public RoundChallenge task(String player) {
		String look = run("look " + player);
		// The summary is the shortest text before five spaces and a digit on the player's boss bar
		// line.
		Matcher bar = Pattern.compile("\\[" + player + " bossbar] (.+?) {5}\\d").matcher(look);
		assertTrue(bar.find(), look);
		// If two pool tasks share a summary, the first one is taken.
		return ChallengePool.all().stream()
				.filter(c -> PlainTextComponentSerializer.plainText().serialize(c.shortSummary()).equals(bar.group(1)))
				.findFirst().orElseThrow();
	}

	/** Does the round's task as the player; other is whom they hit when the task is to hurt a player. */
	public String complete(String player, String other) {
		return run(actions(task(player), other).stream().map(action -> "do " + player + " " + action).toArray(String[]::new));
	}

	/** The console actions that complete a task. */
	public static List<String> actions(RoundChallenge task, String other) {
		if (task instanceof RoundChallenge.MineBlocks c) return List.of("break " + any(c.blocks()));
		if (task instanceof RoundChallenge.ConsumeItem c) return List.of("eat " + any(c.items()));
		if (task instanceof RoundChallenge.KillMob c) return List.of("kill " + any(c.types()));
		if (task instanceof RoundChallenge.PlaceBlock c) return List.of("place " + any(c.blocks()));
		// Uses the first Material, in enum order, that the storage filter accepts.
		if (task instanceof RoundChallenge.OpenStorage c) return List.of("rightclick " + Arrays.stream(Material.values()).filter(c.storageFilter()).findFirst().orElseThrow());
		if (task instanceof RoundChallenge.FishCatch) return List.of("fish");
		if (task instanceof RoundChallenge.SleepInBed) return List.of("bed");
		if (task instanceof RoundChallenge.HurtPlayer) return List.of("hit " + other);
		if (task instanceof RoundChallenge.ShootRanged) return List.of("shoot");
		if (task instanceof RoundChallenge.ShearEntity c) return List.of("shear " + any(c.shearable()));
		if (task instanceof RoundChallenge.ToggleSneak) return List.of("sneak");
		if (task instanceof RoundChallenge.ToggleSprint) return List.of("sprint");
		if (task instanceof RoundChallenge.DropItem c) return List.of("drop " + any(c.droppedTypes()));
		// Only a move into another world counts, so the player first goes elsewhere.
		if (task instanceof RoundChallenge.ChangeDimension c) return List.of("world " + (c.env() == World.Environment.NETHER ? "THE_END" : "NETHER"), "world " + c.env());
		if (task instanceof RoundChallenge.BucketEmptyLava) return List.of("bucket LAVA_BUCKET");
		if (task instanceof RoundChallenge.CraftResult c) return List.of("craft " + any(c.results()));
		if (task instanceof RoundChallenge.PickupMaterial c) return List.of("pickup " + any(c.materials()));
		if (task instanceof RoundChallenge.BellRing) return List.of("rightclick BELL");
		if (task instanceof RoundChallenge.DamageFromCause c) return List.of("damage " + c.cause() + " " + c.minFinalDamage());
		if (task instanceof RoundChallenge.ProjectileEgg) return List.of("throw EGG");
		if (task instanceof RoundChallenge.ProjectileSnowball) return List.of("throw SNOWBALL");
		if (task instanceof RoundChallenge.ProjectileTrident) return List.of("throw TRIDENT");
		if (task instanceof RoundChallenge.EnchantSomething) return List.of("enchant");
		if (task instanceof RoundChallenge.OpenInventoryType c) return List.of("openinv " + c.inventoryType());
		if (task instanceof RoundChallenge.HarvestSweetBerries) return List.of("rightclick SWEET_BERRY_BUSH");
		// Every task type needs a case above; a new type fails here with AssertionError.
		throw new AssertionError("no action for " + task);
	}

	/**
	 * Takes whichever option the set yields first; any member completes the task.
	 */
	private static Object any(Set<?> options) {
		return options.iterator().next();
	}

	public static int count(String text, String part) {
		// The -1 keeps trailing empty pieces: "abab" split on "ab" gives 3 pieces, so 2. Without
		// it, the result would be -1.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Override
	public void close() {
		// Disables the server when a try-with-resources block ends.
		server.disable();
	}
}
