/**
 * The race controls chosen on menu pages 24 and 25.
 */
public final class InputConfig {

    /** Manual gears: up and down shift, and the car runs at its gear's pace. */
    public static boolean manualGears;

    /** Mixed controls: up and down shift, the accelerate keys accelerate. */
    public static boolean mixedControls;
}
