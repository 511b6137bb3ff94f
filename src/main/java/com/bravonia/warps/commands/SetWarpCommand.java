/*
 * Creates a warp at the calling player's position and world. With one argument the warp has no
 * time window; with three arguments it gets opening and closing world times. The name must not
 * match an existing warp, ignoring case. The new warp goes through a cancellable SetWarpEvent and
 * enters the shared map only if the event is not cancelled. Stored values are either -1/-1 or two
 * distinct times from 0 to 24000, so they also pass the cleanup applied when warps are loaded.
 */
package com.bravonia.warps.commands;

import com.bravonia.warps.Warp;
import com.bravonia.warps.Warps;
import com.bravonia.warps.events.SetWarpEvent;
import com.bravonia.warps.util.MessageFormatter;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class SetWarpCommand implements CommandExecutor {
    private final Warps warps;
    private final MessageFormatter formatter;

    public SetWarpCommand(Warps warps, MessageFormatter formatter) {
        this.warps = warps;
        this.formatter = formatter;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            formatter.checkSend(sender, null, ChatColor.RED + "Only players may execute this command.");
            return true;
        }

        if (!sender.hasPermission(warps.PERM_COMMAND_SETWARP)) {
            formatter.checkSend(sender, null, ChatColor.RED + "Insufficient permissions.");
            return true;
        }

        if (args.length == 0) {
            formatter.checkSend(sender, null, ChatColor.RED + "Invalid syntax.");
            return true;
        }

        // The duplicate check ignores case, so with Spawn stored, spawn is refused. A new key
        // keeps the case the player typed.
        for (Map.Entry<String, Warp> entry : warps.getWarpMap().entrySet()) {
            if (entry.getKey().equalsIgnoreCase(args[0])) {
                formatter.checkSend(sender, null, ChatColor.RED + "Warp \"" + ChatColor.RESET + args[0] + ChatColor.RED + "\" already exists.");
                return true;
            }
        }

        Player player = (Player) sender;

        // Setting both open and close to -1 marks a warp with no time window, and WarpCommand
        // skips its time checks when either value is -1.
        if (args.length == 1) {
            Warp warp = new Warp(player.getUniqueId(),
                    player.getWorld().getUID(),
                    player.getLocation().getX(),
                    player.getLocation().getY(),
                    player.getLocation().getZ(),
                    player.getLocation().getPitch(),
                    player.getLocation().getYaw(),
                    -1,
                    -1);
            // Listeners see the warp before it is stored, and a cancelled event leaves the map
            // unchanged.
            SetWarpEvent setWarpEvent = new SetWarpEvent(player, warp);
            Bukkit.getPluginManager().callEvent(setWarpEvent);

            if (!setWarpEvent.isCancelled()) {
                warps.getWarpMap().put(args[0], warp);
                formatter.checkSend(sender, null, ChatColor.GREEN + "Warp " + ChatColor.RESET + args[0] + ChatColor.GREEN + " established at current location." );
            } else formatter.checkSend(sender, null, ChatColor.RED + "Warp " + ChatColor.RESET + args[0] + ChatColor.RED + " could not be created.");

            return true;
        } else if (args.length == 3) {
           // Both time arguments are validated before either is used, so the later parseInt calls
           // cannot throw. Each must be an integer from 0 to 24000 inclusive, so -5 or dusk is
           // rejected.
           for (int i = 1; i < args.length; i++) {
                try {
                    int time = Integer.parseInt(args[i]);

                    if (time < 0 || time > 24000) {
                        formatter.checkSend(sender, null, ChatColor.RED + "Invalid syntax.");
                        return true;
                    }
                } catch (NumberFormatException e) {
                    formatter.checkSend(sender, null, ChatColor.RED + "Invalid syntax.");
                    return true;
                }
            }

            // Equal times are refused, for example /setwarp gate 6000 6000. Such a warp would also
            // be removed at the next load.
            if (Integer.parseInt(args[1]) == Integer.parseInt(args[2])) {
                formatter.checkSend(sender, null, ChatColor.RED + "Opening and closing must occur at different times.");
                return true;
            }

            Warp warp = new Warp(player.getUniqueId(),
                    player.getWorld().getUID(),
                    player.getLocation().getX(),
                    player.getLocation().getY(),
                    player.getLocation().getZ(),
                    player.getLocation().getPitch(),
                    player.getLocation().getYaw(),
                    Integer.parseInt(args[1]),
                    Integer.parseInt(args[2]));

            SetWarpEvent setWarpEvent = new SetWarpEvent(player, warp);
            Bukkit.getPluginManager().callEvent(setWarpEvent);

            if (!setWarpEvent.isCancelled()) {
                warps.getWarpMap().put(args[0], warp);
                formatter.checkSend(sender, null,ChatColor.GREEN + "Warp " + ChatColor.RESET + args[0] + ChatColor.GREEN + " established at current location with opening and closing times.");
            } else formatter.checkSend(sender, null, ChatColor.RED + "Warp " + ChatColor.RESET + args[0] + ChatColor.RED + " could not be created.");

            return true;
        }

        // Reached with two arguments or with more than three.
        formatter.checkSend(sender, null, ChatColor.RED + "Invalid syntax.");
        return true;
    }
}
