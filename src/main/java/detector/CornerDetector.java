package detector;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.detector.MathUtils;

/**
 * Finds a dark region by growing a rectangle outward from a start box until every border is white,
 * then locates one dark point near each of the box's four corners.
 */
public final class CornerDetector {
	private final BitMatrix image;
	private final int bottom;
	private final int left;
	private final int right;
	private final int top;
	private final int width;
	private final int height;

	/**
	 * Bounds are inclusive. With horizontal set, it scans x from start to end on row fixed;
	 * otherwise it scans y on column fixed. It stops at the first dark pixel.
	 */
	private boolean hasDarkRun(int start, int end, int fixed, boolean horizontal) {
		if (horizontal) {
			// Horizontal
			for (int x = start; x <= end; x++) {
				if (image.get(x, fixed)) {
					return true;
				}
			}
		} else {
			// Vertical
			for (int y = start; y <= end; y++) {
				if (image.get(fixed, y)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * <p>
	 * Creates a detector that starts searching around the center of the image.
	 * </p>
	 *
	 * @param image         image to search
	 * @throws NotFoundException if the start area does not fit in the image
	 */
	public CornerDetector(BitMatrix image) throws NotFoundException {
		// A maxModules of 10 gives a 5-pixel allowance on each side of the image center.
		this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
	}

	/**
	 * <p>
	 * Creates a detector that starts searching in a portion of the whole image.
	 * </p>
	 *
	 * @param image         image to search
	 * @param maxModules    Allowance to calculate the initial scanning area
	 * @param centerX       start X coordinate
	 * @param centerY       start Y coordinate
	 * @throws NotFoundException if the start area does not fit in the image
	 */
	public CornerDetector(BitMatrix image,
	                                      int maxModules,
	                                      int centerX,
	                                      int centerY) throws NotFoundException {
		this.image = image;
		this.height = image.getHeight();
		this.width = image.getWidth();
		// For example, maxModules 10 at center (50, 40) gives left 45, right 55, top 35 and bottom
		// 45.
		int allowance = maxModules / 2;
		this.left = centerX - allowance;
		this.right = centerX + allowance;
		this.top = centerY - allowance;
		this.bottom = centerY + allowance;
		// The start box must lie fully inside the image, or construction fails.
		if (top < 0 || left < 0 || bottom >= height || right >= width) {
			throw NotFoundException.getNotFoundInstance();
		}
	}

	/**
	 * Grows the start area until all four of its borders are white and returns
	 * the corner points of the dark region enclosed by it.
	 */
	public ResultPoint[] detect() throws NotFoundException {

		int left = this.left;
		int right = this.right;
		int top = this.top;
		int bottom = this.bottom;

		boolean sizeExceeded = false;
		boolean foundLine = true;
		boolean rightFound = false;
		boolean bottomFound = false;
		boolean leftFound = false;
		boolean topFound = false;
		boolean validLine = false;
		
		// Each pass can lengthen the scan lines of the other sides, so the loop repeats until a
		// full pass moves no side over dark pixels.
		while (foundLine) {
			foundLine = false;
			
			boolean rightDark = true;
			// Until a side has met dark once, it keeps stepping outward over white lines. After
			// that, it stops at the first all-white line.
			while ((rightDark || !rightFound) && right < this.width) {
				rightDark = hasDarkRun(top, bottom, right, false);
				if (rightDark) {
					right++;
					rightFound = true;
					foundLine = true;
				} else if (!rightFound) {
					right++;
				}
			}
			
			// The region reached the image edge, so it cannot be enclosed.
			if (right >= this.width) {
				sizeExceeded = true;
				break;
			}
			
			boolean bottomDark = true;
			while ((bottomDark || !bottomFound) && bottom < this.height) {
				bottomDark = hasDarkRun(left, right, bottom, true);
				if (bottomDark) {
					bottom++;
					bottomFound = true;
					foundLine = true;
				} else if (!bottomFound) {
					bottom++;
				}
			}
			
			if (bottom >= this.height) {
				sizeExceeded = true;
				break;
			}
			
			boolean leftDark = true;
			while ((leftDark || !leftFound) && left >= 0) {
				leftDark = hasDarkRun(top, bottom, left, false);
				if (leftDark) {
					left--;
					leftFound = true;
					foundLine = true;
				} else if (!leftFound) {
					left--;
				}
			}
			
			if (left < 0) {
				sizeExceeded = true;
				break;
			}
			
			boolean topDark = true;
			while ((topDark || !topFound) && top >= 0) {
				topDark = hasDarkRun(left, right, top, true);
				if (topDark) {
					top--;
					foundLine = true;
					topFound = true;
				} else if (!topFound) {
					top--;
				}
			}
			
			if (top < 0) {
				sizeExceeded = true;
				break;
			}
			
			if (foundLine) {
				validLine = true;
			}
		}
		
		// The first pass must find dark on some side; otherwise nothing was enclosed.
		if (sizeExceeded || !validLine) {
			throw NotFoundException.getNotFoundInstance();
		}
		
		int max = right - left;
		ResultPoint pointTL = null;
		int i = 1;
		// Cuts diagonals of growing length across the corner at (left, bottom) until one hits
		// dark. The box width bounds every corner's sweep.
		while (pointTL == null && i < max) {
			pointTL = findBlackOnLine(left, bottom - i, left + i, bottom);
			i++;
		}
		
		if (pointTL != null) {
			ResultPoint pointBL = null;
			i = 1;
			while (pointBL == null && i < max) {
				pointBL = findBlackOnLine(left, top + i, left + i, top);
				i++;
			}
			
			if (pointBL != null) {
				
				ResultPoint pointTR = null;
				i = 1;
				while (pointTR == null && i < max) {
					pointTR = findBlackOnLine(right, top + i, right - i, top);
					i++;
				}
				
				if (pointTR != null) {
					
					ResultPoint pointBR = null;
					i = 1;
					while (pointBR == null && i < max) {
						pointBR = findBlackOnLine(right, bottom - i, right - i, bottom);
						i++;
					}
					
					if (pointBR != null) {
						
						// Arguments go in the order (BR, TL, TR, BL), so the parameter pointBL
						// receives the point found near (left, bottom).
						ResultPoint[] resPoints = this.expandCorners(pointBR, pointTL, pointTR, pointBL);
						return resPoints;
					}
				}	
			}
		}
		throw NotFoundException.getNotFoundInstance();
	}

	/**
	 * Shifts each corner by one pixel; the direction depends on which half of
	 * the image the first point lies in.
	 */
	private ResultPoint[] expandCorners(ResultPoint pointBR,
											ResultPoint pointBL,
											ResultPoint pointTR,
											ResultPoint pointTL) {
		
		float br_x = pointBR.getX();
		float br_y = pointBR.getY();
		
		float bl_x = pointBL.getX();
		float bl_y = pointBL.getY();
		
		float tr_x = pointTR.getX();
		float tr_y = pointTR.getY();
		
		float tl_x = pointTL.getX();
		float tl_y = pointTL.getY();

		ResultPoint patch_tl = null;
		ResultPoint patch_tr = null;
		ResultPoint patch_bl = null;
		ResultPoint patch_br = null;

		// The branch depends only on whether pointBR lies left of the image's horizontal center.
		if (br_x < this.width/2f) {
			patch_tl = new ResultPoint(tl_x-1f, tl_y+1f);
			patch_tr = new ResultPoint(bl_x+1f, bl_y+1f);
			patch_bl = new ResultPoint(tr_x-1f, tr_y-1f);
			patch_br = new ResultPoint(br_x+1f, br_y-1f);
		}
		else {
			patch_tl = new ResultPoint(tl_x+1f, tl_y+1f);
			patch_tr = new ResultPoint(bl_x+1f, bl_y-1f);
			patch_bl = new ResultPoint(tr_x-1f, tr_y+1f);
			patch_br = new ResultPoint(br_x-1f, br_y-1f);
		}
		
		return new ResultPoint[] { patch_tl, patch_tr, patch_bl, patch_br };
	}


	/**
	 * Returns the first dark point on the segment from (x1, y1) to (x2, y2),
	 * or null if there is none.
	 */
	private ResultPoint findBlackOnLine(float x1, float y1, float x2, float y2) {
		// Samples run from i = 0 to dist - 1, so (x2, y2) itself is never tested. A dist of 0
		// skips the loop and returns null.
		int dist = MathUtils.round(MathUtils.distance(x1, y1, x2, y2));
		float deltaX = (x2 - x1) / dist;
		float deltaY = (y2 - y1) / dist;

		for (int i = 0; i < dist; i++) {
			float tstX = x1 +  (i * deltaX);
			float tstY = y1 +  (i * deltaY);

			int x = MathUtils.round(tstX);
			int y = MathUtils.round(tstY);
			if (this.image.get(x, y)) {
				return new ResultPoint(x, y);
			}			
		}
		return null;		
	}
}
