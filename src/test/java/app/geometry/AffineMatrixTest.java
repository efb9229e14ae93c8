/*
 * Checks the order in which AffineMatrix applies a scale that is concatenated onto a translation.
 */
package app.geometry;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AffineMatrixTest {

    @Test
    public void concatenatedScaleIsAppliedBeforeTheTranslation() {
        AffineMatrix matrix = AffineMatrix.translateInstance(10, 0);
        matrix.scale(2, 2);

        // Point (1, 3) is scaled first to (2, 6), then moved 10 along x to (12, 6).
        PointF point = matrix.transformPoint(new PointF(1, 3), new PointF());

        assertEquals(12f, point.x, 0f);
        assertEquals(6f, point.y, 0f);
    }
}
