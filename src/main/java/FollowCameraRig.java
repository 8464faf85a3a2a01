/**
 * Keeps a camera 500 units behind and 150 above the car, looking the car's way. The car is the
 * target group's first child (Game.reset puts it there).
 */
public final class FollowCameraRig extends CameraRig {

    private Group target;

    private Camera camera;

    public FollowCameraRig(Group target, Camera camera) {
        this.target = target;
        this.camera = camera;
    }

    public final void update() {
        AnimState car = ((Node) target.children.elementAt(0)).transform;
        // With 4096 steps to a turn, ry 1024 gives h = pi/2, and the camera sits 500 towards -x of
        // the car.
        double h = car.ry * Math.PI / 2048;
        camera.setPosition(car.x - (int) (500 * Math.sin(h)), car.y + 150, car.z - (int) (500 * Math.cos(h)));
        camera.setRotation(0, car.ry, 0);
    }
}
