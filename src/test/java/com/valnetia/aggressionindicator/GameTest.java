/*
 * End-to-end tests that feed a script of text commands to the game launcher on standard input and
 * assert on what the run prints: received payloads, maps of tracked states, drawn quads with
 * texture, render type, alpha and position, screens and command results. Each test starts with no
 * config files, and some write one first so that the server or client reads it at start. Counts
 * matter as much as presence: several tests require a line exactly once or twice, to show that the
 * tracker sends only changes and that the client fades in anew.
 */
package com.valnetia.aggressionindicator;

import static com.valnetia.aggressionindicator.Output.count;
import static com.valnetia.aggressionindicator.Output.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.fabricmc.loader.impl.Launcher;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs as the game runs them: the stand-in loader applies the mixins and starts the stand-in game. */
class GameTest {
    /**
     * Texture and render type printed for a targeting mob drawn normally, as opposed to the
     * see-through type used through walls.
     */
    private static final String RED = "red_eye.png entity_translucent";

    /**
     * Joins the lines with newlines and ends the script with quit; the run's standard output comes
     * back as one string.
     */
    private static String run(String... lines) throws Throwable {
        byte[] input = (String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8);
        return Output.of(() -> Launcher.launch(new ByteArrayInputStream(input)));
    }

    @BeforeEach
    void clearConfig() throws Exception {
        Output.clearConfig();
    }

    @Test
    void serverStartWritesDefaultConfigAndRegistersPayloadsAndCommand() throws Throwable {
        // Runs the reload as the console, which passes the operator check that a player's
        // /aggressionindicator fails until op on.
        String out = run("console aggressionindicator reload");
        assertTrue(Files.readString(Output.config("server")).contains("\"scanIntervalTicks\": 5"));
        // The settings payload carries the server's maximumIndicatorDistance, 64 by default.
        assertTrue(out.contains("received aggression_indicator:settings SettingsPayload[maximumDistance=64]"));
        assertTrue(out.contains("command returned 1"));
    }

    @Test
    void configFileValueIsReadBackAndBadFileKeepsDefaultsWithOneWarning() throws Throwable {
        writeConfig("server", "{\"maximumIndicatorDistance\": 24}");
        assertTrue(run().contains("SettingsPayload[maximumDistance=24]"));
        writeConfig("server", "not json");
        String out = run();
        assertTrue(out.contains("SettingsPayload[maximumDistance=64]"));
        // Only one warning, for the unreadable file: a file that exists is not rewritten, so no
        // write warning follows.
        assertEquals(1, count(out, "WARN"));
    }

    @Test
    void detectionRules() throws Throwable {
        // Entity 2 is the spawned mob; a direct target or an attack memory gives TARGETING, and an
        // angry memory or a wolf's anger gives ACQUIRING with the orange texture.
        assertTrue(run("spawn zombie 3 0 0", "target 2 player", "tick 5").contains("{2=TARGETING}"));
        assertTrue(run("spawn zombie 3 0 0", "brain 2 attack", "tick 5").contains("{2=TARGETING}"));
        String angry = run("spawn zombie 3 0 0", "brain 2 angry", "tick 5");
        assertTrue(angry.contains("{2=ACQUIRING}") && angry.contains("orange_eye.png"));
        assertTrue(run("spawn wolf 3 0 0", "anger 2 player", "tick 5").contains("{2=ACQUIRING}"));
        // The warning band lies beyond the follow range (16) and up to the margin (4) past it.
        assertFalse(run("spawn zombie 16 0 0", "tick 5").contains("{2="));
        // 20 is the follow range 16 plus the margin 4, the outer edge of the band, and still warns
        // with yellow; 20.5 lies beyond it.
        String band = run("spawn zombie 20 0 0", "tick 5");
        assertTrue(band.contains("{2=INVESTIGATING}") && band.contains("yellow_eye.png"));
        assertFalse(run("spawn zombie 20.5 0 0", "tick 5").contains("{2="));
        // A fox warns at 18 blocks, while a tamed cat gets no state even at 12.
        assertTrue(run("spawn fox 18 0 0", "tick 5").contains("{2=INVESTIGATING}"));
        assertFalse(run("spawn cat 12 0 0", "tame 2", "tick 5").contains("{2="));
        // A cow at 18 warns only after generic mob warnings are switched on in the server file.
        assertFalse(run("spawn cow 18 0 0", "tick 5").contains("{2="));
        writeConfig("server", "{\"enableGenericMobProximityWarnings\": true}");
        assertTrue(run("spawn cow 18 0 0", "tick 5").contains("{2=INVESTIGATING}"));
    }

    @Test
    void trackerSendsOnlyChanges() throws Throwable {
        // Two scans with the mob still targeting send TARGETING once; killing the mob then sends
        // NONE.
        String out = run("spawn zombie 3 0 0", "target 2 player", "tick 5", "tick 5", "kill 2", "tick 5");
        assertEquals(1, count(out, "{2=TARGETING}"));
        assertTrue(out.contains("{2=NONE}"));
    }

