// Stand-in of the Bukkit server (stubs/): only what BkrBans calls, not the real API.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
