/*
 * Before the dialog is shown, the caller sets the starting value and the separators;
 * onCreateDialog writes them into a text field. Pressing OK runs the text through evaluate and
 * passes the result on through deliver, and that result is null when the text did not parse.
 * Cancel delivers nothing. The request code is kept in the fragment arguments, which survive the
 * fragment being recreated. The value and the separators are plain fields, so after recreation
 * they are lost and fall back to their defaults.
 */
package com.ixraria.calcdialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * A calculator dialog: the value can be typed or worked out with + - * / (e.g. "12*3+1.5"), and
 * OK hands the result to the parent fragment or the activity that implements CalcDialogCallback.
 */
public class CalcDialog extends DialogFragment {
    private static final String ARG_REQUEST_CODE = "requestCode";

    private BigDecimal value;
    /**
     * Defaults are a dot for decimals and a comma for grouping; evaluate depends on these two
     * characters being different.
     */
    private char decimalSeparator = '.';
    private char groupingSeparator = ',';
    EditText input;

    public interface CalcDialogCallback {
        void onValueEntered(int requestCode, BigDecimal value);
    }

    public static CalcDialog newInstance(int requestCode) {
        CalcDialog dialog = new CalcDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Takes effect only when called before onCreateDialog, which reads the value just once.
     */
    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public void setFormatSymbols(char decimalSeparator, char groupingSeparator) {
        this.decimalSeparator = decimalSeparator;
        this.groupingSeparator = groupingSeparator;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        input = new EditText(getActivity());
        // A plain text field, because a numeric input type would not let the user type the
        // operators.
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        if (value != null) {
            // For example, 12.500 becomes "12.5", and with ',' as the decimal separator the field
            // shows "12,5".
            input.setText(value.stripTrailingZeros().toPlainString().replace('.', decimalSeparator));
            input.setSelection(input.getText().length());
        }
        return new AlertDialog.Builder(getActivity())
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A text that cannot be evaluated is still delivered, as null.
                        deliver(evaluate(input.getText().toString()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void deliver(BigDecimal result) {
        int requestCode = getArguments().getInt(ARG_REQUEST_CODE);
        // The parent fragment is checked before the activity, so a dialog opened from a fragment
        // answers that fragment. If neither one implements the callback, the result is dropped.
        if (getParentFragment() instanceof CalcDialogCallback) {
            ((CalcDialogCallback) getParentFragment()).onValueEntered(requestCode, result);
        } else if (getActivity() instanceof CalcDialogCallback) {
            ((CalcDialogCallback) getActivity()).onValueEntered(requestCode, result);
        }
    }

    /**
     * Works out an expression of numbers joined by + - * /, with * and / first; text that is no
     * such expression gives null.
     */
    BigDecimal evaluate(String text) {
        // Grouping separators and spaces are removed and the decimal separator becomes '.', so
        // with the defaults "1,234.5" turns into "1234.5".
        String expression = text.replace(String.valueOf(groupingSeparator), "").replace(decimalSeparator, '.').replace(" ", "");
        try {
            BigDecimal sum = BigDecimal.ZERO;
            // Splits just before each + or - so that every term keeps its sign, which BigDecimal
            // accepts: "12*3+1.5" gives "12*3" and "+1.5". An empty text gives a single empty
            // term.
            for (String term : expression.split("(?=[+-])")) {
                if (term.isEmpty()) {
                    // Skipping the empty term means an empty field evaluates to 0 rather than
                    // null.
                    continue;
                }
                // Each factor after the first starts with its operator, so "12*3" gives "12" and
                // "*3". Doing this inside a term makes * and / bind tighter than + and -.
                String[] factors = term.split("(?=[*/])");
                BigDecimal product = new BigDecimal(factors[0]);
                for (int i = 1; i < factors.length; i++) {
                    BigDecimal factor = new BigDecimal(factors[i].substring(1));
                    // DECIMAL64 rounds to 16 digits, so 1/3 gives a result instead of throwing.
                    // Division by zero still throws ArithmeticException.
                    product = factors[i].charAt(0) == '*' ? product.multiply(factor) : product.divide(factor, MathContext.DECIMAL64);
                }
                sum = sum.add(product);
            }
            // "12*3+1.5" adds up to 36 + 1.5 = 37.5, and trailing zeros such as those in 2.50 are
            // removed.
            return sum.stripTrailingZeros();
        } catch (NumberFormatException | ArithmeticException e) {
            // Text such as "abc", a doubled operator like "2**3", or division by zero ends up
            // here.
            return null;
        }
    }
}
