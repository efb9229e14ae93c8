package app.host;

import java.math.BigDecimal;

/**
 * Receives the quantity entered in the calculator for the position or request code given.
 */
public interface QuantityListener {
    void onQuantityEntered(BigDecimal quantity, int id);
}
