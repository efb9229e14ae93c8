package android.support.transition;

import android.view.View;
import android.view.ViewGroup;

import app.transition.propagation.ViewTagIds;

public class y_2 {
  private Runnable b;

  private ViewGroup a;

  public y_2(ViewGroup a, Runnable b) {
    this.a = a;
    this.b = b;
  }

  static y_2 b(View node) {
    return (y_2) node.getTag(ViewTagIds.tagKey);
  }

  static void c(View node, y_2 holder) {
    node.setTag(ViewTagIds.tagKey, holder);
  }

  public void a() {
    // Runs the callback only while this holder is still the tag on the view, so a replaced holder
    // does nothing.
    if (y_2.b(this.a) == this && this.b != null) {
      this.b.run();
    }
  }
}
