/*
 * Builds the fixed list of round challenges. all() calls ten private builder groups in a set
 * order, and each group appends RoundChallenge records to one shared list. The mine, cons, kill,
 * shear, place and open helpers turn a tier, a short summary and a plain sentence into the
 * matching RoundChallenge type. They color the summary gold through t and the sentence yellow
 * through sentence. The other groups construct their records directly with the same two wrappers.
 * The list is handed out as an unmodifiable copy, so callers cannot add or remove entries.
 */
package dev.lastcall.lastcall.challenge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryType;

/**
 * Static catalog of elimination-rule patterns (short summary + plain-language flavor).
 */
public final class ChallengePool {

    /**
     * The four values 1 to 4 are passed as the first, tier argument of every RoundChallenge built
     * here, and each entry uses exactly one of them.
     */
    private static final int E = 1;
    private static final int M = 2;
    private static final int H = 3;
    private static final int B = 4;

    /**
     * The private constructor means the class is used only through its static all().
     */
    private ChallengePool() {}

    /**
     * Each call builds fresh RoundChallenge objects and a new list, so no instances are shared
     * between calls. List order follows the order of the builder calls below, with mining entries
     * first and projectile entries last.
     */
    public static List<RoundChallenge> all() {
        // 220 is only an initial capacity. The builders add 123 entries, so the backing array
        // never has to grow; entries past 220 would just trigger normal ArrayList growth.
        List<RoundChallenge> out = new ArrayList<>(220);
        mining(out);
        eating(out);
        mobs(out);
        placing(out);
        storage(out);
        movementAndWorld(out);
        itemsAndCrafts(out);
        miscInteract(out);
        danger(out);
        projectiles(out);
        // List.copyOf yields an unmodifiable list, so mutating calls on the result throw
        // UnsupportedOperationException. It would also throw NullPointerException on a null
        // element.
        return List.copyOf(out);
    }

