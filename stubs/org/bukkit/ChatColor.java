// Stand-in for Bukkit's chat colours: the ones Warps uses, each giving its colour code.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), DARK_GRAY('8'), GRAY('7'), GREEN('a'), RED('c'), RESET('r'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }

    public static String stripColor(String text) {
        // Removes § with any following character; Bukkit removes only valid codes.
        return text.replaceAll("\u00A7.", "");
    }
}
