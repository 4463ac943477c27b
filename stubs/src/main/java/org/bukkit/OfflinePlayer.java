// Stand-in of the Bukkit server (stubs/): only what BkrBans calls, not the real API.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
