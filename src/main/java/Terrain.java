/**
 * The ground of a level: a grid of heights, spacing units apart, the first sample at x = 0, z = 0.
 */
public final class Terrain {

    private int columns;

    private int rows;

    private int spacing;

    /** Row-major: row r (z = r * spacing), column c (x = c * spacing). */
    private int[] heights;

    public Terrain(int columns, int rows, int spacing, int[] heights) {
        this.columns = columns;
        this.rows = rows;
        this.spacing = spacing;
        this.heights = heights;
    }

    /** The ground height at (x, z), bilinear between the four samples around it; outside the grid the edge holds. */
    public final int heightAt(int x, int z) {
        // Float division keeps the fraction between samples; the clamp makes points outside the
        // grid take the edge height.
        float fx = clamp((float) x / spacing, columns - 1);
        float fz = clamp((float) z / spacing, rows - 1);
        int c = (int) fx;
        int r = (int) fz;
        // On the last column or row the sample is reused, so no index passes the grid.
        int c1 = c + 1 < columns ? c + 1 : c;
        int r1 = r + 1 < rows ? r + 1 : r;
        fx -= c;
        fz -= r;
        float near = heights[r * columns + c] + (heights[r * columns + c1] - heights[r * columns + c]) * fx;
        float far = heights[r1 * columns + c] + (heights[r1 * columns + c1] - heights[r1 * columns + c]) * fx;
        // Heights 10 and 20 with fx 0.25 give 12.5, truncated to 12.
        return (int) (near + (far - near) * fz);
    }

    private static float clamp(float v, int max) {
        return v < 0 ? 0 : (v > max ? max : v);
    }

    public final void render(Camera camera, Renderer renderer) {
        renderer.render(this);
    }
}
