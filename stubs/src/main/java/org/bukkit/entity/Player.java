// Stand-in of the Bukkit server (stubs/): only what BkrBans calls, not the real API.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
    InetSocketAddress getAddress();

    void kickPlayer(String message);
}
