/*
 * Drives the plug-in end to end through the stub Server: start writes chosen files into a fresh
 * data folder and loads the compiled plug-in from target/classes, and run feeds console lines and
 * returns only what those lines printed. Each test asserts on that text: broadcasts, messages to
 * the console or a named player, the dropped-exp line, and list's dragons and player totals. Time
 * passes only through tick lines, so the respawn timer is checked without waiting, with 1200 ticks
 * as one minute. A test that calls start twice drives the second server.
 */
package com.talsario.enderdragonSMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job, through the stand-in server's console lines. */
class EnderdragonSMPTest {
    /** "default" has only a name, so it gets every fallback value. */
    private static final String DRAGONS = "dragons:\n  default: {name: '&cEnder Dragon'}\n"
            + "  Boss: {name: '&4Boss', max-health: 300, attack-damage: 15}\n";

    /**
     * JUnit makes a new empty folder for each test, so files written by one test never reach
     * another.
     */
    @TempDir
    Path folder;
    /**
     * Collects everything the server prints; run clears it so each call returns only its own
     * output.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    /** Writes name and content pairs into the data folder, then starts the server as the start does. */
    private void start(String... files) throws Exception {
        Files.createDirectories(data());
        // Arguments go in name and content pairs, so an odd count fails at files[i + 1]; with
        // none, only the folder is made and files already there are kept, which the restart in
        // setTypeSavesAKnownTypeAcrossARestart relies on.
        for (int i = 0; i < files.length; i += 2) Files.writeString(data().resolve(files[i]), files[i + 1]);
        server = new Server(folder.toFile(), new PrintStream(out, true));
        // The plug-in must be compiled first, since the server reads plugin.yml from this folder
        // to find the main class.
        server.load(new File("target/classes"));
    }