    @Test
    void trackerGraceLostTargetRangeAndResend() throws Throwable {
        // After the target is dropped, 25 ticks still keep the state and 30 send NONE, so the
        // lost-target grace ends between them; with the mob walking it becomes INVESTIGATING
        // instead.
        String targeted = "spawn zombie 3 0 0\ntarget 2 player\ntick 5\ntarget 2 none";
        assertFalse(run(targeted, "tick 25").contains("{2=NONE}"));
        assertTrue(run(targeted, "tick 30").contains("{2=NONE}"));
        assertTrue(run(targeted, "walk 2 on", "tick 30").contains("{2=INVESTIGATING}"));
        // Teleporting the mob 100 blocks away clears its state.
        assertTrue(run("spawn zombie 3 0 0", "target 2 player", "tick 5", "tp 2 100 0 0", "tick 5").contains("{2=NONE}"));
        assertEquals(1, count(run("spawn cow 3 0 0", "tick 5", "console aggressionindicator reload", "tick"), "{2=NONE}"));
    }

    @Test
    void clientDisplayDistanceIsCappedByTheServer() throws Throwable {
        writeConfig("server", "{\"maximumIndicatorDistance\": 8}");
        // The server cap 8 lowers the client's default 32 to 8: the quad at 6 blocks is drawn, the
        // one after the teleport to 10 is not, so quad 2 appears once.
        assertEquals(1, count(run("spawn zombie 6 0 0", "target 2 player", "tick 5", "tp 2 10 0 0", "tick"), "quad 2"));
    }

    @Test
    void reloadIsRefusedToNonOperators() throws Throwable {
        // The first reload, from a player without operator rights, fails as an unknown command;
        // only the second, after op on, returns 1.
        String out = run("/aggressionindicator reload", "op on", "/aggressionindicator reload");
        assertTrue(out.contains("error: Unknown or incomplete command: aggressionindicator reload"));
        assertEquals(1, count(out, "command returned 1"));
    }

    @Test
    void disconnectDropsIndicatorsAndRejoinSendsThemAgain() throws Throwable {
        String out = run("spawn zombie 3 0 0", "target 2 player", "tick 5", "disconnect", "tick", "join", "tick 5");
        // Fading in afresh shows the client dropped the indicator before the server sent it again.
        assertEquals(2, count(out, RED + " alpha=63 "));
    }

    @Test
    void drawsRedEyeAboveTargetingMob() throws Throwable {
        // With the player and a cow drawn too, the fade still advances once per frame: 1/4 on the first.
        assertTrue(run("spawn zombie 3 0 0", "spawn cow 2 0 0", "target 2 player", "tick 5")
            .contains("quad 2 aggression_indicator:textures/gui/aggression/" + RED + " alpha=63 (3.28, 2.73, 0.00)"));
    }

    @Test
    void drawingRules() throws Throwable {
        String targeted = "spawn zombie 3 0 0\ntarget 2 player";
        // Pressing button 5 on the config screen switches the red eye to the see-through render
        // type.
        assertTrue(run(targeted, "menu", "click 5", "tick 5").contains("red_eye.png text_see_through"));
        // By default an invisible mob gets no quad.
        assertFalse(run(targeted, "invisible 2 on", "tick 5").contains("quad 2"));
        writeConfig("client", "{\"showIndicatorsOnInvisibleMobs\": true, \"smoothTransitions\": false, \"indicatorScale\": 2.0, \"verticalOffset\": 0.0}");
        // With smoothing off the first frame is drawn at full alpha 255; scale 2 and offset 0 give
        // a position other than the default one.
        assertTrue(run(targeted, "invisible 2 on", "tick 5").contains(RED + " alpha=255 (3.56, 2.51, 0.00)"));
        writeConfig("client", "{\"enabled\": false}");
        assertFalse(run(targeted, "tick 5").contains("quad 2"));
    }

    @Test
    void configScreenSavesEachPressAndReturnsToParent() throws Throwable {
        // One press on the distance button moves 32 to 40, and the new value is in the client file
        // at once.
        assertTrue(run("menu", "click 2").contains("2: Display distance: 40 blocks"));
        assertTrue(Files.readString(Output.config("client")).contains("\"maximumDisplayDistance\": 40"));
        // Button 8 closes the screen and shows its parent, here the title screen.
        assertTrue(run("menu", "click 8").contains("screen: Title screen"));
    }

    @Test
    void configScreenCyclesWrap() throws Throwable {
        writeConfig("client", "{\"maximumDisplayDistance\": 64, \"indicatorScale\": 2.0, \"verticalOffset\": 1.0}");
        // Each setting starts at its top value, so one press wraps it to the bottom: distance 64
        // to 8, scale 2.0 to 0.50, offset 1.0 to 0.00.
        String out = run("menu", "click 2", "click 3", "click 4");
        assertTrue(out.contains("Display distance: 8 blocks") && out.contains("Indicator scale: 0.50") && out.contains("Vertical offset: 0.00"));
    }
}
