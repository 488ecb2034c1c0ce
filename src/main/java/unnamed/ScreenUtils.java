/*
 * Caches the default display's size in static fields, so any code can read the screen width and
 * height without a Context. init must run first; until then both getters return 0.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils
{
    private static final String TAG = ScreenUtils.class.getSimpleName();

    private static int screenHeight;

    private static int screenWidth;

    public static void init(Context context)
    {
        // The "window" service is the WindowManager, hence the cast.
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        new StringBuilder("Screen width: ").append(screenWidth).append(", screen height: ").append(screenHeight);
    }

    public static int getScreenHeight()
    {
        return screenHeight;
    }

    public static int getScreenWidth()
    {
        return screenWidth;
    }
}