    /**
     * Block-breaking challenges pass their materials through mine, which collects them into one
     * set. For example, Diamond Ore and Deepslate Diamond Ore share a single challenge.
     */
    private static void mining(List<RoundChallenge> out) {
        mine(out, B, "mine Diamond Ore", "Last person to mine Diamond Ore (incl. deepslate) dies.", Material.DIAMOND_ORE, Material.DEEPSLATE_DIAMOND_ORE);
        mine(out, B, "mine Ancient Debris", "Whoever mines Ancient Debris last pays with their life.", Material.ANCIENT_DEBRIS);
        mine(out, H, "mine Emerald Ore", "Last player to break Emerald Ore gets eliminated.", Material.EMERALD_ORE, Material.DEEPSLATE_EMERALD_ORE);
        mine(out, H, "mine Gold Ore", "Touch Gold Ore last? You die.", Material.GOLD_ORE, Material.DEEPSLATE_GOLD_ORE);
        mine(out, M, "mine Lapis Ore", "Last person to mine Lapis Lazuli Ore does not survive.", Material.LAPIS_ORE, Material.DEEPSLATE_LAPIS_ORE);
        mine(out, M, "mine Redstone Ore", "Avoid being last to crack Redstone Ore — or game over.", Material.REDSTONE_ORE, Material.DEEPSLATE_REDSTONE_ORE);
        mine(out, E, "mine Coal Ore", "Last to swing at Coal Ore? Lights out.", Material.COAL_ORE, Material.DEEPSLATE_COAL_ORE);
        mine(out, H, "mine Iron Ore", "The final breaker of Iron Ore dies.", Material.IRON_ORE, Material.DEEPSLATE_IRON_ORE);
        mine(out, E, "mine Copper Ore", "Last person to mine Copper Ore gets zapped by the rulebook.", Material.COPPER_ORE, Material.DEEPSLATE_COPPER_ORE);
        mine(out, H, "mine Nether Quartz", "Whoever mines Nether Quartz Ore last faces elimination.", Material.NETHER_QUARTZ_ORE);
        // Obsidian also appears under placing as a PlaceBlock challenge. The two are separate
        // entries of different record types.
        mine(out, H, "mine Obsidian", "Last to chip Obsidian? Say goodbye.", Material.OBSIDIAN);
        mine(out, E, "mine Netherrack", "Last person to mine Netherrack dies — yes, really.", Material.NETHERRACK);
        // Three dirt variants share one challenge. Listing a material twice would be harmless,
        // because Set.copyOf keeps only one of the duplicates.
        mine(out, E, "mine Dirt", "Whoever mines Dirt last is out. Dirt cheap, life isn't.", Material.DIRT, Material.ROOTED_DIRT, Material.COARSE_DIRT);
        mine(out, E, "mine Grass Block", "Last to mine a Grass Block gets cut from the living.", Material.GRASS_BLOCK);
        mine(out, E, "mine Stone", "Final Stone breaker dies. Vanilla cruelty.", Material.STONE, Material.COBBLESTONE);
        mine(out, H, "mine Deepslate", "Last person to mine Deepslate is buried in the rules.", Material.DEEPSLATE);
        mine(out, E, "mine Sand", "Whoever mines Sand last sinks.", Material.SAND, Material.RED_SAND);
        mine(out, E, "mine Gravel", "Last to mine Gravel falls out of the game.", Material.GRAVEL);
        mine(out, H, "mine Amethyst", "Last player to break Amethyst Cluster shatters.", Material.AMETHYST_CLUSTER, Material.SMALL_AMETHYST_BUD, Material.MEDIUM_AMETHYST_BUD, Material.LARGE_AMETHYST_BUD);
        mine(out, H, "mine Spawner", "Whoever mines a Monster Spawner last spawns trouble… then death.", Material.SPAWNER);
        mine(out, M, "mine Bookshelf", "Last to break a Bookshelf loses their chapter.", Material.BOOKSHELF, Material.CHISELED_BOOKSHELF);
        mine(out, H, "mine Packed Ice", "Last person to mine Packed Ice gets the cold shoulder — fatally.", Material.PACKED_ICE, Material.BLUE_ICE);
        mine(out, E, "mine Melon", "Whoever mines Melon last gets sliced.", Material.MELON);
        mine(out, E, "mine Pumpkin", "Last to carve Pumpkin… into oblivion.", Material.PUMPKIN, Material.CARVED_PUMPKIN);
        mine(out, H, "mine Nether Gold", "Last to mine Nether Gold Ore pays in blood.", Material.NETHER_GOLD_ORE);
        mine(out, H, "mine Basalt", "Last person to mine Basalt dies stylishly.", Material.BASALT, Material.POLISHED_BASALT, Material.SMOOTH_BASALT);
    }

