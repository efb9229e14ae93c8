/*
 * Locates a module grid from four corner points and samples it into a square or rectangular
 * BitMatrix. detect drives the process: it takes the corners from the CornerDetector and scores
 * the four sides by counting colour changes with edgeScore. It treats the two sides with the
 * fewest changes as the solid edges and their shared point as bl, then counts modules along the
 * other two sides. From the ratio of those counts it takes the rectangular or the square path,
 * moves the fourth corner one module outward with extendCornerRect or extendCorner, recounts, and
 * hands the corners to sampleGrid.
 */
package app.scan.detect;

import com.google.zxing.NotFoundException;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.common.DetectorResult;

import com.google.zxing.common.GridSampler;

import com.google.zxing.common.detector.MathUtils;

import detector.CornerDetector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds a square or rectangular module grid in a binary image, starting from the four corners
 * CornerDetector reports, and samples it into a BitMatrix.
 */
public final class GridDetector {

    /**
     * Built from the same image in the constructor; detect asks it for the corner points once per
     * call.
     */
    private final CornerDetector finder;
    private final BitMatrix image;

    /**
     * One side of the candidate quadrilateral and the number of colour changes counted along it;
     * detect sorts these to find the solid sides.
     */
    private static final class EdgeScore {

        private final ResultPoint from;
        private final int transitions;
        private final ResultPoint to;

        ResultPoint getFrom() {
            return from;
        }

        ResultPoint getTo() {
            return to;
        }

        int getTransitions() {
            return transitions;
        }

        @Override
        public String toString() {
            return from + "/" + to + '/' + transitions;
        }

        private EdgeScore(ResultPoint from, ResultPoint to, int transitions) {
            this.from = from;
            this.to = to;
            this.transitions = transitions;
        }

    }

    /**
     * Orders sides by ascending transition count; counts are never negative, so the subtraction
     * cannot overflow.
     */
    private static final class EdgeScoreComparator implements Serializable, Comparator<EdgeScore> {

        @Override
        public int compare(EdgeScore a, EdgeScore b) {
            return a.getTransitions() - b.getTransitions();
        }

    }



    /**
     * May throw NotFoundException while building the CornerDetector.
     */
    public GridDetector(BitMatrix image) throws NotFoundException {
        this.image = image;
        // Any NotFoundException from CornerDetector propagates, so no GridDetector exists without
        // a finder.
        this.finder = new CornerDetector(image);
    }




    /**
     * Returns the point passed as br moved one module further out, trying two directions: along
     * tr→br with a module size of distance(bl, tl)/dimension, and along tl→br with distance(bl,
     * tr)/dimension. Candidates outside the image are dropped, and with none left it returns null.
     * With both inside, it keeps the one whose edges from tr and tl have the closest transition
     * counts, preferring res1 on a tie.
     */
    private ResultPoint extendCorner(ResultPoint bl, ResultPoint tl, ResultPoint tr, ResultPoint br, int dimension) {

        float moduleSize1 = (float) distance(bl, tl) / dimension;
        // Unit vector from tr to br scaled to one module; a 100-pixel bl–tl side over dimension 20
        // gives a 5-pixel step.
        float deltaX1 = (br.getX() - tr.getX()) / (float) distance(tr, br) * moduleSize1;
        float deltaY1 = (br.getY() - tr.getY()) / (float) distance(tr, br) * moduleSize1;
        ResultPoint res1 = new ResultPoint(br.getX() + deltaX1, br.getY() + deltaY1);

        float moduleSize2 = (float) distance(bl, tr) / dimension;
        float deltaX2 = (br.getX() - tl.getX()) / (float) distance(tl, br) * moduleSize2;
        float deltaY2 = (br.getY() - tl.getY()) / (float) distance(tl, br) * moduleSize2;
        ResultPoint res2 = new ResultPoint(br.getX() + deltaX2, br.getY() + deltaY2);

        final boolean inside1 = isInside(res1);
        final boolean inside2 = isInside(res2);

        if (!inside1){
            return inside2 ? res2 : null;
        }else{
            if (!inside2){
                return res1;
            }else {
                int d1 = Math.abs(edgeScore(tr, res1).getTransitions() - edgeScore(tl, res1).getTransitions());
                int d2 = Math.abs(edgeScore(tr, res2).getTransitions() - edgeScore(tl, res2).getTransitions());
                return d1 <= d2 ? res1 : res2;
            }
        }
    }

