// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK,
    RIGHT_CLICK_BLOCK
}