    /**
     * Each consumption challenge takes exactly one material, so cons builds a single-element set
     * with Set.of rather than copying varargs.
     */
    private static void eating(List<RoundChallenge> out) {
        // Milk and the Honey Bottle are drinks but go through the same ConsumeItem path as food.
        cons(out, H, "drink Milk", "Last player to drink Milk dies at the buzzer.", Material.MILK_BUCKET);
        cons(out, E, "eat Cooked Porkchop", "Whoever eats Cooked Porkchop last will not make it.", Material.COOKED_PORKCHOP);
        cons(out, E, "eat Steak", "Last person to munch Steak gets removed.", Material.COOKED_BEEF);
        cons(out, H, "eat a Golden Apple", "Final Golden Apple eater dies. High stakes.", Material.GOLDEN_APPLE);
        cons(out, B, "eat an Enchanted Golden Apple", "Last to bite an Enchanted Golden Apple? Curse accepted.", Material.ENCHANTED_GOLDEN_APPLE);
        cons(out, H, "eat Chorus Fruit", "Whoever eats Chorus Fruit last might teleport out of existence.", Material.CHORUS_FRUIT);
        cons(out, H, "eat Pufferfish", "Last player to swallow Pufferfish dies — you were warned.", Material.PUFFERFISH);
        cons(out, M, "eat Suspicious Stew", "Final sip of Suspicious Stew = final breath.", Material.SUSPICIOUS_STEW);
        cons(out, E, "eat Rotten Flesh", "Last person to eat Rotten Flesh dies. Deserved?", Material.ROTTEN_FLESH);
        cons(out, H, "eat a Spider Eye", "Whoever finishes a Spider Eye last does not survive.", Material.SPIDER_EYE);
        cons(out, E, "eat Glow Berries", "Last to snack on Glow Berries? Lights out.", Material.GLOW_BERRIES);
        cons(out, E, "eat Bread", "Last person to eat Bread gets toasted.", Material.BREAD);
        cons(out, E, "eat an Apple", "Whoever eats an Apple last cores their chances.", Material.APPLE);
        cons(out, E, "eat a Cookie", "Last to eat a Cookie crumbles.", Material.COOKIE);
        cons(out, E, "eat Baked Potato", "Final Baked Potato enjoyer fries.", Material.BAKED_POTATO);
        cons(out, H, "drink a Honey Bottle", "Last to drink Honey Bottle gets stung by fate.", Material.HONEY_BOTTLE);
        cons(out, E, "eat Raw Beef", "Whoever eats Raw Beef last is rare — and gone.", Material.BEEF);
        cons(out, H, "eat Raw Chicken", "Last person to eat Raw Chicken clucks their last.", Material.CHICKEN);
        cons(out, E, "eat Carrot", "Whoever eats a Carrot last gets pulled.", Material.CARROT);
        cons(out, E, "eat Beetroot", "Last to eat Beetroot bleeds out of the round.", Material.BEETROOT);
    }

    /**
     * Entity challenges: kill accepts several entity types, while shear takes exactly one. Sheep
     * appears in both, once as a KillMob and once as a ShearEntity, as two separate entries.
     */
    private static void mobs(List<RoundChallenge> out) {
        kill(out, E, "kill a Chicken", "Last player to kill a Chicken dies.", EntityType.CHICKEN);
        kill(out, E, "kill a Cow", "Whoever slays a Cow last gets eliminated.", EntityType.COW);
        kill(out, E, "kill a Pig", "Last person to kill a Pig pays up.", EntityType.PIG);
        kill(out, M, "kill a Zombie", "Final Zombie hunter dies.", EntityType.ZOMBIE);
        kill(out, M, "kill a Skeleton", "Last to drop a Skeleton? You join them.", EntityType.SKELETON);
        kill(out, M, "kill a Creeper", "Whoever kills a Creeper last explodes… socially. Then dies.", EntityType.CREEPER);
        kill(out, M, "kill a Spider", "Last player to kill a Spider does not survive.", EntityType.SPIDER);
        kill(out, E, "kill a Sheep", "Final Sheep slayer dies. Baa-d luck.", EntityType.SHEEP);
        kill(out, H, "kill an Enderman", "Last to anger an Enderman into death? You die too.", EntityType.ENDERMAN);
        kill(out, B, "kill a Villager", "Whoever kills a Villager last faces justice.", EntityType.VILLAGER);
        kill(out, B, "kill an Axolotl", "Last player to kill an Axolotl… really? You die.", EntityType.AXOLOTL);
        kill(out, E, "kill a Bat", "Final Bat hunter dies. Why?", EntityType.BAT);
        kill(out, M, "kill a Slime", "Last to kill a Slime? Splatted by the rules.", EntityType.SLIME);
        kill(out, M, "kill a Witch", "Whoever kills a Witch last brews their own end.", EntityType.WITCH);
        kill(out, M, "kill a Rabbit", "Last to kill a Rabbit hops off.", EntityType.RABBIT);
        kill(out, H, "kill a Blaze", "Whoever kills a Blaze last gets torched.", EntityType.BLAZE);
        kill(out, H, "kill a Phantom", "Last to kill a Phantom loses sleep permanently.", EntityType.PHANTOM);
        kill(out, M, "kill a Hoglin", "Final Hoglin hunter gets hog-tied by death.", EntityType.HOGLIN);
        kill(out, M, "kill a Strider", "Last person to kill a Strider walks the plank.", EntityType.STRIDER);
        kill(out, B, "kill a Dolphin", "Whoever kills a Dolphin last sleeps with the fishes.", EntityType.DOLPHIN);
        // Putting both types in one set makes a regular Squid and a Glow Squid the same target.
        // Guardian and Elder Guardian below are grouped the same way.
        kill(out, E, "kill a Squid", "Last to kill a Squid inks their fate.", EntityType.SQUID, EntityType.GLOW_SQUID);
        kill(out, M, "kill a Guardian", "Whoever kills a Guardian last drowns in rules.", EntityType.GUARDIAN, EntityType.ELDER_GUARDIAN);
        kill(out, H, "kill a Warden", "Last to tick off a Warden… brave. And dead.", EntityType.WARDEN);
        shear(out, E, "shear a Sheep", "Last person to shear a Sheep gets fleeced.", EntityType.SHEEP);
        shear(out, M, "shear a Mooshroom", "Whoever shears a Mooshroom last gets mushroomed.", EntityType.MOOSHROOM);
    }

