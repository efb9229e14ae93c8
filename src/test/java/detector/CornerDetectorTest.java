/*
 * Draws a filled rectangle into a blank bitmap and checks that CornerDetector returns four points
 * whose extent matches the rectangle's edges to within two pixels.
 */
package detector;

import static org.junit.Assert.assertEquals;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

public class CornerDetectorTest {

    @Test
    public void findsTheFourCornersOfADrawnBox() throws Exception {
        BitMatrix image = new BitMatrix(100, 100);
        // setRegion(left, top, width, height) fills x 30..70 and y 40..60 inclusive (30+41-1 = 70,
        // 40+21-1 = 60), which are the bounds expected below.
        image.setRegion(30, 40, 41, 21);

        ResultPoint[] corners = new CornerDetector(image).detect();

        assertEquals(4, corners.length);
        // Each bound starts at the opposite extreme, so the first corner replaces all four.
        float minX = 100, maxX = 0, minY = 100, maxY = 0;
        for (ResultPoint corner : corners) {
            minX = Math.min(minX, corner.getX());
            maxX = Math.max(maxX, corner.getX());
            minY = Math.min(minY, corner.getY());
            maxY = Math.max(maxY, corner.getY());
        }
        assertEquals(30, minX, 2);
        assertEquals(70, maxX, 2);
        assertEquals(40, minY, 2);
        assertEquals(60, maxY, 2);
    }
}
