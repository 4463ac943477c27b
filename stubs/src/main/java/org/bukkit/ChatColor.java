// Stand-in of the Bukkit server (stubs/): only what BkrBans calls, not the real API.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), GREEN('a');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
