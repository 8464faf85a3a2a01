/**
 * The race's shared objects: the player, the car and its shadow, the scene they stand in, the
 * overview camera and the route along the road.
 */
public final class Game {

    public static Player player;

    public static Group car;

    /** The car's shadow. */
    public static Group marker;

    /** The whole scene: the car first, the marker second, then the environment. */
    public static Group root;

    public static Group environment;

    /** A fixed camera high above the start, looking down the road. */
    public static Camera altCamera;

    public static Route route;

    /** While false, the player does not move. */
    public static boolean enabled;

    /** A fresh scene for the loaded level; a demo runs without the player. */
    public static final void init(boolean demo) {
        // reset replaces every object, so nothing from an earlier race stays in the scene.
        reset();
        setEnabled(!demo);
        // 2000 units back from the start, 2500 above it, tilted an eighth of a turn down.
        int heading = -(int) (GameEngine.startPose[3] / 360 * 4096);
        double h = heading * Math.PI / 2048;
        altCamera.setPosition((int) (GameEngine.startPose[0] - 2000 * Math.sin(h)), (int) GameEngine.startPose[1] + 2500,
                (int) (GameEngine.startPose[2] - 2000 * Math.cos(h)));
        altCamera.setRotation(-512, heading, 0);
        // Needs the level fully loaded, because attach reads its cameras, hints and terrain.
        GameEngine.attach(root, environment);
    }

    public static final void reset() {
        car = new Group();
        marker = new Group();
        root = new Group();
        // The car must stay root's first child, since FollowCameraRig reads it there.
        root.add(car);
        root.add(marker);
        environment = new Group();
        altCamera = Camera.create(Config.screenWidth, Config.screenHeight, 768, 100, 8192);
        route = new Route();
        player = new Player();
    }

    public static final void setEnabled(boolean on) {
        enabled = on;
    }
}
