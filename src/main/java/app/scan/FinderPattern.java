package app.scan;

import com.google.zxing.ResultPoint;

/**
 * A pattern found on a row: its value, its int data and the two points on the row where it lies.
 */
public final class FinderPattern {
    private final ResultPoint[] points;

    private final int[] values;

    private final int key;

    /**
     * Both points take rowNumber as their second argument. values is stored by reference, not
     * copied.
     */
    public FinderPattern(int key, int[] values, int start, int end, int rowNumber) {
        this.key = key;
        this.values = values;
        points = new ResultPoint[]{new ResultPoint(start, rowNumber), new ResultPoint(end, rowNumber),};
    }

    public ResultPoint[] getPoints() {
        return points;
    }

    public final int[] getValues() {
        return values;
    }

    public int getKey() {
        return key;
    }

    /**
     * Equality and hash use key alone, so patterns with the same key but different points or values
     * count as duplicates in sets and maps.
     */
    @Override
    public boolean equals(final Object that) {
        if (!(that instanceof FinderPattern)) return false;
        FinderPattern object = (FinderPattern) that;
        return this.key == object.key;
    }

    @Override
    public int hashCode() {
        return key;
    }
}
