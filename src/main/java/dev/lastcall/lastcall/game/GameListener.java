/*
 * Connects the server's gameplay events to round completions. Join and quit are passed straight to
 * GameManager. Every other handler names the acting entity and gives record a check against the
 * event: the actor is the killer, the damager, the shooter, the enchanter, the clicker or the
 * player, depending on the event. record asks GameManager for the current challenge and calls
 * tryRecord only when a round is running, the actor is a Player and the challenge's try method
 * accepts the event. The challenge's own rules decide what counts, and GameManager decides what a
 * recorded completion means.
 */
package dev.lastcall.lastcall.game;

import dev.lastcall.lastcall.challenge.RoundChallenge;

import java.util.function.Predicate;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;

/**
 * Turns what players do into round completions: each handler asks the current challenge whether
 * the event satisfies it and records the player who did it.
 */
public final class GameListener implements Listener {

	/**
	 * Holds the round state that record reads and writes; the listener keeps no state of its own.
	 */
	private final GameManager gameManager;

	public GameListener(GameManager gameManager) {
		this.gameManager = gameManager;
	}

	/**
	 * The actor may be a mob, a dispenser or nobody; only a player can complete a round.
	 */
	private void record(Object actor, Predicate<RoundChallenge> satisfies) {
		// Read on every event, so a completion always counts against whatever challenge is current
		// at that moment.
		RoundChallenge challenge = gameManager.currentChallenge();
		// The order of the checks matters. A null challenge stops the test before the predicate
		// runs, so try methods are never called between rounds. A null actor fails the pattern
		// match, so an event with no killer or no shooter records nothing and never reaches the
		// challenge.
		if (challenge != null && actor instanceof Player player && satisfies.test(challenge)) {
			gameManager.tryRecord(player);
		}
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		// Passed on whether or not a round is running.
		gameManager.onPlayerJoin(event.getPlayer());
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		gameManager.onPlayerQuit(event.getPlayer());
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		// Each lambda captures its own event, so record stays the same for every event type and
		// only the chosen try method differs.
		record(event.getPlayer(), c -> c.tryBlockBreak(event));
	}

	@EventHandler
	public void onConsume(PlayerItemConsumeEvent event) {
		record(event.getPlayer(), c -> c.tryConsume(event));
	}

	@EventHandler
	public void onDeath(EntityDeathEvent event) {
		// getKiller is null unless a player made the kill, so mobs that die to the environment or
		// to other mobs are dropped inside record.
		record(event.getEntity().getKiller(), c -> c.tryKillMob(event));
	}

	@EventHandler
	public void onPlace(BlockPlaceEvent event) {
		record(event.getPlayer(), c -> c.tryPlace(event));
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		record(event.getPlayer(), c -> c.tryInteract(event));
	}

	@EventHandler
	public void onFish(PlayerFishEvent event) {
		record(event.getPlayer(), c -> c.tryFish(event));
	}

	@EventHandler
	public void onBed(PlayerBedEnterEvent event) {
		record(event.getPlayer(), c -> c.tryBed(event));
	}

	@EventHandler
	public void onHurt(EntityDamageByEntityEvent event) {
		// The damager is the entity that landed the hit; for an arrow it is the arrow itself, not
		// a Player, so ranged hits never reach tryHurtPlayer.
		record(event.getDamager(), c -> c.tryHurtPlayer(event));
	}

	@EventHandler
	public void onShoot(EntityShootBowEvent event) {
		// The entity that fired the bow, which may be a skeleton; only a player shooter gets
		// through.
		record(event.getEntity(), c -> c.tryShoot(event));
	}

	@EventHandler
	public void onShear(PlayerShearEntityEvent event) {
		record(event.getPlayer(), c -> c.tryShear(event));
	}

	@EventHandler
	public void onSneak(PlayerToggleSneakEvent event) {
		record(event.getPlayer(), c -> c.tryToggleSneak(event));
	}

	@EventHandler
	public void onSprint(PlayerToggleSprintEvent event) {
		record(event.getPlayer(), c -> c.tryToggleSprint(event));
	}

	@EventHandler
	public void onDrop(PlayerDropItemEvent event) {
		record(event.getPlayer(), c -> c.tryDrop(event));
	}

	@EventHandler
	public void onWorldChange(PlayerChangedWorldEvent event) {
		record(event.getPlayer(), c -> c.tryWorldChange(event));
	}

	@EventHandler
	public void onBucketEmpty(PlayerBucketEmptyEvent event) {
		record(event.getPlayer(), c -> c.tryBucketEmpty(event));
	}

	@EventHandler
	public void onCraft(CraftItemEvent event) {
		// getWhoClicked gives a HumanEntity; the Player check in record still applies.
		record(event.getWhoClicked(), c -> c.tryCraft(event));
	}

	@EventHandler
	public void onPickup(EntityPickupItemEvent event) {
		// Mobs can pick up items too; those pickups are dropped by the Player check.
		record(event.getEntity(), c -> c.tryPickup(event));
	}

	@EventHandler
	public void onLaunch(ProjectileLaunchEvent event) {
		// The shooter is a ProjectileSource, which may be null, a block such as a dispenser, or a
		// mob; only a Player is recorded.
		record(event.getEntity().getShooter(), c -> c.tryProjectileLaunch(event));
	}

	@EventHandler
	public void onEnchant(EnchantItemEvent event) {
		record(event.getEnchanter(), c -> c.tryEnchant(event));
	}

	@EventHandler
	public void onInventoryOpen(InventoryOpenEvent event) {
		record(event.getPlayer(), c -> c.tryInventoryOpen(event));
	}

	/**
	 * Also receives EntityDamageByEntityEvent, a subclass; the damaged player is the actor here.
	 */
	@EventHandler
	public void onDamage(EntityDamageEvent event) {
		// For a player-on-player hit, onHurt offers the event to tryHurtPlayer as the damager and
		// this handler offers it to tryDamage as the victim, so the current challenge alone
		// decides which of the two, if either, is credited.
		record(event.getEntity(), c -> c.tryDamage(event));
	}
}