    /**
     * Rectangular counterpart of extendCorner: the step along tr→br uses distance(bl, tl)/deltaW
     * and the step along tl→br uses distance(bl, tr)/deltaH. When both candidates lie inside, the
     * one whose counts from tr and tl best match deltaW and deltaH wins.
     */
    private ResultPoint extendCornerRect(ResultPoint bl, ResultPoint tl, ResultPoint tr, ResultPoint br, int deltaW, int deltaH) {

        float moduleSize1 = (float) distance(bl, tl) / deltaW;
        float deltaX1 = (br.getX() - tr.getX()) / (float) distance(tr, br) * moduleSize1;
        float deltaY1 = (br.getY() - tr.getY()) / (float) distance(tr, br) * moduleSize1;
        ResultPoint res1 = new ResultPoint(br.getX() + deltaX1, br.getY() + deltaY1);

        float moduleSize2 = (float) distance(bl, tr) / deltaH;
        float deltaX2 = (br.getX() - tl.getX()) / (float) distance(tl, br) * moduleSize2;
        float deltaY2 = (br.getY() - tl.getY()) / (float) distance(tl, br) * moduleSize2;
        ResultPoint res2 = new ResultPoint(br.getX() + deltaX2, br.getY() + deltaY2);

        final boolean inside1 = isInside(res1);
        final boolean inside2 = isInside(res2);

        if (!inside1){
            return inside2 ? res2 : null;
        }else{
            if (!inside2){
                return res1;
            }else {
                // Example: with deltaW 20 and deltaH 10, counts of 19 and 10 give d1 = 1 + 0 = 1,
                // and counts of 22 and 9 give d2 = 2 + 1 = 3, so res1 is kept.
                int d1 = Math.abs(deltaW - edgeScore(tr, res1).getTransitions()) + Math.abs(deltaH - edgeScore(tl, res1).getTransitions());
                int d2 = Math.abs(deltaW - edgeScore(tr, res2).getTransitions()) + Math.abs(deltaH - edgeScore(tl, res2).getTransitions());
                return d1 <= d2 ? res1 : res2;
            }
        }
    }




    /**
     * Euclidean distance rounded to the nearest int; used for module sizes and to scale the step
     * vectors.
     */
    private static int distance(ResultPoint a, ResultPoint b) {
        return MathUtils.round(ResultPoint.distance(a, b));
    }

    /**
     * Counts how often each corner is an endpoint of the chosen sides; a missing key starts at 1.
     */
    private static void increment(Map<ResultPoint, Integer> table, ResultPoint key) {
        Integer value = table.get(key);
        table.put(key, value == null ? 1 : value + 1);
    }

    /**
     * Bounds test for the extend methods: x in [0, width) and y in (0, height).
     */
    private boolean isInside(ResultPoint p) {
        return p.getX() >= 0f && p.getX() < image.getWidth() && p.getY() > 0f && p.getY() < image.getHeight();
    }

