/*
 * Drives one championship from the main menu. It tries the locked second group, races the three
 * tracks of the first group with the throttle held, then steps through the closing pages and
 * checks that the next group opens. Everything is read from the static Config and GameDriver
 * fields, and each wait fails with an AssertionError once its timeout runs out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.Test;

/** A championship group of three tracks, driven through to the unlock of the next group. */
public class ChampionshipTest {

    @BeforeClass
    public static void start() {
        GameDriver.start();
        GameDriver.toMainMenu();
    }

    @Test
    public void aGroupWithinItsTargetsUnlocksTheNextGroup() {
        GameDriver.down(1);
        GameDriver.fire();
        assertEquals(13, GameDriver.page());
        // Championship 2 is locked at first.
        GameDriver.down(1);
        GameDriver.fire();
        assertEquals(13, GameDriver.page());
        // Back up to the first group; the keys after it lead from page 13 into the race scene,
        // which the wait confirms.
        GameDriver.tap(Canvas.UP);
        GameDriver.fire();
        GameDriver.fire();
        GameDriver.down(1);
        GameDriver.fire();
        GameDriver.waitFor(() -> Config.app.current == GameDriver.race() && GameDriver.race().isActive(), 10000);
        assertEquals(3, Config.gameMode);
        for (int track = 0; track < 3; track++) {
            assertEquals(track, Config.trackIndex);
            GameDriver.go();
            GameDriver.driveToFinish(GameDriver.code(Canvas.UP));
            // The pause gives the finished race time to store its time for this track, and that
            // stored time must match the race's own clock.
            GameDriver.sleep(300);
            assertEquals(GameDriver.raceTime(), Config.runTimes[track]);
            if (track < 2) {
                // This outlasts the race's one-second key cooldown, so the fire that moves on to
                // the next track is taken.
                GameDriver.sleep(1100);
                GameDriver.fire();
                final int next = track + 1;
                GameDriver.waitFor(() -> Config.trackIndex == next && GameDriver.race().isActive(), 10000);
            }
        }
        // The summary, then the two pages of a group within its targets, then the menu.
        for (int phase : new int[] {2, 3, 4}) {
            GameDriver.sleep(1100);
            GameDriver.fire();
            assertEquals(phase, GameDriver.race().phase);
        }
        // A fresh start has 2 unlocked tracks, as StartTest shows, so finishing the group raised
        // the count.
        assertEquals(5, Config.unlockedTracks);
        GameDriver.sleep(1100);
        GameDriver.fire();
        GameDriver.waitFor(() -> Config.app.current == GameDriver.menuScreen() && GameDriver.menuScreen().isActive(), 10000);
        assertTrue(Config.runTimes[0] + Config.runTimes[1] + Config.runTimes[2]
                <= Config.targetTimes[0] + Config.targetTimes[1] + Config.targetTimes[2]);
        GameDriver.down(1);
        GameDriver.fire();
        GameDriver.down(1);
        GameDriver.fire();
        assertEquals(24, GameDriver.page());
        assertEquals(4, Config.gameMode);
        assertEquals(3, Config.trackIndex);
    }
}
