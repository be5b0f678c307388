// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.event;

/** Dispatched by the stand-in server to handlers by parameter type, so no handler lists are kept. */
public abstract class Event {
}
