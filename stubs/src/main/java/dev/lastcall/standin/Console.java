// Stand-in for the Paper server's console (see README): loads the plugin jar, then plays the host's
// part from lines on standard input and prints what reaches each player or the console.
package dev.lastcall.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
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
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class Console {
    private final StandInServer server;

    public Console(StandInServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        // The plugin's log goes to standard output among the players' lines, without thread names.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        if (args.length != 1) {
            System.err.println("usage: java -jar stubs/target/paper-stand-in.jar target/LastCall.jar");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("."), System.out);
        server.load(Path.of(args[0]));
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.exec(line)) {
            // each line has run
        }
        server.disable();
    }

    /** Runs one console line and returns false once it is stop; a line it cannot read gets a one-line error. */
    public boolean exec(String line) {
        String[] words = line.trim().split("\\s+");
        if (line.isBlank() || words[0].startsWith("#")) {
            return true;
        }
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "join" -> server.join(words[1]);
                case "quit" -> server.quit(online(words[1]));
                case "op" -> {
                    // A name that never joined is refused here, unlike the real op command, which
                    // can op a player who has not joined yet.
                    known(words[1]).op = true;
                    server.getConsoleSender().sendMessage(Component.text("Made " + words[1] + " a server operator"));
                }
                // No feedback line is printed and no PlayerGameModeChangeEvent fires, while
                // Paper's gamemode command does both.
                case "gamemode" -> online(words[1]).setGameMode(GameMode.valueOf(words[2].toUpperCase(Locale.ROOT)));
                case "wait" -> server.advance(Math.round(Double.parseDouble(words[1]) * 20));
                case "look" -> look(online(words[1]));
                case "do" -> act(online(words[1]), words[2].toLowerCase(Locale.ROOT), Arrays.copyOfRange(words, 3, words.length));
                case "tab" -> {
                    // Split on single spaces so that a trailing space asks for the next word.
                    String[] typed = line.substring(line.indexOf('/') + 1).split(" ", -1);
                    String[] args = Arrays.copyOfRange(typed, 1, typed.length);
                    // Calls the tab completer directly, with no TabCompleteEvent as Paper fires.
                    server.print("[" + words[1] + " tab] " + String.join(" ", command(typed[0]).tabComplete(sender(words[1]), typed[0], args)));
                }
                default -> {
                    if (words.length < 2 || !words[1].startsWith("/")) {
                        throw new IllegalArgumentException("unknown line");
                    }
                    String label = words[1].substring(1);
                    CommandSender sender = sender(words[0]);
                    PluginCommand command = server.command(label);
                    if (command == null) {
                        sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
                    } else {
                        // Runs the command directly; unlike Paper, no PlayerCommandPreprocessEvent
                        // or ServerCommandEvent fires first, so listeners of those never see it.
                        command.execute(sender, label, Arrays.copyOfRange(words, 2, words.length));
                    }
                }
            }
        } catch (RuntimeException e) {
            server.print("error: cannot run \"" + line.trim() + "\": " + (e.getMessage() == null ? e : e.getMessage()));
        }
        return true;
    }

    private StandInPlayer known(String name) {
        StandInPlayer player = server.player(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " never joined");
        }
        return player;
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = known(name);
        if (!player.isOnline()) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? server.getConsoleSender() : online(name);
    }

    private PluginCommand command(String label) {
        PluginCommand command = server.command(label);
        if (command == null) {
            throw new IllegalArgumentException("no command /" + label);
        }
        return command;
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static Block block(String name) {
        Material type = material(name);
        return () -> type;
    }

    private static EntityType entity(String name) {
        return EntityType.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static InventoryView view(StandInPlayer player, InventoryType type) {
        return new StandInInventory.View(player, new StandInInventory(null, type, 9, Component.text(type.name())));
    }

    /** Fires the game event of one player action, built the way the server builds it. */
    private void act(StandInPlayer player, String action, String[] args) {
        Location at = player.getLocation();
        String arg = args.length > 0 ? args[0] : "";
        Event event = switch (action) {
            // This block has only a type, with no world or location, unlike a Paper block.
            case "break" -> new BlockBreakEvent(block(arg), player);
            case "place" -> new BlockPlaceEvent(block(arg), null, block(arg), new ItemStack(material(arg)), player, true);
            case "eat" -> new PlayerItemConsumeEvent(player, new ItemStack(material(arg)));
            // A kill passes null for the damage source and an empty drop list, where Paper gives
            // the real source and the mob's drops.
            case "kill" -> new EntityDeathEvent(new StandInEntity.Mob(entity(arg), at, player), null, new ArrayList<>());
            case "shear" -> new PlayerShearEntityEvent(player, new StandInEntity.Mob(entity(arg), at, null));
            case "rightclick" -> new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, null, block(arg), BlockFace.UP, EquipmentSlot.HAND);
            case "fish" -> new PlayerFishEvent(player, null, null, PlayerFishEvent.State.CAUGHT_FISH);
            case "bed" -> new PlayerBedEnterEvent(player, null);
            // A fixed 1 damage of type ENTITY_ATTACK, whatever the player holds, and the target's
            // health is not changed.
            case "hit" -> new EntityDamageByEntityEvent(player, online(arg), DamageCause.ENTITY_ATTACK, 1);
            case "shoot" -> new EntityShootBowEvent(player, null, new StandInEntity.Thrown(EntityType.ARROW, at, player), 1F);
            case "sneak" -> new PlayerToggleSneakEvent(player, true);
            case "sprint" -> new PlayerToggleSprintEvent(player, true);
            case "drop" -> new PlayerDropItemEvent(player, new StandInEntity.Dropped(material(arg), at));
            case "bucket" -> new PlayerBucketEmptyEvent(player, null, null, BlockFace.UP, material(arg), new ItemStack(material(arg)));
            case "craft" -> new CraftItemEvent(() -> new ItemStack(material(arg)), view(player, InventoryType.WORKBENCH),
                    SlotType.RESULT, 0, ClickType.LEFT, InventoryAction.PICKUP_ALL);
            case "pickup" -> new EntityPickupItemEvent(player, new StandInEntity.Dropped(material(arg), at), 0);
            case "throw" -> new ProjectileLaunchEvent(new StandInEntity.Thrown(entity(arg), at, player));
            case "enchant" -> new EnchantItemEvent(player, view(player, InventoryType.ENCHANTING), null, null, 1, Map.of(), null, 1, 0);
            case "damage" -> new EntityDamageEvent(player, DamageCause.valueOf(arg.toUpperCase(Locale.ROOT)), Double.parseDouble(args[1]));
            case "world" -> {
                World.Environment environment = World.Environment.valueOf(arg.toUpperCase(Locale.ROOT));
                World from = player.getWorld();
                World to = server.getWorlds().stream().filter(w -> w.getEnvironment() == environment).findFirst().orElseThrow();
                // As in the game, only a move into another world fires the event.
                player.teleport(to.getSpawnLocation());
                yield from == to ? null : new PlayerChangedWorldEvent(player, from);
            }
            case "openinv" -> {
                InventoryType type = InventoryType.valueOf(arg.toUpperCase(Locale.ROOT));
                player.openInventory(new StandInInventory(null, type, 27, Component.text(type.name())));
                yield null;
            }
            case "click" -> {
                if (player.view == null) {
                    throw new IllegalArgumentException(player.getName() + " has no inventory open");
                }
                // Always a left click taking all from a container slot; Paper fills in the real
                // slot type, click and action.
                InventoryClickEvent click = new InventoryClickEvent(player.view, SlotType.CONTAINER, Integer.parseInt(arg), ClickType.LEFT, InventoryAction.PICKUP_ALL);
                server.callEvent(click);
                server.print("[" + player.getName() + " click] " + (click.isCancelled() ? "cancelled" : "allowed"));
                yield null;
            }
            default -> throw new IllegalArgumentException("unknown action " + action);
        };
        // Cancellation is not read back, so nothing is undone; on Paper a cancelled action such as
        // a break or place does not happen.
        if (event != null) {
            server.callEvent(event);
        }
    }

    /** Prints the player's game mode and world, sidebar, boss bars and open inventory. */
    private void look(StandInPlayer player) {
        String name = player.getName();
        server.print("[" + name + " look] " + player.getGameMode() + " in " + player.getWorld().getName());
        for (String line : ((StandInScoreboard) player.getScoreboard()).sidebar()) {
            server.print("[" + name + " sidebar] " + line);
        }
        for (BossBar bar : player.bossBars) {
            server.print("[" + name + " bossbar] " + StandInServer.plain(bar.name()));
        }
        if (player.view != null && player.view.getTopInventory() instanceof StandInInventory inventory) {
            server.print("[" + name + " inventory] " + StandInServer.plain(inventory.title));
            for (int slot = 0; slot < inventory.items.length; slot++) {
                ItemStack item = inventory.items[slot];
                if (item != null) {
                    ItemMeta meta = item.getItemMeta();
                    StringBuilder text = new StringBuilder(meta.displayName() == null ? item.getType().name() : StandInServer.plain(meta.displayName()));
                    if (meta.lore() != null) {
                        meta.lore().forEach(lore -> text.append(" | ").append(StandInServer.plain(lore)));
                    }
                    server.print("[" + name + " inventory] " + slot + ": " + text);
                }
            }
        }
    }
}
