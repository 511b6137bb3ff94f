package com.bravonia.warps.util;

import com.bravonia.warps.Warps;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class MessageFormatter {
	private final Warps warps;
	
	/**
	 * Create instance to easily check if there is a need to suppress a message.
	 * 
	 * @param warps Instance of Warps plugin.
	 */
	public MessageFormatter(Warps warps) {
		this.warps = warps;
	}
	
	/**
	 * Sends specified message through specified chat channel if there is no silence warranted.
	 * 
	 * @param sender A CommandSender to send feedback if required.
	 * @param player A Player to send the message to if there is no sender.
	 * @param message String to send via chat.
	 */
	public void checkSend(CommandSender sender, Player player, String message) {
		
		// Silence drops every message, including permission and syntax errors.
		if(warps.getSilence()) {
			return;
		}
		
		// The sender takes precedence over the player. With both null, nothing is sent.
		if(sender != null) {
			sender.sendMessage(message);
			return;
		}
		
		if(player != null) {
			player.sendMessage(message);
			return;
		}
	}
}
