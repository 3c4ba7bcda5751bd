/*
 * Collects the answers given to one survey question and lets rules test them. Controls append
 * answers through addAnswer. isAnswered, hasAnswerWithId and hasAnyAnswerWithMatchingExpression
 * then check the list; the last of these parses each value and the expected text as numbers where
 * it can.
 */
package com.callator.mobile.sdk.model.survey.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers to one question, each an option id, a value, or both.
 */
public class SurveyResponseQuestion {

    public static class Answer {
        public final String optionId;
        public final Object value;

        Answer(String optionId, Object value) {
            this.optionId = optionId;
            this.value = value;
        }
    }

    private final String questionId;
    private final List<Answer> answers = new ArrayList<>();

    public SurveyResponseQuestion(String questionId) {
        this.questionId = questionId;
    }

    /**
     * Appends without checking, so duplicates are kept and the order follows the calls.
     */
    public void addAnswer(String optionId, Object value) {
        answers.add(new Answer(optionId, value));
    }

    public boolean isAnswered() {
        return !answers.isEmpty();
    }

    public boolean hasAnswerWithId(String optionId) {
        for (Answer answer : answers) {
            // Because equals is called on the argument, optionId must not be null. Value-only
            // answers, whose optionId is null, never match.
            if (optionId.equals(answer.optionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a value answered matches "value &lt;expression&gt; expected"; values that are both
     * numbers compare as numbers, others as text (only = and != then match).
     */
    public boolean hasAnyAnswerWithMatchingExpression(String expression, String expected) {
        for (Answer answer : answers) {
            // String.valueOf turns a numeric value such as the Integer 4 into "4" before matching,
            // and answers with a null value are skipped.
            if (answer.value != null && matches(String.valueOf(answer.value), expression, expected)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(String value, String expression, String expected) {
        int comparison;
        try {
            // For example, value "7" against expected "5" gives a comparison of 1, so ">" matches;
            // "1.0" and "1" compare equal as numbers.
            comparison = Double.compare(Double.parseDouble(value), Double.parseDouble(expected));
        } catch (NumberFormatException | NullPointerException e) {
            // Reached when either side is not a number or expected is null. With a null expected,
            // only "!=" matches, since value.equals(null) is false.
            boolean equal = value.equals(expected);
            return ("=".equals(expression) && equal) || ("!=".equals(expression) && !equal);
        }
        // expression must not be null here, because a switch on a null String throws. An unknown
        // operator matches nothing.
        switch (expression) {
            case "=":
                return comparison == 0;
            case "!=":
                return comparison != 0;
            case "<":
                return comparison < 0;
            case "<=":
                return comparison <= 0;
            case ">":
                return comparison > 0;
            case ">=":
                return comparison >= 0;
            default:
                return false;
        }
    }
}
