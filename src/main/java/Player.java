/**
 * The driver: speed, heading and gear, and whether the car points along the road.
 */
public final class Player {

    /** Top speed of gears 1 to 5, in units per ms; the last is the car's top speed. */
    static final float[] GEAR_TOP = {0.8f, 1.4f, 2.0f, 2.6f, 3.2f};

    // Rates per ms: full throttle reaches top speed in about 4.5 s, braking stops it in under 1 s,
    // letting go coasts for about half a minute, and a lower gear holds the car back within 2.5 s.
    static final float ACCEL = 0.0008f;

    static final float BRAKE = 0.004f;

    static final float DRAG = 0.0001f;

    static final float ENGINE_BRAKE = 0.001f;

    /** Heading steps (4096 to a turn) per ms of steering. */
    static final float STEER = 0.7f;

    public float speed;

    public int heading;

    public boolean rightWay = true;

    private int gear = 1;

    private Vehicle vehicle;

    /** Set by stop(): a finished car stays put, even in a manual gear that would pull it on. */
    private boolean stopped;

    public final void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public final void placeAt(int x, int y, int z, int heading) {
        Game.car.setPosition(x, y, z);
        Game.car.setRotation(0, heading, 0);
        this.heading = heading;
        speed = 0;
        gear = 1;
        rightWay = true;
        stopped = false;
    }

    // A standing car does not turn.
    public final void steerLeft(long ms) {
        if (speed > 0) {
            // The cast truncates: 1 ms gives 0 steps, 30 ms gives 21.
            heading -= (int) (STEER * ms);
        }
    }

    public final void steerRight(long ms) {
        if (speed > 0) {
            heading += (int) (STEER * ms);
        }
    }

    /** Mixed controls cap the speed at the gear's top speed, automatic at the car's. */
    public final void accelerate(long ms) {
        // gear is always 1 to 5, so gear - 1 indexes GEAR_TOP.
        float top = InputConfig.mixedControls ? GEAR_TOP[gear - 1] : GEAR_TOP[4];
        if (speed < top) {
            // min lands the speed exactly on top instead of past it.
            speed = Math.min(speed + ACCEL * ms, top);
        }
        followSpeed();
    }

    public final void brake(long ms) {
        speed = Math.max(speed - BRAKE * ms, 0);
    }

    public final void shiftUp() {
        if (gear < 5) {
            gear++;
        }
    }

    public final void shiftDown() {
        if (gear > 1) {
            gear--;
        }
    }

    public final void step(long ms) {
        // Nothing moves while the game is disabled or after stop().
        if (!Game.enabled || stopped) {
            return;
        }
        if (InputConfig.manualGears) {
            // Manual gears: the car runs toward its gear's top speed, from below or above.
            float top = GEAR_TOP[gear - 1];
            // Above the gear's top, the engine brakes: in gear 2 (top 1.4), a speed of 2.0 drops
            // to 1.4 in 600 ms.
            speed = speed < top ? Math.min(speed + ACCEL * ms, top) : Math.max(speed - ENGINE_BRAKE * ms, top);
        } else {
            speed = Math.max(speed - DRAG * ms, 0);
        }
        followSpeed();
        // A standing car always counts as going the right way; otherwise the heading must be
        // within 90 degrees of the road.
        rightWay = speed <= 0 || roadDot() >= 0;
    }

    public final void stop() {
        speed = 0;
        stopped = true;
    }

    public final int getGear() {
        return gear;
    }

    /** The rev gauge, 0 to 100: where the speed sits between the gear's lower and upper top speed. */
    public final int getGaugeValue() {
        float low = gear > 1 ? GEAR_TOP[gear - 2] : 0;
        // With gear 3 (low 1.4, top 2.0) and speed 1.7, the gauge reads 50.
        int v = (int) ((speed - low) * 100 / (GEAR_TOP[gear - 1] - low));
        return v < 0 ? 0 : (v > 100 ? 100 : v);
    }

    /** In automatic the gear is the lowest one whose top speed covers the speed. */
    private void followSpeed() {
        if (!InputConfig.manualGears && !InputConfig.mixedControls) {
            gear = 1;
            // Speed 1.5 gives gear 3, as 1.4 < 1.5 <= 2.0.
            while (gear < 5 && speed > GEAR_TOP[gear - 1]) {
                gear++;
            }
        }
    }

    /**
     * The heading's dot product with the direction of the nearest road segment. The road runs from
     * the start over every checkpoint in order.
     */
    private float roadDot() {
        int[][] track = GameEngine.trackData;
        float px = Game.car.getX();
        float pz = Game.car.getZ();
        float ax = GameEngine.startPose[0];
        float az = GameEngine.startPose[2];
        float best = Float.MAX_VALUE;
        float dot = 0;
        // 4096 heading steps to a turn, so steps times pi / 2048 gives radians.
        double h = heading * Math.PI / 2048;
        for (int i = 0; i < track.length; i++) {
            float dx = track[i][0] - ax;
            float dz = track[i][1] - az;
            float len = dx * dx + dz * dz;
            // Projects the car onto the segment; a zero-length segment uses its start.
            float t = len > 0 ? ((px - ax) * dx + (pz - az) * dz) / len : 0;
            t = t < 0 ? 0 : (t > 1 ? 1 : t);
            float ex = ax + t * dx - px;
            float ez = az + t * dz - pz;
            if (ex * ex + ez * ez < best) {
                best = ex * ex + ez * ez;
                // Heading 0 faces +z. The segment is not normalised, so only the sign counts.
                dot = (float) (Math.sin(h) * dx + Math.cos(h) * dz);
            }
            // The next segment starts at this checkpoint.
            ax = track[i][0];
            az = track[i][1];
        }
        return dot;
    }
}
