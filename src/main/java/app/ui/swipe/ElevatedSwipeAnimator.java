/*
 * Builds on the translation-based swipe drawing by raising the dragged view one unit above its
 * highest sibling while the gesture is active. Its own elevation is restored when the swipe ends.
 * The original elevation is kept in a view tag: onDraw records it once per gesture, and clearView
 * restores it and clears the tag, so the next gesture records it afresh.
 */
package app.ui.swipe;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import resources.SwipeTagIds;

class ElevatedSwipeAnimator extends TranslationItemAnimator {

  @Override
  public void clearView(View view) {
    Object tag = view.getTag(SwipeTagIds.ORIGINAL_ELEVATION);
    if (tag != null && tag instanceof Float) {
      ViewCompat.setElevation(view, (Float) tag);
    }
    // The tag is cleared even when it held no Float, so a later gesture always records again.
    view.setTag(SwipeTagIds.ORIGINAL_ELEVATION, null);
    super.clearView(view);
  }

  @Override
  public void onDraw(
      Canvas c,
      RecyclerView recyclerView,
      View view,
      float dX,
      float dY,
      int actionState,
      boolean isCurrentlyActive) {
    if (isCurrentlyActive) {
      // lift the active view above its siblings and remember its original elevation in a tag
      boolean originalElevationInitialized = view.getTag(SwipeTagIds.ORIGINAL_ELEVATION) != null;
      if (!originalElevationInitialized) {
        final float originalElevation = ViewCompat.getElevation(view);
        // For example, siblings at elevations 2 and 4 give the dragged view 5.
        final float newElevation = 1.0F + findMaxElevation(recyclerView, view);
        ViewCompat.setElevation(view, newElevation);
        view.setTag(SwipeTagIds.ORIGINAL_ELEVATION, originalElevation);
      }
    }

    super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
  }

  private float findMaxElevation(RecyclerView recyclerView, View itemView) {
    final int childCount = recyclerView.getChildCount();
    float max = 0;
    // The dragged view is skipped so its own raised elevation is not counted. Because max starts
    // at 0, a list with no raised siblings gives 1.
    for (int i = 0; i < childCount; i++) {
      final View child = recyclerView.getChildAt(i);
      if (child == itemView) {
        continue;
      }
      final float elevation = ViewCompat.getElevation(child);

      if (elevation > max) {
        max = elevation;
      }
    }
    return max;
  }
}
