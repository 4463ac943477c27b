/*
 * Enforces bans held in the plugin's in-memory bannedPlayers list when players connect. At login,
 * an entry named after the connecting IP or after the lowercased player name refuses the login
 * with a localized message, or is dropped once past its end time. At join, an entry whose stored
 * IP equals the player's address kicks them, and each join also saves the player's address to the
 * custom config. Bukkit runs the MONITOR join handler after the default-priority one, so the
 * address is saved before any IP kick.
 */
package ykt.BeYkeRYkt.BkrBans.listeners;

import java.util.Date;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;

import ykt.BeYkeRYkt.BkrBans.BkrBans;
import ykt.BeYkeRYkt.BkrBans.util.Banlist;
import ykt.BeYkeRYkt.BkrBans.util.Colors;
import ykt.BeYkeRYkt.BkrBans.util.MemStorage;

public class PlayerListener implements Listener {

	public BkrBans plugin;

	public PlayerListener(BkrBans instance) {

		plugin = instance;
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerLogin(PlayerLoginEvent ev) {

		Player player = ev.getPlayer();
		String ip = ev.getAddress().getHostAddress();
		for (int i = 0; i < plugin.bannedPlayers.size(); i++) {

			Banlist e = plugin.bannedPlayers.get(i);

			if(e.name.equals(ip.toLowerCase())) {
				boolean tempipban = false;
				long tempTime = e.endTime;
				// An end time of zero or less means no expiry. In this branch only a positive,
				// unexpired end time produces a message; otherwise the same entry is checked again
				// by name below.
				if (tempTime > 0) {
					long now = System.currentTimeMillis() / 1000L;
					long diff = tempTime - now;

					// An expired entry is dropped from memory only, and the walk goes on with the
					// entry that takes its place.
					if (diff <= 0) {
						plugin.bannedPlayers.remove(i--);
						continue;
					}
					tempipban = true;
				}
				Date date = new Date();
				// End times are kept in epoch seconds, so they are scaled to milliseconds:
				// 1,003,600 becomes 1,003,600,000.
				date.setTime(tempTime * 1000L);

				String kickerMsg = null;

				if (tempipban) {
					kickerMsg = MemStorage.locale.get("LOGIN_TIME_IPBAN");
					kickerMsg = kickerMsg.replace("%TIME%", date.toString()).replace("%REASON%", e.reason);

					kickerMsg = Colors.all(kickerMsg);
				}

				if (kickerMsg != null) {
					ev.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickerMsg);
					return;
				}
			}

			if (e.name.equals(player.getName().toLowerCase())) {
				long tempTime = e.endTime;
				boolean tempban = false;
				if (tempTime > 0) {
					long now = System.currentTimeMillis() / 1000L;
					long diff = tempTime - now;

					if (diff <= 0) {
						plugin.bannedPlayers.remove(i--);
						continue;
					}
					tempban = true;
				}

				Date date = new Date();
				date.setTime(tempTime * 1000L);

				String kickerMsg = null;

				if (tempban) {
					kickerMsg = MemStorage.locale.get("LOGIN_TEMPBAN");
					kickerMsg = kickerMsg.replace("%TIME%", date.toString()).replace("%REASON%", e.reason);

					kickerMsg = Colors.all(kickerMsg);
				} else if (e.type == 0) {
					kickerMsg = MemStorage.locale.get("LOGIN_BAN");
					kickerMsg = kickerMsg.replace("%TIME%", date.toString()).replace("%REASON%", e.reason);

					kickerMsg = Colors.all(kickerMsg);
				} else if (e.type == 1) {
					kickerMsg = MemStorage.locale.get("LOGIN_IPBAN");
					kickerMsg = kickerMsg.replace("%TIME%", date.toString()).replace("%REASON%", e.reason);
					kickerMsg = Colors.all(kickerMsg);
				}
				
				if (kickerMsg != null) {

					ev.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickerMsg);
					return;
				}

			}

			
		}

	}

	@EventHandler
	public void onPlayerJoinIP(PlayerJoinEvent ev) {
		Player player = ev.getPlayer();
		String pname = player.getName().toLowerCase();
		plugin.getCustomConfig().set("ip."+pname,player.getAddress().getAddress().getHostAddress());
		plugin.saveCustomConfig();
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerJoin(PlayerJoinEvent ev) {
		Player player = ev.getPlayer();
		String ip = player.getAddress().getAddress().getHostAddress();

		for (int i=0;i<plugin.bannedPlayers.size();i++) {
			Banlist e = plugin.bannedPlayers.get(i);
			// Matching here looks only at the stored IP, not at end time or type, and stops at the
			// first match.
			if(e.IP != null) {
				if(e.IP.equals(ip)) {
					String kickerMsg = MemStorage.locale.get("LOGIN_IPBAN");
					kickerMsg = Colors.all(kickerMsg);
					ev.setJoinMessage(kickerMsg);
					player.kickPlayer(kickerMsg);
					// When the banned IP arrives under a different name, that name is recorded
					// with the address in the database.
					if(!e.name.equals(player.getName().toLowerCase())) {plugin.database.updateAddress(player.getName().toLowerCase(),ip);}
					return;
				}
			}
		}
		
	}
}