    /**
     * Placement challenges; as with mining, several block materials can share one entry.
     */
    private static void placing(List<RoundChallenge> out) {
        place(out, H, "place TNT", "Last person to place TNT dies — irony optional.", Material.TNT);
        place(out, H, "place Obsidian", "Whoever places Obsidian last gets buried by the round.", Material.OBSIDIAN);
        place(out, E, "place a Crafting Table", "Last player to lay down a Crafting Table dies.", Material.CRAFTING_TABLE);
        place(out, E, "place a Furnace", "Final Furnace placer does not survive.", Material.FURNACE, Material.BLAST_FURNACE);
        place(out, B, "place a Beacon", "Last to place a Beacon loses the spotlight.", Material.BEACON);
        place(out, H, "place Sponge", "Whoever places Sponge last soaks up elimination.", Material.SPONGE, Material.WET_SPONGE);
        // Wall-mounted torches are distinct materials from standing ones. All four are listed so
        // both placements, in both torch kinds, are in the set.
        place(out, E, "place a Torch", "Last person to place a Torch burns out.", Material.TORCH, Material.WALL_TORCH, Material.SOUL_TORCH, Material.SOUL_WALL_TORCH);
        place(out, E, "place a Ladder", "Whoever places a Ladder last falls off.", Material.LADDER);
        place(out, H, "place an Anvil", "Last to drop an Anvil… on their own life.", Material.ANVIL, Material.CHIPPED_ANVIL, Material.DAMAGED_ANVIL);
        // The set holds exactly these eleven door materials, and a door type not named here is not
        // in it.
        place(out, E, "place a Door", "Final door placer gets closed out.", Material.OAK_DOOR, Material.SPRUCE_DOOR, Material.BIRCH_DOOR, Material.JUNGLE_DOOR, Material.ACACIA_DOOR, Material.DARK_OAK_DOOR, Material.MANGROVE_DOOR, Material.CHERRY_DOOR, Material.BAMBOO_DOOR, Material.CRIMSON_DOOR, Material.WARPED_DOOR);
        place(out, E, "place a Campfire", "Whoever places a Campfire last gets roasted.", Material.CAMPFIRE, Material.SOUL_CAMPFIRE);
    }

