/*
 * Runs the plug-in end to end in the test server, with a fresh temporary folder as the plug-ins
 * folder for each test. A test may write Announcements/config.yml first, then feeds console lines
 * to run: joins with an optional op flag, quits, whitelist switches and player lines such as
 * alice: /kick bob. The printed lines, each prefixed with its receiver, are compared whole or
 * checked with Hamcrest matchers.
 */
package me.sylalin.Lucke1234.Announcements.Binary;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.endsWith;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

public class AnnouncementsTest {

	/**
	 * config writes under Announcements, which must match the plug-in name in plugin.yml.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Starts the stand-in server with the plug-in, types the console lines and returns what it printed
	private String run(int maxPlayers, String... lines) throws Exception {
		// UTF-8 on both ends keeps the section sign in colour codes intact.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new StandInServer(folder.getRoot(), maxPlayers, new PrintStream(out, true, "UTF-8"))
				.run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString("UTF-8");
	}

	/**
	 * Must be called before run, since the server constructor already enables the plug-in, which
	 * reads this file.
	 */
	private File config(String text) throws Exception {
		File file = new File(folder.getRoot(), "Announcements/config.yml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void enablingWritesEveryKeyAndKeepsAnEditedValue() throws Exception {
		File file = config("Messages:\n  Join:\n    Op:\n      MessageToPlayer: Hi %name%\n");
		run(20, "stop");
		// With (?m) each line start can match, so this counts indented keys that have a value on
		// their own line, not top-level or section keys such as Messages: or Join:.
		Matcher leaf = Pattern.compile("(?m)^ +\\w+: \\S").matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		int keys = 0;
		while (leaf.find()) {
			keys++;
		}
		// Twenty leaf keys must be written, the edited one among them.
		assertEquals(20, keys);
		FileConfiguration saved = new FileConfiguration();
		saved.load(file);
		// The edited text survives, while a key absent from the written file reads back with its
		// default.
		assertEquals("Hi %name%", saved.getString("Messages.Join.Op.MessageToPlayer"));
		assertEquals("This server is full!", saved.getString("Messages.FullServer.NotOp.MessageToPlayer"));
	}

	@Test
	public void joinAndQuitForAnOpAndANonOp() throws Exception {
		// A quit is broadcast after the player is taken offline, so alice's leave text reaches
		// only bob and the console, and bob's reaches only the console.
		assertEquals("""
				to alice: Welcome to the server alice! You are Op!
				to alice: The Op alice has joined the server!
				to console: The Op alice has joined the server!
				to bob: Welcome to the server bob!
				to alice: bob has joined the server!
				to bob: bob has joined the server!
				to console: bob has joined the server!
				to bob: The Op alice has left the server!
				to console: The Op alice has left the server!
				to console: bob has left the server!
				""", run(20, "join alice op", "join bob", "quit alice", "quit bob"));
	}

	@Test
	public void refusedLoginsGetTheirConfiguredTexts() throws Exception {
		// With one slot, alice fills the server and bob is refused as full; turning the whitelist
		// on then refuses carol, each with a configured text.
		assertEquals("""
				to alice: Welcome to the server alice!
				to alice: alice has joined the server!
				to console: alice has joined the server!
				bob was refused: This server is full!
				carol was refused: You are not on the Whitelist!
				""", run(1, "join alice", "join bob", "whitelist on", "join carol"));
	}

	@Test
	public void onlyLowercaseColourCodesAreTurned() throws Exception {
		config("Messages:\n  Join:\n    NotOp:\n      MessageToPlayer: '&cHi %name% &C&k'\n");
		// &c becomes the section-sign code, while &C and &k stay as typed.
		assertThat(run(20, "join bob"), startsWith("to bob: \u00a7cHi bob &C&k\n"));
	}

	@Test
	public void kickGivesOpAndNonOpTexts() throws Exception {
		// Carol is not an op and dave is, so each kick gives its own texts; no output may keep the
		// <player> placeholder.
		assertThat(run(20, "join alice op", "join dave op", "join carol", "alice: /kick carol", "alice: /kick dave"), allOf(
				containsString("carol was kicked: You are kicked by alice\n"),
				containsString("to console: carol was been kicked by alice\n"),
				containsString("dave was kicked: Kicked by alice!\n"),
				endsWith("to console: The Op dave has been kicked by alice\n"), not(containsString("<player>"))));
	}

	@Test
	public void banKicksAndRefusesTheNextLogin() throws Exception {
		// Banning kicks both at once; the two rejoins must be the last lines, each refused with
		// the ban text.
		assertThat(run(20, "join alice op", "join bob", "join dave op", "alice: /ban bob", "alice: /ban dave", "join bob", "join dave op"), allOf(
				containsString("bob was kicked: You are banned by alice!\n"),
				containsString("to console: bob are banned by alice\n"),
				containsString("dave was kicked: You are banned by alice!\n"),
				containsString("to console: The Op dave has been banned by alice.\n"),
				endsWith("bob was refused: You are banned!\ndave was refused: You are banned!\n"), not(containsString("<player>"))));
	}

	@Test
	public void pardonLetsABannedPlayerJoinAgain() throws Exception {
		// The pardons lift both bans, so no rejoin is refused and dave's op join ends the output.
		assertThat(run(20, "join alice op", "join bob", "join dave op", "alice: /ban bob", "alice: /ban dave",
				"alice: /pardon bob", "alice: /pardon dave", "join bob", "join dave op"), allOf(
				containsString("to console: bob are pardoned by alice\n"),
				containsString("to console: The Op dave are pardoned by alice\nto bob: Welcome to the server bob!\n"),
				endsWith("to console: The Op dave has joined the server!\n"), not(containsString("refused")), not(containsString("<player>"))));
	}

	@Test
	public void guardsGiveTheUsageOrNothing() throws Exception {
		// After bob's join only three lines may follow: usage for a bare /kick and for /ban of an
		// unknown name, nothing for bob, who is not an op, or for the extra word, and then the
		// console reply.
		assertThat(run(20, "join alice op", "join bob", "alice: /kick", "alice: /ban nobody", "bob: /kick alice", "alice: /kick bob extra", "kick bob"), endsWith("""
				to console: bob has joined the server!
				to alice: /kick <player>
				to alice: /ban <player>
				to console: This function is some in the next build implemented!
				"""));
	}
}
