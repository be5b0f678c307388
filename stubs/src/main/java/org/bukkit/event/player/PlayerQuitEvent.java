// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    /**
     * The quit message is discarded; Paper keeps it.
     */
    public PlayerQuitEvent(Player who, Component quitMessage) {
        super(who);
    }
}
