/*
 * Lets a player switch warps off or on for themselves by adding or removing their UUID in the
 * plugin's player list. A player who is in that list is told they may not warp or be warped.
 * Senders that are not players are refused before the permission check.
 */
package com.bravonia.warps.commands;

import com.bravonia.warps.Warps;
import com.bravonia.warps.util.MessageFormatter;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class WarpToggleCommand implements CommandExecutor {
	private final Warps warps;
	private final MessageFormatter formatter;
	
	/**
	 * Creates an executor for the /warptoggle command.
	 * 
	 * @param warps Instance of main Warps plugin class
	 */
	public WarpToggleCommand(Warps warps, MessageFormatter formatter) {
		this.warps = warps;
		this.formatter = formatter;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Check if player
		if(!(sender instanceof Player)) {
			formatter.checkSend(sender, null, ChatColor.RED + "Only players may execute this command.");
			return true;
		}
		
		// Check permission
		if(!sender.hasPermission(warps.PERM_COMMAND_WARPTOGGLE)) {
			formatter.checkSend(sender, null, ChatColor.RED + "Insufficient permissions.");
			return true;
		}
		
		// Add or remove player from list depending on list inclusion
		if(!warps.getPlayerList().contains(((Player)sender).getUniqueId())) {
			warps.getPlayerList().add(((Player) sender).getUniqueId());
			formatter.checkSend(sender, null, ChatColor.RED + "Warps toggled off. You may not warp or be warped.");
		} else {
			warps.getPlayerList().remove(((Player) sender).getUniqueId());
			formatter.checkSend(sender, null, ChatColor.GREEN + "Warps toggled on. You may warp or be warped.");
		}
		
		return true;
	}
}
