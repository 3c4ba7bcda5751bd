/*
 * Checks, under Robolectric, how recorded survey answers are matched against comparison
 * expressions and option ids, and how theme strings for sizes, alignments and colours become
 * Android pixel, gravity and colour values.
 */
package com.callator.mobile.sdk.model.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.Gravity;

import com.callator.mobile.sdk.model.survey.response.SurveyResponseQuestion;
import com.callator.mobile.sdk.model.survey.ui.utils.UiThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyRulesTest {

    @Test
    public void expressionsCompareNumbersAsNumbersAndTextAsText() {
        SurveyResponseQuestion slider = new SurveyResponseQuestion("q");
        // An answer with no option id and only the number 100.
        slider.addAnswer(null, 100);
        assertTrue(slider.hasAnyAnswerWithMatchingExpression(">", "50"));
        // Passes only if the expected text is read as a number: 100 >= 100.0 holds, while the
        // strings "100" and "100.0" differ.
        assertTrue(slider.hasAnyAnswerWithMatchingExpression(">=", "100.0"));
        assertFalse(slider.hasAnyAnswerWithMatchingExpression("<", "50"));
        assertTrue(slider.hasAnyAnswerWithMatchingExpression("!=", "99"));

        SurveyResponseQuestion text = new SurveyResponseQuestion("t");
        text.addAnswer("o1", null);
        text.addAnswer(null, "abc");
        assertTrue(text.hasAnyAnswerWithMatchingExpression("=", "abc"));
        assertTrue(text.hasAnyAnswerWithMatchingExpression("!=", "abd"));
        // Although "abc" sorts after "abb" as text, the expectation is false: for a text answer, >
        // gives no match here.
        assertFalse(text.hasAnyAnswerWithMatchingExpression(">", "abb"));
        assertTrue(text.hasAnswerWithId("o1"));
        assertFalse(text.hasAnswerWithId("o2"));
    }

    @Test
    public void themeSizesTakeTheirUnitAndAlignmentsTheirGravity() {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.density = 2f;
        metrics.scaledDensity = 3f;
        // 12dp times density 2 is 24; 12sp uses scaledDensity 3, giving 36; px and a bare number
        // both stay 12.
        assertEquals(24, UiThemeHelper.getPixelDimension("12dp", metrics));
        assertEquals(36, UiThemeHelper.getPixelDimension("12sp", metrics));
        assertEquals(12, UiThemeHelper.getPixelDimension("12px", metrics));
        assertEquals(12, UiThemeHelper.getPixelDimension("12", metrics));
        assertEquals(Gravity.CENTER, UiThemeHelper.getGravityValue("center"));
        // The mask keeps only the horizontal and relative-direction bits, so "right" must map to
        // END, not to plain RIGHT.
        assertEquals(Gravity.END, UiThemeHelper.getGravityValue("right") & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.START, UiThemeHelper.getGravityValue("left") & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        // Six hex digits carry no alpha, so the result is fully opaque (alpha 0xFF).
        assertEquals(0xFF3949AB, UiThemeHelper.getColor("#3949AB"));
    }
}
