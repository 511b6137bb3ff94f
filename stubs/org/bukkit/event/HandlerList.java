// Stand-in for Bukkit's HandlerList: one per event type; the PluginManager keeps the listeners
// registered under it.
package org.bukkit.event;

public final class HandlerList {
}
