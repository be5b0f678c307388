// Stand-in for the Paper server's players (see README): prints what reaches the player and keeps
// their game mode, scoreboard, boss bars and open inventory.
package dev.lastcall.standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.scoreboard.Scoreboard;

public final class StandInPlayer extends StandInEntity implements Player {
    private final StandInServer server;
    private final String name;
    final Set<BossBar> bossBars = new LinkedHashSet<>();
    boolean online;
    boolean op;
    InventoryView view;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Scoreboard scoreboard;

    StandInPlayer(StandInServer server, String name, Location spawn) {
        // The id an offline-mode server gives this name, so it is the same on every run.
        super(EntityType.PLAYER, spawn, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.permits(op, permission);
    }

    @Override
    public void sendMessage(Component message) {
        server.print("[" + name + "] " + StandInServer.plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        server.print("[" + name + " actionbar] " + StandInServer.plain(message));
    }

    @Override
    public void showTitle(Title title) {
        server.print("[" + name + " title] " + StandInServer.plain(title.title()) + " | " + StandInServer.plain(title.subtitle()));
    }

    @Override
    public void showBossBar(BossBar bar) {
        bossBars.add(bar);
    }

    @Override
    public void hideBossBar(BossBar bar) {
        bossBars.remove(bar);
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    /**
     * Always null here; Paper returns the player who last killed this one, if any.
     */
    @Override
    public Player getKiller() {
        return null;
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // The old view is replaced without an InventoryCloseEvent, and a cancelled
        // InventoryOpenEvent is ignored; Paper closes the old view first and opens nothing if the
        // open is cancelled.
        view = new StandInInventory.View(this, inventory);
        server.callEvent(new InventoryOpenEvent(view));
        return view;
    }
}
