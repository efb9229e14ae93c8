/*
 * Draws a dragged or swiped RecyclerView item by offsetting it with translationX and translationY
 * by dX and dY, and resets both offsets to zero in clearView. Selection and draw-over do nothing.
 */
package app.ui.swipe;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchUIUtil;
import android.view.View;

class TranslationItemAnimator implements ItemTouchUIUtil {

  @Override
  public void onSelected(View view) {}

  @Override
  public void clearView(View view) {
      view.setTranslationX(0);
      view.setTranslationY(0);
  }

  @Override
  public void onDrawOver(
      Canvas c,
      RecyclerView recyclerView,
      View view,
      float dX,
      float dY,
      int actionState,
      boolean isCurrentlyActive) {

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
    // The offsets are set fresh each frame, not added to the previous ones.
    view.setTranslationX(dX);
    view.setTranslationY(dY);
  }
}
