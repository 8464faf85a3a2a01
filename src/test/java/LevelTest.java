/*
 * Checks the menu's fly-by while the MIDlet runs, then stops its loop and calls the static loader,
 * terrain and route code directly. The name order matters: the first test needs the running game,
 * and the others rely on it being stopped. Each later test unloads before loading, since the
 * loaded level lives in static fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The menu's fly-by over a loaded level, then the level files and their rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {

    @BeforeClass
    public static void start() {
        GameDriver.start();
    }

    @Test
    public void aMenuFliesByAlongTheLoadedLevel() {
        assertTrue(GameDriver.menuScreen().isActive());
        Set<Object> cameras = new HashSet<>();
        Set<Integer> carZ = new HashSet<>();
        // Forty samples are taken 100 ms apart. More than 20 distinct car Z values means the car
        // moved on most of them, and more than one camera object means the view switched.
        for (int i = 0; i < 40; i++) {
            cameras.add(Config.renderer.camera);
            carZ.add(Game.car.getZ());
            GameDriver.sleep(100);
        }
        assertTrue(carZ.size() > 20);
        assertTrue(cameras.size() > 1);
        // The rest works on the engine alone.
        Config.app.running = false;
        // Gives the game's loop time to see the flag before the next tests use the engine.
        GameDriver.sleep(200);
    }

    @Test
    public void bStepwiseLoadCountsDownToZero() {
        GameEngine.unloadLevel();
        int total = GameEngine.loadTotal();
        // Each step returns how many steps remain, counting from total - 1 down to 0, and a call
        // after the end stays at 0.
        for (int left = total - 1; left >= 0; left--) {
            assertEquals(left, GameEngine.loadStep("/content/level/2.wb1", false));
        }
        assertEquals(0, GameEngine.loadStep("/content/level/2.wb1", false));
        assertEquals(1, GameEngine.theme);
    }

    @Test
    public void cEveryLevelLoads() {
        Set<String> names = new HashSet<>();
        for (int n = 1; n <= 12; n++) {
            GameEngine.unloadLevel();
            GameEngine.loadLevel("/content/level/" + n + ".wb1", false);
            names.add(GameEngine.levelName);
            // The theme cycles over three: level 7 gives (7 - 1) % 3 = 0, and level 2 gives 1 as
            // in the stepwise test.
            assertEquals((n - 1) % 3, GameEngine.theme);
            assertTrue(GameEngine.trackData.length >= 3);
            assertTrue(GameEngine.targetTime > 0);
            // The last row's third value must equal the level's target time.
            assertEquals(GameEngine.targetTime, GameEngine.trackData[GameEngine.trackData.length - 1][2]);
        }
        assertEquals(12, names.size());
    }

    @Test
    public void dMissingOrBrokenFilesFailClearly() {
        for (String path : new String[] {"/content/level/99.wb1", "/broken.wb1"}) {
            GameEngine.unloadLevel();
            try {
                GameEngine.loadLevel(path, false);
                // fail throws an AssertionError, which this catch does not take, so a load that
                // succeeds fails the test.
                fail(path);
            } catch (RuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(path));
            }
            // A failed load must leave no level behind.
            assertNull(GameEngine.trackData);
        }
    }

    @Test
    public void eHeightsInterpolateBetweenGridPoints() {
        // Corner heights are 0, 100, 200 and 300. Halfway along x gives 50, the middle of the cell
        // gives their mean of 150, and a point far outside the grid gives the last corner's 300.
        Terrain terrain = new Terrain(2, 2, 100, new int[] {0, 100, 200, 300});
        assertEquals(0, terrain.heightAt(0, 0));
        assertEquals(50, terrain.heightAt(50, 0));
        assertEquals(150, terrain.heightAt(50, 50));
        assertEquals(300, terrain.heightAt(500, 500));
    }

    @Test
    public void fRouteWalksTheRoadAndWrapsAtTheEnd() {
        GameEngine.unloadLevel();
        GameEngine.loadLevel("/content/level/1.wb1", false);
        Route route = new Route();
        Point3 p = new Point3();
        int startZ = (int) GameEngine.startPose[2];
        // The first advance places the point at the start pose's x with orientation.ry 0.
        int lastZ = route.advance(p).z;
        assertEquals((int) GameEngine.startPose[0], p.x);
        assertEquals(0, route.orientation.ry);
        boolean wrapped = false;
        for (int i = 0; i < 1000 && !wrapped; i++) {
            route.advance(p);
            // Z rises on every step until it drops once, which is the wrap; the wrap must land
            // within 100 of the start Z.
            wrapped = p.z < lastZ;
            assertTrue(wrapped || p.z > lastZ);
            lastZ = p.z;
        }
        assertTrue(wrapped);
        assertTrue(p.z - startZ < 100);
        assertNotEquals(GameEngine.cameraAt(8192, 3000), GameEngine.cameraAt(8192, 21000));
        assertNotNull(GameEngine.imageAt(8192, 19548));
        assertNull(GameEngine.imageAt(8192, 3000));
    }
}