    /**
     * Storage challenges pass a Predicate instead of a material set, which lets one entry test
     * membership in a Bukkit tag.
     */
    private static void storage(List<RoundChallenge> out) {
        // Chests, trapped chests and barrels all satisfy this one predicate, and any other
        // material yields false.
        open(out, E, "open a Chest or Barrel", "Last player to open a Chest or Barrel (incl. trapped) dies.", m ->
                m == Material.CHEST || m == Material.TRAPPED_CHEST || m == Material.BARREL);
        open(out, H, "open an Ender Chest", "Whoever opens an Ender Chest last won't stash another life.", m -> m == Material.ENDER_CHEST);
        // Tag.SHULKER_BOXES::isTagged accepts every material in the shulker box tag, so each dyed
        // variant counts without being listed.
        open(out, H, "open a Shulker Box", "Last to peek inside a Shulker Box? Game over.", Tag.SHULKER_BOXES::isTagged);
    }

    /**
     * These records are built directly rather than through a helper. Most need no material set, or
     * they take a different extra argument such as a World.Environment.
     */
    private static void movementAndWorld(List<RoundChallenge> out) {
        out.add(new RoundChallenge.FishCatch(E, sentence("Last person to catch a fish dies. Keep the rod still… or don't."), t("catch a fish")));
        out.add(new RoundChallenge.SleepInBed(E, sentence("Whoever sleeps in a bed last never wakes up here."), t("sleep in a bed")));
        out.add(new RoundChallenge.HurtPlayer(H, sentence("Last player to damage another player dies. PvP hot potato."), t("damage another player")));
        out.add(new RoundChallenge.ShootRanged(H, sentence("Whoever fires a Bow or Crossbow last eats the arrow metaphorically. Then dies."), t("shoot a Bow or Crossbow")));
        out.add(new RoundChallenge.ToggleSneak(E, sentence("Last person to start sneaking dies. Stand tall… or don't."), t("start sneaking")));
        out.add(new RoundChallenge.ToggleSprint(E, sentence("Whoever starts sprinting last runs out of time — and life."), t("start sprinting")));
        // DropItem still takes a material set, built here with Set.of to hold a single material
        // per entry.
        out.add(new RoundChallenge.DropItem(E, sentence("Last person to drop a Cobblestone block dies to inventory spring cleaning."), t("drop Cobblestone"), Set.of(Material.COBBLESTONE)));
        out.add(new RoundChallenge.DropItem(H, sentence("Whoever drops a Diamond last throws away their life."), t("drop a Diamond"), Set.of(Material.DIAMOND)));
        // There are three ChangeDimension entries, one per World.Environment value; NORMAL is the
        // Overworld environment.
        out.add(new RoundChallenge.ChangeDimension(B, sentence("Whoever enters the Nether last gets fired."), t("enter the Nether"), World.Environment.NETHER));
        out.add(new RoundChallenge.ChangeDimension(B, sentence("Last person to enter the End faces the void… personally."), t("enter the End"), World.Environment.THE_END));
        out.add(new RoundChallenge.ChangeDimension(E, sentence("Whoever returns to the Overworld last gets overwrought."), t("return to the Overworld"), World.Environment.NORMAL));
        // BucketEmptyLava takes no argument beyond the tier and the two texts.
        out.add(new RoundChallenge.BucketEmptyLava(H, sentence("Last player to place lava from a bucket dies molten."), t("empty a Lava Bucket")));
    }

