/*
 * Defines the closed set of per-round objectives, each an immutable record carrying a difficulty
 * tier, two text components and, where needed, a filter such as a material set, entity-type set,
 * predicate, enum value or damage threshold. Each hook takes one kind of Bukkit event and answers
 * whether that event meets the objective. The interface returns false from every hook by default,
 * and each record overrides only the hooks its objective depends on; three records share the
 * interact hook. The hooks only read the event and the record's final fields, so one instance can
 * be tested against any number of events.
 */
package dev.lastcall.lastcall.challenge;

import java.util.Set;
import java.util.function.Predicate;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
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
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Sealed so the permits list names every challenge kind; a new record must be listed here too, and
 * a switch over RoundChallenge can then be exhaustive without a default branch.
 */
public sealed interface RoundChallenge
        permits RoundChallenge.MineBlocks,
        RoundChallenge.ConsumeItem,
        RoundChallenge.KillMob,
        RoundChallenge.PlaceBlock,
        RoundChallenge.OpenStorage,
        RoundChallenge.FishCatch,
        RoundChallenge.SleepInBed,
        RoundChallenge.HurtPlayer,
        RoundChallenge.ShootRanged,
        RoundChallenge.ShearEntity,
        RoundChallenge.ToggleSneak,
        RoundChallenge.ToggleSprint,
        RoundChallenge.DropItem,
        RoundChallenge.ChangeDimension,
        RoundChallenge.BucketEmptyLava,
        RoundChallenge.CraftResult,
        RoundChallenge.PickupMaterial,
        RoundChallenge.BellRing,
        RoundChallenge.DamageFromCause,
        RoundChallenge.ProjectileEgg,
        RoundChallenge.ProjectileSnowball,
        RoundChallenge.ProjectileTrident,
        RoundChallenge.EnchantSomething,
        RoundChallenge.OpenInventoryType,
        RoundChallenge.HarvestSweetBerries {

    /**
     * Satisfied by each record's difficultyTier component; the interface places no range on the
     * value.
     */
    int difficultyTier();

    /**
     * announcement and shortSummary are satisfied by record components of the same names, so every
     * record must declare both as Component fields.
     */
    Component announcement();

    Component shortSummary();

    /**
     * Every hook defaults to false, so an event of a kind a record does not watch never completes
     * it; overriding records return true only when their own checks pass.
     */
    default boolean tryBlockBreak(BlockBreakEvent event) {
        return false;
    }

    default boolean tryConsume(PlayerItemConsumeEvent event) {
        return false;
    }

    default boolean tryKillMob(EntityDeathEvent event) {
        return false;
    }

    default boolean tryPlace(BlockPlaceEvent event) {
        return false;
    }

    default boolean tryInteract(PlayerInteractEvent event) {
        return false;
    }

    default boolean tryFish(PlayerFishEvent event) {
        return false;
    }

    default boolean tryBed(PlayerBedEnterEvent event) {
        return false;
    }

    default boolean tryHurtPlayer(EntityDamageByEntityEvent event) {
        return false;
    }

    default boolean tryShoot(EntityShootBowEvent event) {
        return false;
    }

    default boolean tryShear(PlayerShearEntityEvent event) {
        return false;
    }

    default boolean tryToggleSneak(PlayerToggleSneakEvent event) {
        return false;
    }

    default boolean tryToggleSprint(PlayerToggleSprintEvent event) {
        return false;
    }

    default boolean tryDrop(PlayerDropItemEvent event) {
        return false;
    }

    default boolean tryWorldChange(PlayerChangedWorldEvent event) {
        return false;
    }

    default boolean tryBucketEmpty(PlayerBucketEmptyEvent event) {
        return false;
    }

    default boolean tryCraft(CraftItemEvent event) {
        return false;
    }

    default boolean tryPickup(EntityPickupItemEvent event) {
        return false;
    }

    default boolean tryProjectileLaunch(ProjectileLaunchEvent event) {
        return false;
    }

    default boolean tryEnchant(EnchantItemEvent event) {
        return false;
    }

    default boolean tryInventoryOpen(InventoryOpenEvent event) {
        return false;
    }

    default boolean tryDamage(EntityDamageEvent event) {
        return false;
    }

    // ---- MineBlocks
    public record MineBlocks(
            int difficultyTier,
            Component announcement,
            Component shortSummary,
            Set<Material> blocks
    ) implements RoundChallenge {
        @Override
        public boolean tryBlockBreak(BlockBreakEvent event) {
            // Matches the broken block's type against the set; who breaks it and with what tool
            // are not checked.
            return blocks.contains(event.getBlock().getType());
        }
    }

    // ---- ConsumeItem
    public record ConsumeItem(
            int difficultyTier,
            Component announcement,
            Component shortSummary,
            Set<Material> items
    ) implements RoundChallenge {
        @Override
        public boolean tryConsume(PlayerItemConsumeEvent event) {
            // Uses the type of the consumed item stack, so any food, potion or other consumable
            // whose material is in items counts.
            return items.contains(event.getItem().getType());
        }
    }

    // ---- KillMob
    public record KillMob(
            int difficultyTier,
            Component announcement,
            Component shortSummary,
            Set<EntityType> types
    ) implements RoundChallenge {
        @Override
        public boolean tryKillMob(EntityDeathEvent event) {
            // Type is checked first; getKiller is non-null only when a player is credited with the
            // kill, so a listed mob dying to a fall or to another mob fails.
            if (!types.contains(event.getEntityType())) return false;
            return event.getEntity().getKiller() != null;
        }
    }


    // ---- PlaceBlock
    public record PlaceBlock(
            int difficultyTier,
            Component announcement,
            Component shortSummary,
            Set<Material> blocks
    ) implements RoundChallenge {
        @Override
        public boolean tryPlace(BlockPlaceEvent event) {
            // Checks the type of the block now in the world, which can differ from the material of
            // the item that was held.
            return blocks.contains(event.getBlock().getType());
        }
    }

    // ---- OpenStorage (right-click on a block accepted by the filter)
    public record OpenStorage(
            int difficultyTier,
            Component announcement,
            Component shortSummary,
            Predicate<Material> storageFilter
    ) implements RoundChallenge {
        @Override
        public boolean tryInteract(PlayerInteractEvent event) {
            // Only right-clicks on a block count; air clicks and left-clicks are rejected before
            // the block is read.
            if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return false;
            // Accepts either hand; any other value, including null, is rejected.
            if (event.getHand() != EquipmentSlot.HAND && event.getHand() != EquipmentSlot.OFF_HAND) return false;
            Block block = event.getClickedBlock();
            if (block == null) return false;
            // The predicate alone decides which materials count as storage, e.g. a filter
            // accepting chests and barrels passes a right-click on a BARREL and fails one on a
            // furnace.
            return storageFilter.test(block.getType());
        }
    }

    // ---- FishCatch
    public record FishCatch(
            int difficultyTier,
            Component announcement,
            Component shortSummary
    ) implements RoundChallenge {
        @Override
        public boolean tryFish(PlayerFishEvent event) {
            // Only the CAUGHT_FISH state counts; casting, reeling in with nothing, or hooking an
            // entity arrive as other states and fail.
            return event.getState() == PlayerFishEvent.State.CAUGHT_FISH;
        }
    }

    // ---- SleepInBed
    public record SleepInBed(
            int difficultyTier,
            Component announcement,
            Component shortSummary
    ) implements RoundChallenge {
        @Override
        public boolean tryBed(PlayerBedEnterEvent event) {
            // Every bed-enter event counts, with no check on the bed or the outcome.
            return true;
        }
    }

    // ---- HurtPlayer (PvP)
    public record HurtPlayer(
            int difficultyTier,
            Component announcement,
            Component shortSummary
    ) implements RoundChallenge {
        @Override
        public boolean tryHurtPlayer(EntityDamageByEntityEvent event) {
            // The victim must be a player and the damager a different player; a ranged hit fails
            // because its damager is the projectile entity rather than the player who fired it.
            if (!(event.getEntity() instanceof Player victim)) return false;
            if (victim.equals(event.getDamager())) return false;
            return event.getDamager() instanceof Player;
        }
    }

    // ---- ShootRanged (any bow shot)
    public record ShootRanged(
            int difficultyTier,
            Component announcement,
            Component shortSummary
    ) implements RoundChallenge {
        @Override
        public boolean tryShoot(EntityShootBowEvent event) {
            // Every bow-shoot event this hook receives counts, with no check on the shooter or the
            // projectile.
            return true;
        }
    }

    // ---- ShearEntity
    public record ShearEntity(
            int difficultyTier,
            Component announcement,
            Component shortSummary,
            Set<EntityType> shearable
    ) implements RoundChallenge {
        @Override
        public boolean tryShear(PlayerShearEntityEvent event) {
            // Tests the sheared entity's type, e.g. with shearable holding only SHEEP, shearing a
            // mooshroom fails.
            return shearable.contains(event.getEntity().getType());
        }
    }

    // ---- Crouch
    public record ToggleSneak(
            int difficultyTier,
            Component announcement,
            Component shortSummary
    ) implements RoundChallenge {
        @Override
        public boolean tryToggleSneak(PlayerToggleSneakEvent event) {
            // Sneak toggle events fire on both press and release; only the change into sneaking
            // counts.
            return event.isSneaking();
        }
    }

    // ---- Sprint
    public record ToggleSprint(
            int difficultyTier,
            Component announcement,
            Component shortSummary
    ) implements RoundChallenge {
        @Override
        public boolean tryToggleSprint(PlayerToggleSprintEvent event) {
            // As with sneaking, only the change into sprinting counts, not the change back to
            // walking.
            return event.isSprinting();
        }
    }

    // ---- DropItem
    public record DropItem(
            int difficultyTier,
            Component announcement,
            Component shortSummary,
            Set<Material> droppedTypes
    ) implements RoundChallenge {
        @Override
        public boolean tryDrop(PlayerDropItemEvent event) {
            // Reads the type from the stack inside the dropped item entity, so the material that
            // left the inventory decides.
            return droppedTypes.contains(event.getItemDrop().getItemStack().getType());
        }
    }

    // ---- ChangeDimension
    public record ChangeDimension(
            int difficultyTier,
            Component announcement,
            Component shortSummary,
            World.Environment env
    ) implements RoundChallenge {
        @Override
        public boolean tryWorldChange(PlayerChangedWorldEvent event) {
            // Compares the environment of the world the player is in after the change, so with env
            // = NETHER entering the Nether counts while leaving it for the overworld does not.
            return event.getPlayer().getWorld().getEnvironment() == env;
        }
    }

    // ---- BucketEmptyLava
    public record BucketEmptyLava(
            int difficultyTier,
            Component announcement,
            Component shortSummary
    ) implements RoundChallenge {
        @Override
        public boolean tryBucketEmpty(PlayerBucketEmptyEvent event) {
            // getBucket is the material of the bucket being emptied; water and other buckets fail.
            return event.getBucket() == Material.LAVA_BUCKET;
        }
    }

    // ---- CraftResult
    public record CraftResult(
            int difficultyTier,
            Component announcement,
            Component shortSummary,
            Set<Material> results
    ) implements RoundChallenge {
        @Override
        public boolean tryCraft(CraftItemEvent event) {
            // The recipe's result is checked rather than the stack taken out, and a missing recipe
            // or result is treated as no match.
            if (event.getRecipe() == null || event.getRecipe().getResult() == null) return false;
            return results.contains(event.getRecipe().getResult().getType());
        }
    }

    // ---- PickupMaterial
    public record PickupMaterial(
            int difficultyTier,
            Component announcement,
            Component shortSummary,
            Set<Material> materials
    ) implements RoundChallenge {
        @Override
        public boolean tryPickup(EntityPickupItemEvent event) {
            // Non-player entities can also pick up items; only player pickups count.
            if (!(event.getEntity() instanceof Player)) return false;
            return materials.contains(event.getItem().getItemStack().getType());
        }
    }

    // ---- BellRing
    public record BellRing(
            int difficultyTier,
            Component announcement,
            Component shortSummary
    ) implements RoundChallenge {
        @Override
        public boolean tryInteract(PlayerInteractEvent event) {
            // Unlike OpenStorage there is no hand check, so only the action and the BELL type
            // decide.
            if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return false;
            Block b = event.getClickedBlock();
            return b != null && b.getType() == Material.BELL;
        }
    }

    // ---- DamageFromCause
    public record DamageFromCause(
            int difficultyTier,
            Component announcement,
            Component shortSummary,
            EntityDamageEvent.DamageCause cause,
            double minFinalDamage
    ) implements RoundChallenge {
        @Override
        public boolean tryDamage(EntityDamageEvent event) {
            // Only damage to players counts; getFinalDamage is the amount after armour and other
            // modifiers, e.g. with cause FALL and minFinalDamage 4.0 a fall dealing 3.5 fails and
            // one dealing 4.0 passes.
            if (!(event.getEntity() instanceof Player)) return false;
            return event.getCause() == cause && event.getFinalDamage() >= minFinalDamage;
        }
    }

    // ---- ProjectileEgg
    public record ProjectileEgg(
            int difficultyTier,
            Component announcement,
            Component shortSummary
    ) implements RoundChallenge {
        @Override
        public boolean tryProjectileLaunch(ProjectileLaunchEvent event) {
            // The projectile type is tested first; the shooter must be a player, so eggs launched
            // by dispensers or other non-player sources fail.
            if (event.getEntity().getType() != EntityType.EGG) return false;
            return event.getEntity().getShooter() instanceof Player;
        }
    }

    // ---- ProjectileSnowball
    public record ProjectileSnowball(
            int difficultyTier,
            Component announcement,
            Component shortSummary
    ) implements RoundChallenge {
        @Override
        public boolean tryProjectileLaunch(ProjectileLaunchEvent event) {
            // Same rule as ProjectileEgg with SNOWBALL: the type must match and the shooter must
            // be a player.
            if (event.getEntity().getType() != EntityType.SNOWBALL) return false;
            return event.getEntity().getShooter() instanceof Player;
        }
    }

    // ---- ProjectileTrident
    public record ProjectileTrident(
            int difficultyTier,
            Component announcement,
            Component shortSummary
    ) implements RoundChallenge {
        @Override
        public boolean tryProjectileLaunch(ProjectileLaunchEvent event) {
            // Same rule with TRIDENT; a trident launched by a non-player shooter fails.
            if (event.getEntity().getType() != EntityType.TRIDENT) return false;
            return event.getEntity().getShooter() instanceof Player;
        }
    }

    // ---- EnchantSomething
    public record EnchantSomething(
            int difficultyTier,
            Component announcement,
            Component shortSummary
    ) implements RoundChallenge {
        @Override
        public boolean tryEnchant(EnchantItemEvent event) {
            // Any enchant event counts, whatever the item, enchantments or level cost.
            return true;
        }
    }

    // ---- OpenInventoryType
    public record OpenInventoryType(
            int difficultyTier,
            Component announcement,
            Component shortSummary,
            InventoryType inventoryType
    ) implements RoundChallenge {
        @Override
        public boolean tryInventoryOpen(InventoryOpenEvent event) {
            // Compares the opened inventory's type exactly, e.g. inventoryType = FURNACE accepts a
            // furnace but not a blast furnace, whose inventory type differs.
            return event.getInventory().getType() == inventoryType;
        }
    }

    // ---- HarvestSweetBerries (right-click on a sweet berry bush)
    public record HarvestSweetBerries(
            int difficultyTier,
            Component announcement,
            Component shortSummary
    ) implements RoundChallenge {
        @Override
        public boolean tryInteract(PlayerInteractEvent event) {
            if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return false;
            Block b = event.getClickedBlock();
            // Matches only the bush block type; the bush's growth stage is not checked, so a
            // right-click on an unripe bush also counts.
            return b != null && b.getType() == Material.SWEET_BERRY_BUSH;
        }
    }

    // Helper for ore sets
    static Set<Material> ores(Material... materials) {
        // Set.of returns an unmodifiable set and throws on a null or duplicate material, e.g.
        // ores(IRON_ORE, IRON_ORE) fails with IllegalArgumentException.
        return Set.of(materials);
    }
}
