// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit;

/** Kept so that Tag erases to the same signature as on Paper. */
public interface Keyed {
}