    /**
     * Each crafting and pickup challenge carries its own material set. Only the Arrow pickup lists
     * two materials, Arrow and Spectral Arrow.
     */
    private static void itemsAndCrafts(List<RoundChallenge> out) {
        out.add(new RoundChallenge.CraftResult(E, sentence("Last person to craft Sticks dies on a technicality."), t("craft Sticks"), Set.of(Material.STICK)));
        out.add(new RoundChallenge.CraftResult(E, sentence("Whoever crafts a Crafting Table last tables their fate."), t("craft a Crafting Table"), Set.of(Material.CRAFTING_TABLE)));
        out.add(new RoundChallenge.CraftResult(H, sentence("Last to craft an Iron Pickaxe picks the wrong fight."), t("craft an Iron Pickaxe"), Set.of(Material.IRON_PICKAXE)));
        out.add(new RoundChallenge.CraftResult(H, sentence("Whoever crafts a Diamond Sword last gets cut."), t("craft a Diamond Sword"), Set.of(Material.DIAMOND_SWORD)));
        out.add(new RoundChallenge.CraftResult(B, sentence("Last person to craft a Netherite Ingot forges their end."), t("craft a Netherite Ingot"), Set.of(Material.NETHERITE_INGOT)));
        out.add(new RoundChallenge.PickupMaterial(E, sentence("Last to pick up Rotten Flesh decays."), t("pick up Rotten Flesh"), Set.of(Material.ROTTEN_FLESH)));
        out.add(new RoundChallenge.PickupMaterial(H, sentence("Whoever picks up an Ender Pearl last shatters."), t("pick up an Ender Pearl"), Set.of(Material.ENDER_PEARL)));
        out.add(new RoundChallenge.PickupMaterial(B, sentence("Last player to pick up a Nether Star implodes."), t("pick up a Nether Star"), Set.of(Material.NETHER_STAR)));
        out.add(new RoundChallenge.PickupMaterial(H, sentence("Whoever picks up Diamonds last loses their shine."), t("pick up a Diamond"), Set.of(Material.DIAMOND)));
        out.add(new RoundChallenge.PickupMaterial(E, sentence("Last to pick up Arrows gets pointed at."), t("pick up an Arrow"), Set.of(Material.ARROW, Material.SPECTRAL_ARROW)));
        // Unlike the CraftResult and PickupMaterial entries above it, EnchantSomething carries no
        // material set.
        out.add(new RoundChallenge.EnchantSomething(H, sentence("Last person to use an Enchanting Table dies magically."), t("use the Enchanting Table")));
    }

    /**
     * The OpenInventoryType entries name an InventoryType rather than a block material, unlike the
     * OpenStorage entries built in storage.
     */
    private static void miscInteract(List<RoundChallenge> out) {
        out.add(new RoundChallenge.BellRing(E, sentence("Whoever rings a Bell last gets tolled."), t("ring a Bell")));
        out.add(new RoundChallenge.HarvestSweetBerries(E, sentence("Last to harvest Sweet Berries gets pricked."), t("harvest Sweet Berries")));
        out.add(new RoundChallenge.OpenInventoryType(M, sentence("Last player to open a Grindstone gets ground down."), t("open a Grindstone"), InventoryType.GRINDSTONE));
        out.add(new RoundChallenge.OpenInventoryType(M, sentence("Whoever opens a Cartography Table last loses the map."), t("open a Cartography Table"), InventoryType.CARTOGRAPHY));
        out.add(new RoundChallenge.OpenInventoryType(M, sentence("Last to open a Loom weaves their own end."), t("open a Loom"), InventoryType.LOOM));
        out.add(new RoundChallenge.OpenInventoryType(H, sentence("Whoever opens an Anvil last gets hammered."), t("open an Anvil"), InventoryType.ANVIL));
        out.add(new RoundChallenge.OpenInventoryType(M, sentence("Last player to open a Stonecutter gets sliced."), t("open a Stonecutter"), InventoryType.STONECUTTER));
        out.add(new RoundChallenge.OpenInventoryType(E, sentence("Whoever opens a Smithing Table last smiths their doom."), t("open a Smithing Table"), InventoryType.SMITHING));
    }

