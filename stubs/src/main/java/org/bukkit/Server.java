// Stand-in of the Bukkit server (stubs/): only what BkrBans calls, not the real API.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    /** The online player of that name, else an offline player that only has the name. */
    OfflinePlayer getOfflinePlayer(String name);

    /** The online player of that name, ignoring case, or null. */
    Player getPlayer(String name);

    Collection<? extends Player> getOnlinePlayers();

    int broadcastMessage(String message);
}