    /**
     * Maps the four image points to cell centres of a dimensionX × dimensionY grid: topLeft to
     * (0.5, 0.5), topRight to (dimensionX − 0.5, 0.5), bottomRight to the far corner and
     * bottomLeft to (0.5, dimensionY − 0.5). With dimensionX 20 the sampled x positions run from
     * 0.5 to 19.5, one per module centre.
     */
    private static BitMatrix sampleGrid(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint bottomRight, ResultPoint topRight, int dimensionX, int dimensionY) throws NotFoundException {

        final GridSampler sampler = GridSampler.getInstance();
        final float dimension_min_half = 0.5f;
        final float dimension_max_x = (float) dimensionX - dimension_min_half;
        final float dimension_max_y = (float) dimensionY - dimension_min_half;

        return sampler.sampleGrid(image, dimensionX, dimensionY,
            dimension_min_half, dimension_min_half,
            dimension_max_x, dimension_min_half,
            dimension_max_x, dimension_max_y,
            dimension_min_half, dimension_max_y,
            topLeft.getX(), topLeft.getY(),
            topRight.getX(), topRight.getY(),
            bottomRight.getX(), bottomRight.getY(),
            bottomLeft.getX(), bottomLeft.getY()
        );
    }

    /**
     * Counts colour changes along the line from from to to, with both points truncated to whole
     * pixels. The start pixel is the reference, so a line that stays one colour scores 0 and one
     * crossing black, white, black scores 2. The pixel at to is not read, and equal truncated
     * points give 0.
     */
    private EdgeScore edgeScore(ResultPoint from, ResultPoint to) {

        int fromX = (int) from.getX();
        int fromY = (int) from.getY();
        int toX = (int) to.getX();
        int toY = (int) to.getY();

        // Swapping x and y for steep lines lets the loop always step along the longer axis, so no
        // pixel along the line is skipped.
        final boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);

        int tmp;
        if (steep) {
            tmp = fromX;
            fromX = fromY;
            fromY = tmp;
            tmp = toX;
            toX = toY;
            toY = tmp;
        }

        final int dx = Math.abs(toX - fromX);
        final int dy = Math.abs(toY - fromY);
        // Bresenham error term starting at −dx/2, so the minor coordinate steps at the half-way
        // points.
        int error = -dx / 2;
        final int xstep = fromX < toX ? 1 : -1;
        final int ystep = fromY < toY ? 1 : -1;

        int value = 0;
        boolean pvalue = image.get(steep ? fromY : fromX, steep ? fromX : fromY);
        // Bresenham walk along the line, counting colour changes between neighbouring pixels
        for (int x = fromX, y = fromY; x != toX; x += xstep) {

            final int px = steep ? y : x;
            final int py = steep ? x : y;
            final boolean pixel = image.get(px, py);

            if (pixel != pvalue) {
                value++;
                pvalue = pixel;
            }

            error += dy;
            if (error > 0) {
                // Stops once the minor coordinate has reached its end and would step past it.
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }

        return new EdgeScore(from, to, value);
    }

