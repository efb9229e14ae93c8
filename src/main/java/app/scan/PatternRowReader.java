/*
 * Gives one-dimensional row readers shared helpers for fitting counted bar widths to reference
 * patterns: isValidPattern screens a four-count candidate, findBestMatch picks a reference by
 * variance, and decrementLowest and incrementHighest nudge counts by weight. Scratch arrays are
 * created once per instance and handed out through getters without copying, so subclasses fill and
 * reuse them in place.
 */
package app.scan;

import com.google.zxing.NotFoundException;

import com.google.zxing.oned.OneDReader;

/**
 * Common helpers for row readers that compare counted bar widths with known patterns.
 */
public abstract class PatternRowReader extends OneDReader {

  // Allowed range for the share of the first two counts in the whole pattern.
  private static final float MIN_FINDER_PATTERN_RATIO = 0.7916667f;

  private static final float MAX_FINDER_PATTERN_RATIO = 0.89285713f;

  private static final int MODULES_IN_EAN_STRIPE_SIZE = 4;

  private static final float MODULE_FIT_MAX_AVG_VARIANCE = 0.2f;

  private static final float MODULE_FIT_MAX_VARIANCE = 0.45f;

  private final int[] pattern = new int[MODULES_IN_EAN_STRIPE_SIZE];

  protected final int[] getRuns() {
    return runs;
  }

  private final int[] runs = new int[MODULES_IN_EAN_STRIPE_SIZE * 2];

  /**
   * Subtracts one from the entry whose weight is smallest, taking the first on ties; weight must
   * be at least as long as array. Weights {0.3, 0.1, 0.1} decrement array[1].
   */
  protected static void decrementLowest(int[] array, float[] weight) {
    int lowestIdx = 0;
    float lowestWeight = weight[0];
    for (int i = 1; i < array.length; i++) {
      if (weight[i] < lowestWeight) {
        lowestIdx = i;
        lowestWeight = weight[lowestIdx];
      }
    }
    array[lowestIdx]--;
  }

  /**
   * Mirror of decrementLowest: adds one at the first index of the largest weight.
   */
  protected static void incrementHighest(int[] array, float[] weight) {
    int highestIdx = 0;
    float highestWeight = weight[0];
    for (int i = 1; i < array.length; i++) {
      if (weight[i] > highestWeight) {
        highestIdx = i;
        highestWeight = weight[highestIdx];
      }
    }
    array[highestIdx]++;
  }

  protected static boolean isValidPattern(int[] pattern) {
    int count = pattern[0] + pattern[1];
    // Share of the first two counts in the total: {3, 8, 1, 1} gives 11/13, about 0.846, inside
    // the allowed range.
    float first = (float)count / (count + pattern[2] + pattern[3]);
    if (first < MIN_FINDER_PATTERN_RATIO || first > MAX_FINDER_PATTERN_RATIO)
      return false;

    int maxVal = Integer.MIN_VALUE;
    int minVal = Integer.MAX_VALUE;
    for (int val : pattern) {
      if (val > maxVal)
        maxVal = val;
      if (val < minVal)
        minVal = val;
    }

    // Rejects patterns whose widest count is ten or more times the narrowest; {3, 8, 1, 1} passes
    // since 8 is below 10.
    return maxVal < 10 * minVal;
  }

  /**
   * Returns the index of the first candidate, in array order, whose patternMatchVariance result is below
   * MODULE_FIT_MAX_AVG_VARIANCE, so the order of patterns decides between close matches. Throws
   * NotFoundException when none fits.
   */
  protected static int findBestMatch(int[] pattern, int[][] patterns)
      throws NotFoundException {
    for (int i = 0; i < patterns.length; i++) {
      float diff = OneDReader.patternMatchVariance(pattern, patterns[i], MODULE_FIT_MAX_VARIANCE);
      if (diff < MODULE_FIT_MAX_AVG_VARIANCE)
        return i;
    }
    throw NotFoundException.getNotFoundInstance();
  }

  protected final int[] getBestPatterns() {
    return bestPatterns;
  }

  /**
   * Field initializers run in declaration order, so runs must stay declared above this and
   * bestRuns, which take their size from it.
   */
  private final int[] bestPatterns = new int[runs.length / 2];

  protected PatternRowReader() {
  }

  protected final int[] getPattern() {
    return pattern;
  }

  protected final float[] getWeights() {
    return weights;
  }

  protected final int[] getBestRuns() {
    return bestRuns;
  }

  protected final float[] getErrors() {
    return errors;
  }

  private final float[] weights = new float[MODULES_IN_EAN_STRIPE_SIZE];

  private final int[] bestRuns = new int[runs.length / 2];

  private final float[] errors = new float[MODULES_IN_EAN_STRIPE_SIZE];

}
