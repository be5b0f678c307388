// Stand-in for the Paper server (see README): players, worlds, clock, scheduler, events, commands,
// permissions, scoreboards and inventories, doing the work that LastCall asks of them.
package dev.lastcall.standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, BukkitScheduler, ScoreboardManager {
    private final File root;
    private final PrintStream out;
    private final List<World> worlds = List.of(
            new StandInWorld("world", World.Environment.NORMAL),
            new StandInWorld("world_nether", World.Environment.NETHER),
            new StandInWorld("world_the_end", World.Environment.THE_END));
    /** Everyone who ever joined, by lowercase name, so game mode and op stay across a quit. */
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final StandInScoreboard mainScoreboard = new StandInScoreboard();
    private final ConsoleCommandSender console = new ConsoleSender();
    private Map<String, Object> description = Map.of();
    private JavaPlugin plugin;
    private int tick;

    public StandInServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Loads a plugin as a server does: plugin.yml, then the main class, then onEnable. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(Path jarOrFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jarOrFolder.toUri().toURL()}, getClass().getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException(jarOrFolder + " holds no plugin.yml");
        }
        try (InputStream in = yml.openStream()) {
            description = new Yaml().load(in);
        }
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((name, permission) -> permissionDefaults.put(name, String.valueOf(permission.getOrDefault("default", "op"))));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((name, declared) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            commands.put(name.toLowerCase(Locale.ROOT), command);
            Object aliases = declared == null ? null : declared.get("aliases");
            for (Object alias : aliases instanceof List<?> list ? list : aliases == null ? List.of() : List.of(aliases)) {
                commands.put(String.valueOf(alias).toLowerCase(Locale.ROOT), command);
            }
        });
        // Only onEnable runs here, while Paper calls onLoad on the plugin before onEnable.
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        // Only onDisable runs, so handlers and scheduled tasks stay registered, whereas Paper
        // cancels the plugin's tasks and unregisters its listeners when it disables it.
        if (plugin != null) {
            plugin.onDisable();
        }
    }

    public String loadingPluginName() {
        return (String) description.get("name");
    }

    public File pluginsFolder() {
        return new File(root, "plugins");
    }

    /** A command of the plugin by name or alias, or null. */
    public PluginCommand command(String label) {
        return commands.get(label.toLowerCase(Locale.ROOT));
    }

    /** Bukkit's permission defaults: true, false, op or not op; an undeclared permission needs op. */
    boolean permits(boolean op, String permission) {
        return switch (permissionDefaults.getOrDefault(permission, "op").toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op" -> !op;
            default -> op;
        };
    }

    void print(String line) {
        out.println(line);
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    /** The player of that name, whether online or not, or null when they never joined. */
    public StandInPlayer player(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public StandInPlayer join(String name) {
        StandInPlayer player = players.computeIfAbsent(name.toLowerCase(Locale.ROOT),
                key -> new StandInPlayer(this, name, worlds.get(0).getSpawnLocation()));
        if (player.isOnline()) {
            throw new IllegalArgumentException(name + " is already online");
        }
        player.online = true;
        player.setScoreboard(mainScoreboard);
        console.sendMessage(Component.text(player.getName() + " joined the game"));
        callEvent(new PlayerJoinEvent(player, Component.text(player.getName() + " joined the game")));
        return player;
    }

    /** The quit event fires while the player is still online; then they go, with what the client showed. */
    public void quit(StandInPlayer player) {
        callEvent(new PlayerQuitEvent(player, Component.text(player.getName() + " left the game")));
        player.online = false;
        player.view = null;
        player.bossBars.clear();
        console.sendMessage(Component.text(player.getName() + " left the game"));
    }

    @Override
    public List<StandInPlayer> getOnlinePlayers() {
        return players.values().stream().filter(StandInPlayer::isOnline).toList();
    }

    @Override
    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public int getCurrentTick() {
        return tick;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public List<World> getWorlds() {
        return worlds;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return this;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new StandInInventory(owner, InventoryType.CHEST, size, title);
    }

    @Override
    public Scoreboard getMainScoreboard() {
        return mainScoreboard;
    }

    @Override
    public Scoreboard getNewScoreboard() {
        return new StandInScoreboard();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // getMethods finds only public handlers, whereas Paper also registers non-public
        // @EventHandler methods declared in the listener's class; the plugin argument is ignored,
        // and handlers run in registration order with no priorities.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    /** Hands the event to every handler of its type or a supertype; a failing handler does not stop the others. */
    @Override
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    print("error: could not pass " + event.getClass().getSimpleName() + " to " + handler.method());
                    (e.getCause() == null ? e : e.getCause()).printStackTrace();
                }
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 1, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period of zero or below repeats every tick here, whereas Paper runs a task with a
        // negative period only once.
        return schedule(task, delay, Math.max(1, period));
    }

    /** As on Paper, a task never runs inline: a delay under one tick waits for the next tick. */
    private Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, tick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** Advances the clock tick by tick, running what falls due in the order it was scheduled. */
    public void advance(long ticks) {
        for (long i = 0; i < ticks; i++) {
            tick++;
            for (Task task : tasks.stream().filter(t -> t.due <= tick).toList()) {
                if (task.cancelled) {
                    continue;
                }
                if (task.period > 0) {
                    task.due += task.period;
                } else {
                    task.cancelled = true;
                }
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    print("error: a scheduled task failed: " + e);
                    e.printStackTrace();
                }
            }
            tasks.removeIf(t -> t.cancelled);
        }
    }

    private record Handler(Listener listener, Method method) {
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long due;
        private boolean cancelled;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private final class ConsoleSender implements ConsoleCommandSender {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            // Every permission is granted here, whereas Paper's console, being op, is still
            // refused a permission whose default is false or not op unless it is granted.
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            print("[console] " + plain(message));
        }
    }
}
