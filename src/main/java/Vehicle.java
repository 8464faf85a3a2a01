/**
 * Moves Game.car by Game.player's speed along its heading and keeps it on the ground.
 */
public final class Vehicle {

    public Terrain terrain;

    // The parts of a unit not yet moved, so slow steps add up instead of rounding away.
    private float restX;

    private float restZ;

    public final void reset() {
        restX = 0;
        restZ = 0;
    }

    public final void update(long ms) {
        Player p = Game.player;
        // Heading runs 4096 to a full turn, with 0 along +Z and 1024 along +X.
        double h = p.heading * Math.PI / 2048;
        restX += (float) (Math.sin(h) * p.speed * ms);
        restZ += (float) (Math.cos(h) * p.speed * ms);
        // The casts truncate toward zero, so each rest keeps its fraction between -1 and 1 in
        // either direction.
        int dx = (int) restX;
        int dz = (int) restZ;
        restX -= dx;
        restZ -= dz;
        int x = Game.car.getX() + dx;
        int z = Game.car.getZ() + dz;
        Game.car.setPosition(x, terrain.heightAt(x, z), z);
        Game.car.setRotation(0, p.heading, 0);
    }
}