    public DetectorResult detect() throws NotFoundException {
        ResultPoint[] corners = this.finder.detect();

        final ResultPoint p0 = corners[0];
        final ResultPoint p1 = corners[1];
        final ResultPoint p2 = corners[2];
        final ResultPoint p3 = corners[3];

        // Sides of the quadrilateral, with corners 0 and 3 taken as opposite: 0–1, 0–2, 1–3 and
        // 2–3.
        final List<EdgeScore> verticalMidPoints = new ArrayList<EdgeScore>(4);
        verticalMidPoints.add(edgeScore(p0, p1));
        verticalMidPoints.add(edgeScore(p0, p2));
        verticalMidPoints.add(edgeScore(p1, p3));
        verticalMidPoints.add(edgeScore(p2, p3));

        // After sorting, the first two entries are the sides with the fewest transitions, taken as
        // the solid edges.
        Collections.sort(verticalMidPoints, new EdgeScoreComparator());

        final EdgeScore flip1 = verticalMidPoints.get(0);
        final EdgeScore flip2 = verticalMidPoints.get(1);

        // If the two chosen sides share a corner, that corner is counted twice and becomes bl, and
        // the other two ends go to tl and br in hash order. If the sides are opposite, every count
        // is 1, bl stays null and detection fails below.
        final Map<ResultPoint, Integer> table = new HashMap<>();

        increment(table, flip1.getFrom());
        increment(table, flip1.getTo());
        increment(table, flip2.getFrom());
        increment(table, flip2.getTo());

        ResultPoint tl = null;
        ResultPoint bl = null;
        ResultPoint br = null;

        for(Map.Entry<ResultPoint,Integer> e : table.entrySet()) {
            final ResultPoint p = e.getKey();
            if (e.getValue() == 2) {
                bl = p;
            } else {
                if (tl == null){
                    tl = p;
                }else{
                    br = p;
                }
            }
        }

        if (tl == null || bl == null || br == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint[] points = {tl, bl, br};
        // orderBestPatterns puts the point opposite the longest distance in the middle and orders
        // the outer two by orientation, replacing the roles taken from the hash map.
        ResultPoint.orderBestPatterns(points);

        tl = points[0];
        bl = points[1];
        br = points[2];

        ResultPoint tr;
        // The fourth corner is the one not on either solid side.
        if (!table.containsKey(p0)) {
            tr = p0;
        } else if (!table.containsKey(p1)) {
            tr = p1;
        } else if (!table.containsKey(p2)) {
            tr = p2;
        } else {
            tr = p3;
        }

        // Counts along the two sides that meet at tr give the grid size in each direction.
        int dimensionTop = edgeScore(br, tr).getTransitions();
        int dimensionLeft = edgeScore(tl, tr).getTransitions();

        // Odd counts are rounded up to even, then 2 is added: 17 becomes 18 and then 20, and 18
        // becomes 20.
        dimensionTop = (dimensionTop & 0x01) == 1 ? dimensionTop + 1 : dimensionTop;
        dimensionTop += 2;

        dimensionLeft = (dimensionLeft & 0x01) == 1 ? dimensionLeft + 1 : dimensionLeft;
        dimensionLeft += 2;

        BitMatrix bits;
        // Rectangular when one count is at least 7/4 of the other: 20 and 10 give 80 ≥ 70, while
        // 20 and 16 give 80 < 112 and 64 < 140, so that case takes the square path.
        if ((dimensionTop * 4 >= dimensionLeft * 7) || (dimensionLeft * 4 >= dimensionTop * 7)) {

            // br goes in the tr slot and tr in the br slot, so the point moved outward is tr,
            // along the br→tr and tl→tr directions; a null result keeps the old tr.
            ResultPoint correctedTr = extendCornerRect(bl, tl, br, tr, dimensionTop, dimensionLeft);
            if (correctedTr != null) tr = correctedTr;

            // Recounted from the moved corner and only rounded up to even, without the extra 2.
            dimensionTop = edgeScore(br, tr).getTransitions();
            dimensionLeft = edgeScore(tl, tr).getTransitions();

            dimensionTop = (dimensionTop & 0x01) == 1 ? dimensionTop + 1 : dimensionTop;
            dimensionLeft = (dimensionLeft & 0x01) == 1 ? dimensionLeft + 1 : dimensionLeft;

            // br is passed as the sampler's top-left and tl as its bottom-right, so cell (0, 0) of
            // the result lies at br.
            bits = sampleGrid(image, br, bl, tl, tr, dimensionTop, dimensionLeft);

        }else{

            // The smaller count sets the module size in both extension directions.
            int dimension = Math.min(dimensionLeft, dimensionTop);
            ResultPoint correctedTr = extendCorner(bl, tl, br, tr, dimension);
            if (correctedTr != null) tr = correctedTr;

            // The larger count plus one, rounded up to even: 17 gives 18, and 18 gives 20.
            int dimensionCorrected = Math.max(edgeScore(br, tr).getTransitions(), edgeScore(tl, tr).getTransitions()) + 1;
            dimensionCorrected = (dimensionCorrected & 0x01) == 1 ? dimensionCorrected + 1 : dimensionCorrected;

            bits = sampleGrid(image, br, bl, tl, tr, dimensionCorrected, dimensionCorrected);
        }
        // Corners are reported in the order they are handed to sampleGrid.
        return new DetectorResult(bits, new ResultPoint[] { br, bl, tl, tr });
    }

}
