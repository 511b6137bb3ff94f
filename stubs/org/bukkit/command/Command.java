// Stand-in for Bukkit's Command: what a CommandExecutor is handed.
package org.bukkit.command;

public abstract class Command {
}
