package app.geometry;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * Przekształcenia liniowe 2D
 * Macierz jest następującej postaci:
 * / scaleX shearX translateX \
 * \ shearY scaleY translateY /
 *
 */

public class AffineMatrix implements Cloneable, Serializable {

    /**
     * Stan obiektu
     * 0 - macierz jednostkowa
     * 1 - przesunięcie
     * -1 - dowolne przekształcenie
     */
    transient int state;

    /*
     * Elementy macierzy
     */
    double scaleY;
    double scaleX;
    double translateX;
    double translateY;
    double shearX;
    double shearY;

    /**
     * Tworzy macierz jednostkową
     */
    public AffineMatrix() {
        state = 0;
        scaleY = scaleX = 1.0D;
        translateX = translateY = shearX = shearY = 0.0D;
    }

    /**
     * Tworzy macierz odpowiedzialną za skalowanie
     */
    public static AffineMatrix scaleInstance(double sx, double sy) {
        AffineMatrix m = new AffineMatrix();
        m.setScale(sx, sy);
        return m;
    }

    /**
     * Tworzy macierz odpowiedzialną za przesunięcie
     */
    public static AffineMatrix translateInstance(double tx, double ty) {
        AffineMatrix m = new AffineMatrix();
        m.setTranslation(tx, ty);
        return m;
    }

    /**
     * Skleja macierze. Wynik ustawiony w aktualnej macierzy.
     */
    public void concatenate(AffineMatrix matrix) {
        // The result is this × matrix, so the argument is applied to a point first and
        // the previous matrix after it. For example, translate(10,0) concatenated with scale(2,2)
        // maps (1,1) to (2,2), then to (12,2).
        copyFrom(multiply(matrix, this));
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            // Cannot happen because the class implements Cloneable. All fields are primitives, so
            // the shallow copy is complete.
            throw new InternalError();
        }
    }

    /**
     * Returns outer × inner, with inner applied to a point first.
     * Neither argument is modified.
     */
    AffineMatrix multiply(AffineMatrix inner, AffineMatrix outer) {
        double m00 = inner.scaleX * outer.scaleX + inner.shearY * outer.shearX;
        double m10 = inner.scaleX * outer.shearY + inner.shearY * outer.scaleY;
        double m01 = inner.shearX * outer.scaleX + inner.scaleY * outer.shearX;
        double m11 = inner.shearX * outer.shearY + inner.scaleY * outer.scaleY;
        double m02 = outer.translateX + (outer.scaleX * inner.translateX + outer.shearX * inner.translateY);

        // Constructor argument order is scaleX, shearY, shearX, scaleY, translateX, translateY,
        // taken column by column.
        return new AffineMatrix(m00, m10, m01, m11, m02, inner.translateX * outer.shearY + inner.translateY * outer.scaleY + outer.translateY);
    }

    /**
     * Skaluje macierz. Wynik ustawiony w aktualnej
     */
    public void scale(double sx, double sy) {
        concatenate(AffineMatrix.scaleInstance(sx, sy));
    }

    /**
     * Zwraca true, jeśli dwie macierze są równe.
     */
    @Override
    public boolean equals(Object obj) {
        // Only the six elements are compared; state is ignored.
        return obj == this ? true : (!(obj instanceof AffineMatrix) ? false : ((AffineMatrix) obj).scaleX == scaleX && ((AffineMatrix) obj).shearX == shearX && ((AffineMatrix) obj).translateX == translateX && ((AffineMatrix) obj).shearY == shearY && ((AffineMatrix) obj).scaleY == scaleY && ((AffineMatrix) obj).translateY == translateY);
    }

    /**
     * Built from the same six elements as equals; adding 0.0 turns -0.0 into 0.0, which equals
     * takes as the same value.
     */
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[] {scaleX + 0.0D, shearX + 0.0D, translateX + 0.0D, shearY + 0.0D, scaleY + 0.0D, translateY + 0.0D});
    }

    /**
     * Ustawia macierz odpowiedzialną za skalowanie
     */
    public void setScale(double sx, double sy) {
        scaleX = sx;
        scaleY = sy;
        translateX = translateY = shearX = shearY = 0.0D;

        // Any scale other than (1,1) is marked as a general transform.
        state = sx != 1.0D || sy != 1.0D ? -1:0;
    }

    /**
     * Ustawia macierz odpowiedzialną za przesunięcie
     */
    public void setTranslation(double tx, double ty) {
        scaleY = scaleX = 1.0D;
        shearY = shearX = 0.0D;
        translateX = tx;
        translateY = ty;

        // A zero translation keeps the identity state.
        state = tx != 0.0D || ty != 0.0D ? 1:0;
    }

    /**
     * Ustawia macierz
     */
    public void setTransform(double scaleX, double shearY, double shearX, double scaleY, double translateX, double translateY) {
        // State is always set to general, even when the values form an identity.
        state = -1;
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    /**
     * Kopiuje macierz z innej
     */
    public void copyFrom(AffineMatrix source) {
        state = source.state;
        setTransform(source.scaleX, source.shearY, source.shearX, source.scaleY, source.translateX, source.translateY);
    }

    /**
     * Transformuje punkt
     */
    public PointF transformPoint(PointF source, PointF destination) {
        // Both coordinates are computed in double before set() runs, so source and destination may
        // be the same object. The results are narrowed to float.
        destination.set((float) ((double) source.x * scaleX + source.y * shearX + translateX),(float)  ((double) source.x * shearY + source.y * scaleY + translateY));
        return destination;
    }

    /**
     * Zwraca reprezentacj obiektu w postaci tekstowej
     */
    @Override
    public String toString() {
        return getClass().getName() + "[[" + scaleX + ", " + shearX + ", " + translateX + "], [" + shearY + ", " + scaleY + ", " + translateY + "]]";
    }

    /**
     * The float values are widened to double.
     */
    public AffineMatrix(float scaleX, float shearY, float shearX, float scaleY, float translateX, float translateY) {
        state = -1;
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public AffineMatrix(double scaleX, double shearY, double shearX, double scaleY, double translateX, double translateY) {
        state = -1;
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }
}