    /**
     * Damage challenges pair a DamageCause with a numeric fourth argument. FALL gets 4.0, while
     * CONTACT, FIRE and FIRE_TICK get 0.5.
     */
    private static void danger(List<RoundChallenge> out) {
        out.add(new RoundChallenge.DamageFromCause(H, sentence("Last player to take serious fall damage dies. Gravity votes last."), t("take hard fall damage"), EntityDamageEvent.DamageCause.FALL, 4.0));
        out.add(new RoundChallenge.DamageFromCause(M, sentence("Whoever takes cactus damage last gets prickly about dying."), t("touch a Cactus"), EntityDamageEvent.DamageCause.CONTACT, 0.5));
        // FIRE and FIRE_TICK are separate DamageCause values, so they need two separate entries.
        out.add(new RoundChallenge.DamageFromCause(M, sentence("Last person to catch on fire burns out."), t("catch fire"), EntityDamageEvent.DamageCause.FIRE, 0.5));
        out.add(new RoundChallenge.DamageFromCause(M, sentence("Whoever takes fire-tick damage last smolders away."), t("burn"), EntityDamageEvent.DamageCause.FIRE_TICK, 0.5));
    }

    /**
     * Each throwing challenge is its own record type, with no argument beyond the tier and the two
     * texts.
     */
    private static void projectiles(List<RoundChallenge> out) {
        out.add(new RoundChallenge.ProjectileEgg(E, sentence("Whoever throws an Egg last gets scrambled."), t("throw an Egg")));
        out.add(new RoundChallenge.ProjectileSnowball(E, sentence("Last person to throw a Snowball gets snowed under."), t("throw a Snowball")));
        out.add(new RoundChallenge.ProjectileTrident(H, sentence("Whoever throws a Trident last gets skewered by the rules."), t("throw a Trident")));
    }

    /**
     * Arrays.asList wraps the varargs array, and Set.copyOf copies it into an unmodifiable set. A
     * null material throws NullPointerException, and a call with no materials yields an empty set.
     */
    private static void mine(List<RoundChallenge> out, int tier, String sum, String plain, Material... mats) {
        out.add(new RoundChallenge.MineBlocks(tier, sentence(plain), t(sum), Set.copyOf(Arrays.asList(mats))));
    }

    /**
     * Set.of with one element; a null material throws NullPointerException.
     */
    private static void cons(List<RoundChallenge> out, int tier, String sum, String plain, Material mat) {
        out.add(new RoundChallenge.ConsumeItem(tier, sentence(plain), t(sum), Set.of(mat)));
    }

    /**
     * Copies the entity types the same way mine copies materials: varargs to list to unmodifiable
     * set, with duplicates collapsed.
     */
    private static void kill(List<RoundChallenge> out, int tier, String sum, String plain, EntityType... types) {
        out.add(new RoundChallenge.KillMob(tier, sentence(plain), t(sum), Set.copyOf(Arrays.asList(types))));
    }

    /**
     * Wraps a single entity type with Set.of, just as cons wraps its one material.
     */
    private static void shear(List<RoundChallenge> out, int tier, String sum, String plain, EntityType type) {
        out.add(new RoundChallenge.ShearEntity(tier, sentence(plain), t(sum), Set.of(type)));
    }

    /**
     * Uses the same varargs-to-set copy as mine, but produces a PlaceBlock record.
     */
    private static void place(List<RoundChallenge> out, int tier, String sum, String plain, Material... mats) {
        out.add(new RoundChallenge.PlaceBlock(tier, sentence(plain), t(sum), Set.copyOf(Arrays.asList(mats))));
    }

    /**
     * The predicate is passed through as given, with no copying or wrapping.
     */
    private static void open(List<RoundChallenge> out, int tier, String sum, String plain, Predicate<Material> pred) {
        out.add(new RoundChallenge.OpenStorage(tier, sentence(plain), t(sum), pred));
    }

    /**
     * Every short summary in the pool goes through this method, so summaries are always gold.
     */
    private static Component t(String s) {
        return Component.text(s, NamedTextColor.GOLD);
    }

    /**
     * Every longer plain sentence is colored yellow, which keeps it a different color from the
     * gold summary built by t.
     */
    private static Component sentence(String sentence) {
        return Component.text(sentence, NamedTextColor.YELLOW);
    }
}
