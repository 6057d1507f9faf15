/*
 * Replaces the server's join, quit, login-refusal, kick, ban and pardon texts with messages read
 * from the plugin config. onEnable registers the class as its own event listener and writes
 * default texts into the config. Each handler then reads a text by key, turns &-codes into color
 * codes with ConfigColor and fills %...% placeholders with player names. The affected player's op
 * status picks between an Op key and a NotOp key. The kick, ban and pardon commands go through
 * onCommand, which acts only for op senders who give exactly one name.
 */
package me.sylalin.Lucke1234.Announcements.Binary;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Announcements extends JavaPlugin implements Listener {

	/**
	 * Set in onEnable and used again by onDisable; it stays null until onEnable reaches the
	 * getLogger call.
	 */
	Logger log;

	// Registers the events, loads the config and logs the enable messages
	@Override
	public void onEnable() {
		registerEvents();
		loadConfig();
		log = getLogger();
		log.info("Updated by devalpha!");
		log.info("V0.7-DEV by devalpha and devbeta enabled");
	}

	// Register the Plugin Events
	private void registerEvents() {
		// The plugin is passed as both listener and owner, so every @EventHandler method below is
		// hooked up under this plugin.
		getServer().getPluginManager().registerEvents(this, this);
	}


	// This Messages comes when the Plugins is stopped
	@Override
	public void onDisable() {
		log.info("V0.7-DEV by devalpha and devbeta disabled!");

	}

	/**
	 * Pairs each message key with a default text and writes any missing ones to the config file,
	 * so a server owner can edit every text the handlers use.
	 */
	private void loadConfig() {

		// Placeholders in these texts are filled in by the handlers: %name% on join and quit,
		// %kickername%/%kickedname% for kick, %bannername%/%bannedname% for ban,
		// %pardonername%/%pardonedname% for pardon.
		String OpJoinPL = "Messages.Join.Op.MessageToPlayer";
		getConfig().addDefault(OpJoinPL, "Welcome to the server %name%! You are Op!");
		String OpJoinMsg = "Messages.Join.Op.MessageToAllPlayers";
		getConfig().addDefault(OpJoinMsg, "The Op %name% has joined the server!");
		String JoinPL = "Messages.Join.NotOp.MessageToPlayer";
		getConfig().addDefault(JoinPL, "Welcome to the server %name%!");
		String JoinMsg = "Messages.Join.NotOp.MessageToAllPlayers";
		getConfig().addDefault(JoinMsg, "%name% has joined the server!");
		String LeftOpMsg = "Messages.Left.Op.MessageToAllPlayers";
		getConfig().addDefault(LeftOpMsg, "The Op %name% has left the server!");
		String LeftMsg = "Messages.Left.NotOp.MessageToAllPlayers";
		getConfig().addDefault(LeftMsg, "%name% has left the server!");
		String KOpPL = "Messages.Kick.Op.MessageToPlayer";
		getConfig().addDefault(KOpPL, "Kicked by %kickername%!");
		String KOpMsg = "Messages.Kick.Op.MessageToAllPlayers";
		getConfig().addDefault(KOpMsg, "The Op %kickedname% has been kicked by %kickername%");
		String KPL = "Messages.Kick.NotOp.MessageToPlayer";
		getConfig().addDefault(KPL, "You are kicked by %kickername%");
		String KMsg = "Messages.Kick.NotOp.MessageToAllPlayers";
		getConfig().addDefault(KMsg, "%kickedname% was been kicked by %kickername%");
		String BOpPL = "Messages.Ban.Op.MessageToPlayer";
		getConfig().addDefault(BOpPL, "You are banned by %bannername%!");
		String BOpMsg = "Messages.Ban.Op.MessageToAllPlayers";
		getConfig().addDefault(BOpMsg, "The Op %bannedname% has been banned by %bannername%.");
		String BPL = "Messages.Ban.NotOp.MessageToPlayer";
		getConfig().addDefault(BPL, "You are banned by %bannername%!");
		String Btry = "Messages.Ban.NotOp.MessageToPlayerWhenHeTryToJoin";
		getConfig().addDefault(Btry, "You are banned!");
		String BMsg = "Messages.Ban.NotOp.MessageToAllPlayers";
		getConfig().addDefault(BMsg, "%bannedname% are banned by %bannername%");
		String POpMsg = "Messages.Pardon.Op.MessageToAllPlayers";
		getConfig().addDefault(POpMsg, "The Op %pardonedname% are pardoned by %pardonername%");
		String PMsg = "Messages.Pardon.NotOp.MessageToAllPlayers";
		getConfig().addDefault(PMsg, "%pardonedname% are pardoned by %pardonername%");
		String StOpPL = "Messages.ServerStop.Op.MessageToPlayer";
		getConfig().addDefault(StOpPL, "ServerStop");
		String FSPL = "Messages.FullServer.NotOp.MessageToPlayer";
		getConfig().addDefault(FSPL, "This server is full!");
		String WPL = "Messages.NotOnWhitelist.NotOp.MessageToPlayer";
		getConfig().addDefault(WPL, "You are not on the Whitelist!");

		// copyDefaults copies only keys the file lacks, so texts the owner already changed are
		// kept when saveConfig writes the file.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	// Turns &-color codes from the config into section-sign color codes
	public String ConfigColor(String s) {
		// $2 is the single code character after the ampersand, so "&cHi" becomes a section sign
		// followed by "cHi". Only digits and lowercase a to f match; "&C" or "&l" stay as they
		// are.
		s = s.replaceAll("(&([a-f0-9]))", "\u00a7$2");
		s = s.replaceAll("(\u00a7([a-f0-9]))", "\u00a7$2");
		return s;
	}
	


	// This event is create if a Player has joined the server
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		// The op check picks the key branch. With the defaults, an op named Steve sees "Welcome to
		// the server Steve! You are Op!" and everyone else sees "The Op Steve has joined the
		// server!".
		Player player = event.getPlayer();
		if (player.isOp()){
			// The key holds no & code or placeholder, so it passes through ConfigColor and
			// replaceAll unchanged. getString falls back to the default from loadConfig when the
			// key is missing from the file.
			String OpJoinPL = getConfig().getString(ConfigColor("Messages.Join.Op.MessageToPlayer").replaceAll("%name%", player.getName()));
			String OpJoinMsg = getConfig().getString(ConfigColor("Messages.Join.Op.MessageToAllPlayers").replaceAll("%name%", player.getName()));
			// Coloring happens before the name is put in, so the player's name itself is never
			// scanned for &-codes.
			player.sendMessage(ConfigColor(OpJoinPL).replaceAll("%name%", player.getName()));
			// Setting the join message replaces the line the server would broadcast to all
			// players, rather than adding a second one.
			event.setJoinMessage(ConfigColor(OpJoinMsg).replaceAll("%name%", player.getName()));
		} else {
			String JoinPL = getConfig().getString(ConfigColor("Messages.Join.NotOp.MessageToPlayer").replaceAll("%name%", player.getName()));
			String JoinMsg = getConfig().getString(ConfigColor("Messages.Join.NotOp.MessageToAllPlayers").replaceAll("%name%", player.getName()));
			player.sendMessage(ConfigColor(JoinPL).replaceAll("%name%", player.getName()));
			event.setJoinMessage(ConfigColor(JoinMsg).replaceAll("%name%", player.getName()));
		}
	}

	// This event is create if a Player has quit the server
	@EventHandler
	public void onPlayerLeft(PlayerQuitEvent event) {
		// Works like onPlayerJoin, but there is only a text for all players, set as the quit
		// message the server broadcasts.
		Player player = event.getPlayer();
		if (player.isOp()){
			String LeftOpMsg = getConfig().getString(ConfigColor("Messages.Left.Op.MessageToAllPlayers").replaceAll("%name%", player.getName()));
			event.setQuitMessage(ConfigColor(LeftOpMsg).replaceAll("%name%", player.getName()));
		}else{
			String LeftMsg = getConfig().getString(ConfigColor("Messages.Left.NotOp.MessageToAllPlayers").replaceAll("%name%", player.getName()));
			event.setQuitMessage(ConfigColor(LeftMsg).replaceAll("%name%", player.getName()));
		}
	}

	// Replaces the kick message when a Player tries to connect to the server
	// but is not allowed to connect
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event) {
		// Only the three refusal results get new texts. Any other result, such as an allowed
		// login, keeps the server's own message.
		switch (event.getResult()) {
		case KICK_FULL:
			// These texts have no placeholders, so only color codes are applied to them.
			String FSPL = getConfig().getString(ConfigColor("Messages.FullServer.NotOp.MessageToPlayer"));
			event.setKickMessage(ConfigColor(FSPL));
			break;
		case KICK_BANNED:
			String Btry = getConfig().getString(ConfigColor("Messages.Ban.NotOp.MessageToPlayerWhenHeTryToJoin"));
			event.setKickMessage(ConfigColor(Btry));
			break;
		case KICK_WHITELIST:
			String WPL = getConfig().getString(ConfigColor("Messages.NotOnWhitelist.NotOp.MessageToPlayer"));
			event.setKickMessage(ConfigColor(WPL));
			break;
		default:
			break;
		}
	}

	// Handles the kick, ban and pardon commands with the configured messages
	public boolean onCommand(final CommandSender sender, final Command cmd, final String Label, final String[] args){
		// Only a player can use these commands; a console or other sender gets the notice at the
		// end instead.
		if (sender instanceof Player){
			final Player player = (Player) sender;
			// Only the first argument names the target. For kick and ban getPlayer looks among online
			// players, so a missing argument or an offline name gives null; pardon finds any player.
			final OfflinePlayer target = args.length == 0 ? null : cmd.getName().equalsIgnoreCase("pardon") ? Bukkit.getServer().getOfflinePlayer(args[0]) : Bukkit.getServer().getPlayer(args[0]);
			// Returning false makes the server print the command's usage text. That happens when
			// no name is given, or when kick or ban names a player who is not online.
			if (target == null) {
				return false;
			}
			// A non-op sender, or a name followed by extra arguments, skips every branch. The
			// method still ends with true, so nothing is shown.
			if (cmd.getName().equalsIgnoreCase("kick") && player.isOp() && args.length == 1) {
				if (target.isOp()){
					String KOpPL = getConfig().getString(ConfigColor("Messages.Kick.Op.MessageToPlayer").replaceAll("%kickername%", player.getName()).replaceAll("%kickedname%", target.getName()));
					String KOpMsg = getConfig().getString(ConfigColor("Messages.Kick.Op.MessageToAllPlayers").replaceAll("%kickername%", player.getName()).replaceAll("%kickedname%", target.getName()));
					// target came from getPlayer here, so getPlayer returns the online player to
					// disconnect with the colored text. For example, the default text becomes
					// "Kicked by Alex!" when Alex runs the command.
					target.getPlayer().kickPlayer(ConfigColor(KOpPL).replaceAll("%kickername%", player.getName()).replaceAll("%kickedname%", target.getName()));
					Bukkit.getServer().broadcastMessage(	ConfigColor(KOpMsg).replaceAll("%kickername%", player.getName()).replaceAll("%kickedname%", target.getName()));
				}else{
					String KPL = getConfig().getString(ConfigColor("Messages.Kick.NotOp.MessageToPlayer").replaceAll("%kickername%", player.getName()).replaceAll("%kickedname%", target.getName()));
					String KMsg = getConfig().getString(ConfigColor("Messages.Kick.NotOp.MessageToAllPlayers").replaceAll("%kickername%", player.getName()).replaceAll("%kickedname%", target.getName()));
					target.getPlayer().kickPlayer(ConfigColor(KPL).replaceAll("%kickername%", player.getName()).replaceAll("%kickedname%", target.getName()));
					Bukkit.getServer().broadcastMessage(	ConfigColor(KMsg).replaceAll("%kickername%", player.getName()).replaceAll("%kickedname%", target.getName()));
				}
			}
			// Runs in a fixed order: disconnect with the ban text, set the ban flag, then tell
			// everyone.
			if (cmd.getName().equalsIgnoreCase("ban") && player.isOp() && args.length == 1) {
				if (target.isOp()){
					String BOpPL = getConfig().getString(ConfigColor("Messages.Ban.Op.MessageToPlayer").replaceAll("%bannername%", player.getName()).replaceAll("%bannedname%", target.getName()));
					String BOpMsg = getConfig().getString(ConfigColor("Messages.Ban.Op.MessageToAllPlayers").replaceAll("%bannername%", player.getName()).replaceAll("%bannedname%", target.getName()));
					target.getPlayer().kickPlayer(ConfigColor(BOpPL).replaceAll("%bannername%", player.getName()).replaceAll("%bannedname%", target.getName()));
					// The ban flag is what makes later logins end in the KICK_BANNED result, which
					// onPlayerLogin answers with the MessageToPlayerWhenHeTryToJoin text.
					target.setBanned(true);
					Bukkit.getServer().broadcastMessage(ConfigColor(BOpMsg).replaceAll("%bannername%", player.getName()).replaceAll("%bannedname%", target.getName()));
				} else {
					String BPL = getConfig().getString(ConfigColor("Messages.Ban.NotOp.MessageToPlayer").replaceAll("%bannername%", player.getName()).replaceAll("%bannedname%", target.getName()));
					String BMsg = getConfig().getString(ConfigColor("Messages.Ban.NotOp.MessageToAllPlayers").replaceAll("%bannername%", player.getName()).replaceAll("%bannedname%", target.getName()));
					target.getPlayer().kickPlayer(ConfigColor(BPL).replaceAll("%bannername%", player.getName()).replaceAll("%bannedname%", target.getName()));
					target.setBanned(true);
					Bukkit.getServer().broadcastMessage(ConfigColor(BMsg).replaceAll("%bannername%", player.getName()).replaceAll("%bannedname%", target.getName()));
				}
			}
			if (cmd.getName().equalsIgnoreCase("pardon") && player.isOp() && args.length == 1) {
				if (target.isOp()){
					// The pardon text is broadcast before the ban flag is cleared. The target came
					// from getOfflinePlayer, so a banned player who is offline can be pardoned.
					String POpMsg = getConfig().getString(ConfigColor("Messages.Pardon.Op.MessageToAllPlayers").replaceAll("%pardonername%", player.getName()).replaceAll("%pardonedname%", target.getName()));
					Bukkit.getServer().broadcastMessage(ConfigColor(POpMsg).replaceAll("%pardonername%", player.getName()).replaceAll("%pardonedname%", target.getName()));
					target.setBanned(false);
				} else {
					// A non-op target gets the same pardon as an op target; only the broadcast
					// text differs.
					String PMsg = getConfig().getString(ConfigColor("Messages.Pardon.NotOp.MessageToAllPlayers").replaceAll("%pardonername%", player.getName()).replaceAll("%pardonedname%", target.getName()));
					Bukkit.getServer().broadcastMessage(ConfigColor(PMsg).replaceAll("%pardonername%", player.getName()).replaceAll("%pardonedname%", target.getName()));
					target.setBanned(false);
				}
			}
		}else{
			// Reached for any non-player sender, whichever of the three commands was used.
			sender.sendMessage("This function is some in the next build implemented!");
		}
		// A handled or skipped command returns true, so the server shows no usage text.
		return true;
	}
}