    /**
     * The stub JavaPlugin keeps its files in plugins/<name from plugin.yml>, so this path must
     * match that name.
     */
    private Path data() { return folder.resolve("plugins/EnderdragonSMP"); }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString();
    }

    @Test
    void startKeepsEditedFilesAndStopCancelsTheRespawn() throws Exception {
        start("config.yml", "respawn-timer-minutes: 1\n");
        assertEquals("respawn-timer-minutes: 1\n", Files.readString(data().resolve("config.yml")));
        assertTrue(run("enderdragon spawn", "enderdragon kill").contains("in 1 minutes"));
        // The stub stop only calls onDisable, so empty output after 1200 ticks shows that
        // disabling cancelled the pending respawn.
        server.stop();
        assertEquals("", run("tick 1200", "list"));
    }

    @Test
    void spawnTakesTheGivenTypeInAnyCaseOrTheDefaultOnce() throws Exception {
        start("dragons.yml", DRAGONS);
        // An unknown type prints only the error, and list then prints nothing, so no dragon was
        // spawned.
        assertEquals("[to console] &cInvalid dragon type specified.\n", run("enderdragon spawn nosuch", "list"));
        // The type lookup ignores case, and the message repeats the type as typed.
        assertTrue(run("enderdragon spawn BOSS").contains("A BOSS dragon has been spawned!"));
        assertTrue(run("enderdragon spawn").contains("An Ender Dragon is already alive."));
        assertTrue(run("enderdragon kill", "enderdragon spawn").contains("A default dragon"));
    }

    @Test
    void spawnedDragonTakesItsType() throws Exception {
        start("config.yml", "default-dragon-type: nosuch\n", "dragons.yml", DRAGONS);
        String output = run("enderdragon spawn boss", "list");
        assertTrue(output.startsWith("[broadcast] &5The &4Boss has spawned!"));
        // The configured max-health and attack-damage replace the stub dragon's 200 and 10.
        assertTrue(output.endsWith("Dragon &4Boss at 0.0, 96.0, 0.0: health 300.0/300.0, attack damage 15.0\n"));
        // The game's own spawn, while the default type is unknown.
        assertTrue(run("enderdragon kill", "dragon", "list").contains("(name hidden) at 0.0, 128.0, 0.0: health 200.0/200.0"));
        assertTrue(run("join A", "hit A 1", "enderdragon kill").contains("The Ender Dragon has been defeated!"));
        // Once settype names a known type, killing the game's dragon pays A, the only damager, 500
        // EXP.
        assertTrue(run("dragon", "hit A 1", "enderdragon settype boss", "enderdragon kill").contains("[to A] &6You received 500 EXP"));
    }

    @Test
    void damageAddsUpPerPlayerAndStartsFromZeroForANewDragon() throws Exception {
        start();
        // A's two hits add up to 20, ahead of B's 15, so A is first, whose message starts &6.
        assertTrue(run("join A", "join B", "enderdragon spawn", "hit A 10", "hit B 15", "hit A 10", "enderdragon kill").contains("[to A] &6"));
        String second = run("enderdragon spawn", "hit B 1", "enderdragon kill");
        // The new dragon's tally starts empty: only B, who hit it, is paid.
        assertTrue(second.contains("[to B] &6") && !second.contains("[to A]"));
    }

    @Test
    void deathPaysByRankAndAnOfflinePlayerKeepsTheirs() throws Exception {
        start("dragons.yml", DRAGONS);
        // Damage ranks B 50, A 30, D 20, C 10, and B quits before the kill.
        run("join A", "join B", "join C", "join D", "enderdragon spawn", "hit A 30", "hit B 50", "hit C 10", "hit D 20", "quit B");
        String output = run("enderdragon kill", "join B", "list");
        // With B offline, the first message goes to A, ranked second, who gets 250.
        assertTrue(output.startsWith("[broadcast] &5The &cEnder Dragon has been defeated!\n[to A] &7You received 250 EXP"));
        assertTrue(output.contains("[to C] &aYou received 50 EXP for participating!\n[broadcast]"));
        // D, third, gets 100 and C 50; the stub offered 500 exp to drop and a handler set it to 0,
        // and B, rejoined, is listed last with 0.
        assertTrue(output.contains("The dragon dropped 0 exp.") && output.endsWith("A: 250 exp\nC: 50 exp\nD: 100 exp\nB: 0 exp\n"));
    }

    @Test
    void respawnTimerSpawnsTheDefaultTypeWhenDueAndZeroTurnsItOff() throws Exception {
        start("config.yml", "respawn-timer-minutes: 2\ndefault-dragon-type: boss\n", "dragons.yml", DRAGONS);
        assertTrue(run("enderdragon spawn", "enderdragon kill").contains("&5A new Ender Dragon will spawn in 2 minutes."));
        assertEquals("", run("tick 2399"));
        // Two minutes are 2400 ticks: nothing at 2399, and the 2400th tick spawns the default
        // type, boss.
        assertTrue(run("tick 1", "list").contains("Dragon &4Boss at"));
        Files.writeString(data().resolve("config.yml"), "respawn-timer-minutes: 0\n");
        // With the timer at 0, no dragon comes even after 200000 ticks, so the output ends with
        // the kill's own message.
        assertTrue(run("enderdragon reload", "enderdragon kill", "tick 200000", "list").endsWith("killed.\n"));
    }

    @Test
    void killGoesThroughDeathHandlingOnlyWhenADragonLives() throws Exception {
        start();
        assertEquals("[to console] &cNo Ender Dragon is currently alive.\n", run("enderdragon kill"));
        // Killing goes through the stub's death path, so the drop line comes before the
        // confirmation.
        assertTrue(run("enderdragon spawn", "enderdragon kill", "list").endsWith("dropped 0 exp.\n[to console] &aEnder Dragon killed.\n"));
    }

    @Test
    void reloadReadsBothFilesAgain() throws Exception {
        start();
        Files.writeString(data().resolve("dragons.yml"), DRAGONS);
        Files.writeString(data().resolve("config.yml"), "messages:\n  dragon-spawn: '{dragon_name} is here'\n");
        assertTrue(run("enderdragon reload", "enderdragon spawn boss").startsWith("[to console] &aConfiguration and dragons reloaded.\n[broadcast] &4Boss is here"));
        Files.writeString(data().resolve("dragons.yml"), "dragons: {}\n");
        // The boss from the last step is killed first, so the spawn fails on the empty type list
        // and not on a live dragon.
        assertTrue(run("enderdragon kill", "enderdragon reload", "enderdragon spawn boss").endsWith("Invalid dragon type specified.\n"));
    }

    @Test
    void setTypeSavesAKnownTypeAcrossARestart() throws Exception {
        start("dragons.yml", DRAGONS);
        assertEquals("[to console] &cUsage: /enderdragon settype <type>\n[to console] &cInvalid dragon type.\n",
                run("enderdragon settype", "enderdragon settype nosuch"));
        run("enderdragon settype Boss");
        server.stop();
        // This start writes no files, so the new server reads the config.yml that settype saved.
        start();
        assertTrue(run("enderdragon spawn").contains("A Boss dragon has been spawned!"));
    }

    @Test
    void onlyAdminsMayUseTheCommandAndGetItsUsage() throws Exception {
        start();
        // Bob is not op, so the command is refused and list shows no dragon, only Bob's total.
        assertTrue(run("join Bob", "as Bob enderdragon spawn", "list").endsWith("&cYou do not have permission to use this command.\nBob: 0 exp\n"));
        String usage = "[to Bob] &cUsage: /enderdragon <spawn|kill|reload|settype> [type]\n";
        // A leading slash is dropped, and a bare command and an unknown subcommand each give the
        // usage.
        assertTrue(run("op Bob", "as Bob /enderdragon", "as Bob enderdragon fly").endsWith(usage + usage));
    }

    @Test
    void crystalHealIsSetToTheConfiguredSpeed() throws Exception {
        start("config.yml", "crystal-heal-speed: 4\n");
        // A's hit leaves 150 of 200; the heal asks for 100, but 154 shows a handler set the amount
        // to the configured 4.
        assertTrue(run("join A", "enderdragon spawn", "hit A 50", "heal 100", "list").contains("health 154.0/200.0"));
    }
}
