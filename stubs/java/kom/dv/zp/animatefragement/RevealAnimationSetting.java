// Stand-in for the kom.dv.zp fragment animation library, not the library: written from the app's calls.
package kom.dv.zp.animatefragement;

/**
 * Where a circular reveal ended: its centre, the size it covered and its colour.
 */
public class RevealAnimationSetting {

    public final int centerX;
    public final int centerY;
    public final int width;
    public final int height;
    public final int color;

    public RevealAnimationSetting(int centerX, int centerY, int width, int height, int color) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        this.color = color;
    }
}
