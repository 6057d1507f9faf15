// Plain stand-in for a Minecraft server: loads the plug-in named by plugin.yml and reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent.Result;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
	private final PrintStream out;
	private final int maxPlayers;
	private final CommandSender console;
	private final JavaPlugin plugin;
	private final Map<String, Map<String, String>> commands;
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private final Map<String, StandInPlayer> players = new HashMap<>();
	private final List<Player> online = new ArrayList<>();
	private boolean whitelist;

	@SuppressWarnings("unchecked")
	public StandInServer(File pluginsFolder, int maxPlayers, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		this.maxPlayers = maxPlayers;
		console = message -> out.println("to console: " + message);
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		String name = (String) description.get("name");
		commands = (Map<String, Map<String, String>>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, Logger.getLogger(name), new File(pluginsFolder, name));
		Bukkit.setServer(this);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		new StandInServer(new File("plugins"), Integer.getInteger("max-players", 20), System.out)
				.run(new BufferedReader(new InputStreamReader(System.in)));
	}

	// Reads console lines until "stop" or the end of input, then disables the plug-in
	public void run(BufferedReader in) throws IOException {
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
			String[] words = line.split(" ");
			if (words[0].equals("join")) {
				join(words[1], words.length > 2 && words[2].equals("op"));
			} else if (words[0].equals("quit")) {
				quit(getPlayer(words[1]));
			} else if (words[0].equals("whitelist")) {
				whitelist = words[1].equals("on");
			} else if (words[0].endsWith(":")) {
				command(getPlayer(words[0].substring(0, words[0].length() - 1)), line.substring(words[0].length() + 2));
			} else {
				command(console, line);
			}
		}
		plugin.onDisable();
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Takes only public methods and keeps no priority order; Bukkit also registers non-public
		// handler methods and calls them by priority.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	// Hands a command that plugin.yml lists to the plug-in, and its usage to the sender when that returns false
	private void command(CommandSender sender, String line) {
		String[] words = line.split(" ");
		// A command that plugin.yml does not list is dropped without reply, where a server would
		// answer with an unknown-command text.
		Map<String, String> command = commands.get(words[0]);
		if (command != null && !plugin.onCommand(sender, new Command(words[0]) {}, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(command.getOrDefault("usage", "/<command>").replace("<command>", words[0]));
		}
	}

	// Hands the event to every @EventHandler method that takes its type
	private void fire(PlayerEvent event) {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private void join(String name, boolean op) {
		StandInPlayer player = (StandInPlayer) getOfflinePlayer(name);
		player.op = op;
		// With the whitelist on, every login is refused, since no player can be put on a list
		// here.
		Result result = player.banned ? Result.KICK_BANNED : whitelist ? Result.KICK_WHITELIST
				: online.size() >= maxPlayers ? Result.KICK_FULL : Result.ALLOWED;
		PlayerLoginEvent login = new PlayerLoginEvent(player, result, switch (result) {
			case KICK_BANNED -> "You are banned from this server!";
			case KICK_WHITELIST -> "You are not white-listed on this server!";
			case KICK_FULL -> "The server is full!";
			default -> "";
		});
		fire(login);
		if (login.getResult() != Result.ALLOWED) {
			out.println(name + " was refused: " + login.getKickMessage());
			return;
		}
		online.add(player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
		fire(event);
		if (event.getJoinMessage() != null) {
			broadcastMessage(event.getJoinMessage());
		}
	}

	private void quit(Player player) {
		PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");
		fire(event);
		online.remove(player);
		if (event.getQuitMessage() != null) {
			broadcastMessage(event.getQuitMessage());
		}
	}

	@Override
	public Player getPlayer(String name) {
		// Only an exact, case-insensitive name matches, where Bukkit's getPlayer also accepts a
		// name prefix.
		return online.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		return players.computeIfAbsent(name.toLowerCase(), key -> new StandInPlayer(name));
	}

	@Override
	public int broadcastMessage(String message) {
		for (Player player : online) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
		return online.size();
	}

	private class StandInPlayer implements Player {
		private final String name;
		private boolean op;
		private boolean banned;

		StandInPlayer(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean isOp() {
			return op;
		}

		@Override
		public void sendMessage(String message) {
			out.println("to " + name + ": " + message);
		}

		@Override
		public void kickPlayer(String message) {
			// Fires no kick event before the quit, unlike Bukkit.
			out.println(name + " was kicked: " + message);
			quit(this);
		}

		@Override
		public void setBanned(boolean banned) {
			this.banned = banned;
		}

		@Override
		public Player getPlayer() {
			return online.contains(this) ? this : null;
		}
	}
}
