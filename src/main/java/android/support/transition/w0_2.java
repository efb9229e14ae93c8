package android.support.transition;

import android.graphics.Matrix;
import android.view.View;

/**
 * Every operation takes the target View as its first argument.
 */
interface w0_2 {
  void a(View view, Matrix matrix);

  void b(View view, Matrix matrix);

  void c(View component);

  void d(View view);

  float e(View view);

  void f(View view, int left, int top, int right, int bottom);

  void g(View view, float alpha);

  ViewOverlayImpl h(View view);

  void i(View view, Matrix matrix);

  WindowIdImpl j(View view);
}
