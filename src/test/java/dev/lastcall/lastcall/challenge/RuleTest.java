/*
 * Checks the try methods of RoundChallenge by calling them directly with hand-built Bukkit events,
 * without GameListener or GameManager in between. Each test builds one challenge and asserts one
 * accepted event, then variations that must be refused: the wrong hand or action, a missing block,
 * the wrong type, a missing or non-player source, or damage below the threshold. Players come from
 * a StandInServer that is created anew for each test in a temporary folder.
 */
package dev.lastcall.lastcall.challenge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lastcall.standin.StandInEntity;
import dev.lastcall.standin.StandInServer;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of the try methods, on events built as the server builds them.
 */
class RuleTest {

    /**
     * Serves as both the summary and the announcement of every challenge built here; the rules
     * under test never depend on it.
     */
    private static final Component TEXT = Component.text("task");

    @TempDir
    Path dir;

    private Player alice;
    private Player bob;
    private Location at;

    /**
     * A new server per test keeps players from one test out of the next.
     */
    @BeforeEach
    void players() {
        StandInServer server = new StandInServer(dir.toFile(), System.out);
        alice = server.join("alice");
        bob = server.join("bob");
        at = alice.getLocation();
    }

    private PlayerInteractEvent click(Action action, Material block, EquipmentSlot hand) {
        // A null block gives an event with no clicked block; the item and the face are left null.
        return new PlayerInteractEvent(alice, action, null, block == null ? null : () -> block, null, hand);
    }

    @Test
    void blocksAreRightClickedWithEitherHand() {
        // The storage filter is a predicate on Material, so here only CHEST qualifies.
        RoundChallenge chest = new RoundChallenge.OpenStorage(1, TEXT, TEXT, m -> m == Material.CHEST);
        assertTrue(chest.tryInteract(click(Action.RIGHT_CLICK_BLOCK, Material.CHEST, EquipmentSlot.HAND)));
        assertTrue(chest.tryInteract(click(Action.RIGHT_CLICK_BLOCK, Material.CHEST, EquipmentSlot.OFF_HAND)));
        // A click that reports no hand is refused even on the right block.
        assertFalse(chest.tryInteract(click(Action.RIGHT_CLICK_BLOCK, Material.CHEST, null)));
        assertFalse(chest.tryInteract(click(Action.RIGHT_CLICK_BLOCK, null, EquipmentSlot.HAND)));
        // BARREL fails the filter, so a different storage block does not count.
        assertFalse(chest.tryInteract(click(Action.RIGHT_CLICK_BLOCK, Material.BARREL, EquipmentSlot.HAND)));
        // Left clicks count for none of the three right-click tasks, not even on their own block.
        for (RoundChallenge task : List.of(chest, new RoundChallenge.BellRing(1, TEXT, TEXT), new RoundChallenge.HarvestSweetBerries(1, TEXT, TEXT))) {
            for (Material block : List.of(Material.CHEST, Material.BELL, Material.SWEET_BERRY_BUSH)) {
                assertFalse(task.tryInteract(click(Action.LEFT_CLICK_BLOCK, block, EquipmentSlot.HAND)), task + " " + block);
            }
        }
    }

    @Test
    void aKillCountsOnlyWithAPlayerKiller() {
        RoundChallenge zombie = new RoundChallenge.KillMob(1, TEXT, TEXT, Set.of(EntityType.ZOMBIE));
        // The mob's third argument is the player whose kill it is; null means nobody killed it.
        assertTrue(zombie.tryKillMob(new EntityDeathEvent(new StandInEntity.Mob(EntityType.ZOMBIE, at, alice), null, List.of())));
        assertFalse(zombie.tryKillMob(new EntityDeathEvent(new StandInEntity.Mob(EntityType.ZOMBIE, at, null), null, List.of())));
        // A player kill still fails when the mob type is not in the set.
        assertFalse(zombie.tryKillMob(new EntityDeathEvent(new StandInEntity.Mob(EntityType.SKELETON, at, alice), null, List.of())));
    }

    @Test
    void onlyAPlayerHittingAnotherPlayerHurtsThem() {
        RoundChallenge hurt = new RoundChallenge.HurtPlayer(1, TEXT, TEXT);
        assertTrue(hurt.tryHurtPlayer(new EntityDamageByEntityEvent(alice, bob, DamageCause.ENTITY_ATTACK, 1)));
        // Hitting yourself does not count as hurting a player.
        assertFalse(hurt.tryHurtPlayer(new EntityDamageByEntityEvent(alice, alice, DamageCause.ENTITY_ATTACK, 1)));
        // An arrow alice shot is the damager here, and it is refused even though she owns it.
        assertFalse(hurt.tryHurtPlayer(new EntityDamageByEntityEvent(new StandInEntity.Thrown(EntityType.ARROW, at, alice), bob, DamageCause.ENTITY_ATTACK, 1)));
        // The victim must be a player; hitting a pig fails.
        assertFalse(hurt.tryHurtPlayer(new EntityDamageByEntityEvent(alice, new StandInEntity.Mob(EntityType.PIG, at, null), DamageCause.ENTITY_ATTACK, 1)));
    }

    @Test
    void damageCountsFromItsCauseAndThreshold() {
        RoundChallenge fall = new RoundChallenge.DamageFromCause(1, TEXT, TEXT, DamageCause.FALL, 4.0);
        // The threshold is inclusive: exactly 4.0 of fall damage passes, and 3.5 in the next check
        // does not.
        assertTrue(fall.tryDamage(new EntityDamageEvent(alice, DamageCause.FALL, 4.0)));
        assertFalse(fall.tryDamage(new EntityDamageEvent(alice, DamageCause.FALL, 3.5)));
        // The cause must match; more damage from another cause does not help.
        assertFalse(fall.tryDamage(new EntityDamageEvent(alice, DamageCause.FIRE, 9.0)));
        // Only damage taken by a player counts.
        assertFalse(fall.tryDamage(new EntityDamageEvent(new StandInEntity.Mob(EntityType.PIG, at, null), DamageCause.FALL, 9.0)));
    }

    @Test
    void aProjectileCountsOnlyWhenAPlayerThrewIt() {
        RoundChallenge egg = new RoundChallenge.ProjectileEgg(1, TEXT, TEXT);
        // The third argument is the shooter. An egg shot by alice counts, while no shooter, a
        // witch, or a snowball in place of an egg does not.
        assertTrue(egg.tryProjectileLaunch(new ProjectileLaunchEvent(new StandInEntity.Thrown(EntityType.EGG, at, alice))));
        assertFalse(egg.tryProjectileLaunch(new ProjectileLaunchEvent(new StandInEntity.Thrown(EntityType.EGG, at, null))));
        assertFalse(egg.tryProjectileLaunch(new ProjectileLaunchEvent(new StandInEntity.Thrown(EntityType.EGG, at, new StandInEntity.Mob(EntityType.WITCH, at, null)))));
        assertFalse(egg.tryProjectileLaunch(new ProjectileLaunchEvent(new StandInEntity.Thrown(EntityType.SNOWBALL, at, alice))));
    }
}
