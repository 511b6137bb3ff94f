/*
 * Teleports either the sender (one argument) or one online player matched by name (two arguments)
 * to a named warp. Both branches follow the same path: a permission check, an opt-out list check,
 * a case-insensitive warp lookup, a check that the warp's world is loaded, a time-window check,
 * then a cancellable WarpEvent and the teleport. Permissions are per warp name. The window check
 * is skipped when the warp has no window or when the sender holds the bypass node.
 */
package com.bravonia.warps.commands;

import com.bravonia.warps.Warp;
import com.bravonia.warps.Warps;
import com.bravonia.warps.events.WarpEvent;
import com.bravonia.warps.util.MessageFormatter;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class WarpCommand implements CommandExecutor {
    private final Warps warps;
    private final MessageFormatter formatter;

    public WarpCommand(Warps warps, MessageFormatter formatter) {
        this.warps = warps;
        this.formatter = formatter;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            formatter.checkSend(sender, null, ChatColor.RED + "Only players may execute this command.");
            return true;
        }

        if (args.length == 1) {
            // The node is built from the name as typed, so /warp Spawn needs
            // warps.command.warp.Spawn, while the lookup below ignores case.
            if (!sender.hasPermission(warps.PERM_COMMAND_WARP + "." + args[0])) {
                formatter.checkSend(sender, null, ChatColor.RED + "Insufficient permissions.");
                return true;
            }

            // A sender whose UUID is in the shared player list is refused before any warp is
            // looked up.
            if (warps.getPlayerList().contains(((Player) sender).getUniqueId())) {
                formatter.checkSend(sender, null, ChatColor.RED + "You have toggled warping off.");
                return true;
            }

            for (Map.Entry<String, Warp> entry : warps.getWarpMap().entrySet()) {
                if (entry.getKey().equalsIgnoreCase(args[0])) {
                    Warp warp = entry.getValue();

                    // A null result means the warp's world is not loaded, and the getWorld calls
                    // in the time check and teleport below rely on this test passing.
                    if (Bukkit.getWorld(entry.getValue().getWorldUUID()) == null) {
                        formatter.checkSend(sender, null, ChatColor.RED + "Destination " + ChatColor.RESET + entry.getKey() + ChatColor.RED + " is currently unavailable.");
                        return true;
                    }

                    //If open/close specified and not bypassed
                    if (warp.getOpen() != -1 && warp.getClose() != -1 && !sender.hasPermission(warps.PERM_WARP_BYPASS)) {
                        //If open < close
                        if (warp.getOpen() < warp.getClose() && (warp.getOpen() > Bukkit.getWorld(warp.getWorldUUID()).getTime()
                                        || warp.getClose() < Bukkit.getWorld(warp.getWorldUUID()).getTime())) {
                            // Reached when the window does not wrap and the world time lies
                            // outside open to close. With open=1000 and close=13000, a time of 500
                            // or 14000 is refused, while 1000 through 13000 is allowed.
                            formatter.checkSend(sender, null, ChatColor.RED + "Destination " + ChatColor.RESET + entry.getKey() + ChatColor.RED + " is currently closed.");
                            return true;
                        } else if (warp.getOpen() > warp.getClose() && (warp.getOpen() > Bukkit.getWorld(warp.getWorldUUID()).getTime()
                                        && warp.getClose() < Bukkit.getWorld(warp.getWorldUUID()).getTime())) {
                            // When open is later than close, the window wraps past the end of the
                            // day, so it is closed only strictly between close and open. With
                            // open=13000 and close=1000, a time of 5000 is refused, while 20000 or
                            // 500 is allowed.
                            formatter.checkSend(sender, null, ChatColor.RED + "Destination " + ChatColor.RESET + entry.getKey() + ChatColor.RED + " is currently closed.");
                            return true;
                        }
                    }

                    // The event fires only after every check passes, and a listener that cancels
                    // it stops the teleport.
                    WarpEvent warpEvent = new WarpEvent((Player) sender, warp);
                    Bukkit.getPluginManager().callEvent(warpEvent);

                    // Location takes yaw before pitch, matching the order of the getters passed
                    // here.
                    if (!warpEvent.isCancelled()) {
                        ((Player) sender).teleport(new Location(Bukkit.getWorld(warp.getWorldUUID()),
                                                    warp.getX(),
                                                    warp.getY(),
                                                    warp.getZ(),
                                                    warp.getYaw(),
                                                    warp.getPitch()));
                        formatter.checkSend(sender, null, ChatColor.GREEN + "Welcome to " + ChatColor.RESET + entry.getKey() + ChatColor.GREEN + ".");
                    } else formatter.checkSend(sender, null, ChatColor.RED + "Destination " + ChatColor.RESET + entry.getKey() + ChatColor.RED + " could not be accessed.");

                    return true;
                }
            }

            // Reached only when no key matches the name, ignoring case.
            formatter.checkSend(sender, null, ChatColor.RED + "Destination \"" + ChatColor.RESET + args[0] + ChatColor.RED + "\" does not exist.");
            return true;
        } else if (args.length == 2) {
            // Warping someone else needs the per-warp node plus .others, for example
            // warps.command.warp.Spawn.others. The bypass node checked later is also tested on the
            // sender, not on the target.
            if (!sender.hasPermission(warps.PERM_COMMAND_WARP + "." + args[0] + ".others")) {
                formatter.checkSend(sender, null, ChatColor.RED + "Insufficient permissions.");
                return true;
            }

            // matchPlayer can return several online players for a partial name, so exactly one
            // match is required.
            List<Player> players = Bukkit.matchPlayer(args[1]);

            if (players.size() == 0) {
                formatter.checkSend(sender, null, ChatColor.RED + "No players found matching " + ChatColor.RESET + args[1] + ChatColor.RED + ".");
                return true;
            } else if (players.size() > 1) {
                formatter.checkSend(sender, null, ChatColor.RED + "Multiple players found matching " + ChatColor.RESET + args[1] + ChatColor.RED + ".");
                return true;
            }

            // The opt-out is tested against the target, so a player in the list cannot be warped
            // by others either.
            if (warps.getPlayerList().contains(players.get(0).getUniqueId())) {
                formatter.checkSend(sender, null, ChatColor.RED + "Player " + ChatColor.RESET + players.get(0).getName() + ChatColor.RED + " has toggled warping off.");
                return true;
            }

            for (Map.Entry<String, Warp> entry : warps.getWarpMap().entrySet()) {
                if (entry.getKey().equalsIgnoreCase(args[0])) {
                    Warp warp = entry.getValue();

                    // Same unloaded-world check as the one-argument branch.
                    if (Bukkit.getWorld(entry.getValue().getWorldUUID()) == null) {
                        formatter.checkSend(sender, null, ChatColor.RED + "Destination " + ChatColor.RESET + entry.getKey() + ChatColor.RED + " is currently unavailable.");
                        return true;
                    }

                //If open/close specified and not bypassed
                    if (warp.getOpen() != -1 && warp.getClose() != -1 && !sender.hasPermission(warps.PERM_WARP_BYPASS)) {
                        //If open < close
                        if (warp.getOpen() < warp.getClose() && (warp.getOpen() > Bukkit.getWorld(warp.getWorldUUID()).getTime()
                                || warp.getClose() < Bukkit.getWorld(warp.getWorldUUID()).getTime())) {
                            // Same window rules as the one-argument branch, judged by the time in
                            // the warp's world.
                            formatter.checkSend(sender, null, ChatColor.RED + "Destination " + ChatColor.RESET + entry.getKey() + ChatColor.RED + " is currently closed.");
                            return true;
                        } else if (warp.getOpen() > warp.getClose() && (warp.getOpen() > Bukkit.getWorld(warp.getWorldUUID()).getTime()
                                && warp.getClose() < Bukkit.getWorld(warp.getWorldUUID()).getTime())) {
                            formatter.checkSend(sender, null, ChatColor.RED + "Destination " + ChatColor.RESET + entry.getKey() + ChatColor.RED + " is currently closed.");
                            return true;
                        }
                    }

                    WarpEvent warpEvent = new WarpEvent(players.get(0), warp);
                    Bukkit.getPluginManager().callEvent(warpEvent);

                    if (!warpEvent.isCancelled()) {
                        players.get(0).teleport(new Location(Bukkit.getWorld(warp.getWorldUUID()),
                                warp.getX(),
                                warp.getY(),
                                warp.getZ(),
                                warp.getYaw(),
                                warp.getPitch()));

                        // This is a reference comparison: when the target is the sender, only the
                        // welcome message below is sent.
                        if (players.get(0) != sender)
                            formatter.checkSend(sender, null,  ChatColor.GREEN + "Warped " + ChatColor.RESET + players.get(0).getName() + ChatColor.GREEN + " to " + ChatColor.RESET + entry.getKey() + ChatColor.GREEN + ".");
                        formatter.checkSend(null, players.get(0), ChatColor.GREEN + "Welcome to " + ChatColor.RESET + entry.getKey() + ChatColor.GREEN + ".");
                    } else formatter.checkSend(sender, null, ChatColor.RED + "Destination " + ChatColor.RESET + entry.getKey() + ChatColor.RED + " could not be accessed by " + ChatColor.RESET + players.get(0).getName() + ChatColor.RED + ".");

                    return true;
                }
            }

            formatter.checkSend(sender, null, ChatColor.RED + "Destination \"" + ChatColor.RESET + args[0] + ChatColor.RED + "\" does not exist.");
            return true;
        }

        formatter.checkSend(sender, null, ChatColor.RED + "Invalid syntax.");
        return true;
    }
}
