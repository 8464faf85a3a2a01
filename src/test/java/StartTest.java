import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start from the game's own MIDlet, its pause and resume, and its exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    /**
     * There is no toMainMenu here, because the first test checks the language page.
     */
    @BeforeClass
    public static void start() {
        GameDriver.start();
    }

    @Test
    public void aStartOpensTheMenuOnTheLanguagePage() {
        assertTrue(Config.app.current instanceof MainMenuScreen);
        // Page 8 is the language page, and two tracks are open before any championship.
        assertEquals(8, GameDriver.page());
        assertEquals(2, Config.unlockedTracks);
        assertFalse(Config.licensed);
    }

    @Test
    public void bPausingARaceShowsThePausedOverlayAfterResume() {
        GameDriver.toMainMenu();
        GameDriver.startRace(0, 0, 0, 1);
        // The race waits for fire: the keys that chose it do not start it.
        GameDriver.sleep(1500);
        assertEquals(Boolean.TRUE, GameDriver.field(GameDriver.race(), "waitingForStart"));
        GameDriver.go();
        // Paused within a second of the pause key, whose cooldown must still run out on the overlay,
        // and with the throttle held: its release is lost while the MIDlet is in the background.
        GameDriver.leftSoft();
        GameDriver.hold(GameDriver.code(Canvas.UP));
        // This is called directly, as the phone would on an interruption, and the clock must
        // freeze.
        Config.midlet.pauseApp();
        long frozen = GameDriver.raceTime();
        GameDriver.sleep(500);
        assertEquals(frozen, GameDriver.raceTime());
        Config.midlet.startApp();
        // 1200 ms let the pause key's cooldown run out on the overlay.
        GameDriver.sleep(1200);
        // After a resume the paused overlay shows, not the pause menu.
        assertEquals(Boolean.TRUE, GameDriver.field(GameDriver.race(), "pauseRequested"));
        assertEquals(frozen, GameDriver.raceTime());
        // Fire clears the overlay and opens the pause menu, with the clock still frozen.
        GameDriver.fire();
        assertEquals(Boolean.FALSE, GameDriver.field(GameDriver.race(), "pauseRequested"));
        assertEquals(Boolean.TRUE, GameDriver.field(GameDriver.race(), "awaiting"));
        assertEquals(frozen, GameDriver.raceTime());
        // The lost release leaves no key held: continue is taken, and the car stands.
        GameDriver.racePick(0);
        assertEquals(Boolean.FALSE, GameDriver.field(GameDriver.race(), "awaiting"));
        GameDriver.sleep(500);
        assertEquals(0f, Game.player.speed, 0f);
    }

    @Test
    public void zExitOnTheMainMenuConfirmedEndsTheGame() {
        // Leave the race through its pause menu: main menu, yes.
        GameDriver.sleep(1100);
        GameDriver.leftSoft();
        GameDriver.racePick(2);
        GameDriver.racePick(1);
        GameDriver.waitFor(() -> Config.app.current == GameDriver.menuScreen() && GameDriver.menuScreen().isActive(), 5000);
        // Exit is four below the top of the main menu and opens page 19.
        GameDriver.down(4);
        GameDriver.fire();
        assertEquals(19, GameDriver.page());
        // The focus skips the "are you sure?" label: no comes first and goes back.
        GameDriver.fire();
        assertEquals(0, GameDriver.page());
        GameDriver.down(4);
        GameDriver.fire();
        // Yes is one below no.
        GameDriver.tap(Canvas.DOWN);
        GameDriver.fire();
        assertFalse(Config.app.running);
    }
}
