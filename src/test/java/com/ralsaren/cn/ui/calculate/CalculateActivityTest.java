/*
 * Drives the calculator screen by clicking its key views in order and reading two of its
 * TextViews. start builds a fully set-up activity, keys clicks the given ids one after another,
 * and text reads a view's current text.
 */
package com.ralsaren.cn.ui.calculate;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ralsaren.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calculator as the desktop's tile opens it: keys typed, multiplication before addition, and a division by zero. */
@RunWith(RobolectricTestRunner.class)
public class CalculateActivityTest {

    @Test
    public void theKeysGiveTheResultMultiplyingFirst() {
        CalculateActivity calculator = start();
        // Keys enter 1 + 2 × 3.5 =. Multiplying first gives 2 × 3.5 = 7 and 1 + 7 = 8, while
        // working left to right would give 3 × 3.5 = 10.5.
        keys(calculator, R.id.btnCalculate1, R.id.btnCalculateAdd, R.id.btnCalculate2, R.id.btnCalculateMul,
                R.id.btnCalculate3, R.id.btnCalculateDot, R.id.btnCalculate5, R.id.btnCalculateEqual);
        assertEquals("8", text(calculator, R.id.tvCalculateResult));
        // After equals, the expression line shows the result as well.
        assertEquals("8", text(calculator, R.id.tvCalculateExpression));
    }

    @Test
    public void aDivisionByZeroOrAnOpenExpressionShowsTheError() {
        CalculateActivity calculator = start();
        keys(calculator, R.id.btnCalculate7, R.id.btnCalculateDiv, R.id.btnCalculate0, R.id.btnCalculateEqual);
        assertEquals(calculator.getString(R.string.text_calculate_error), text(calculator, R.id.tvCalculateResult));
        // Clear comes first so the second expression starts empty. 7 − with nothing after the
        // operator leaves the expression open, and that must also show the error text.
        keys(calculator, R.id.btnCalculateClear, R.id.btnCalculate7, R.id.btnCalculateSub, R.id.btnCalculateEqual);
        assertEquals(calculator.getString(R.string.text_calculate_error), text(calculator, R.id.tvCalculateResult));
    }

    private static CalculateActivity start() {
        // setup() runs create, start and resume, so the key views exist and can take clicks.
        return Robolectric.buildActivity(CalculateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalculateActivity.class)).setup().get();
    }

    private static void keys(CalculateActivity calculator, int... ids) {
        for (int id : ids) calculator.findViewById(id).performClick();
    }

    private static String text(CalculateActivity calculator, int id) {
        return ((TextView) calculator.findViewById(id)).getText().toString();
    }
}
