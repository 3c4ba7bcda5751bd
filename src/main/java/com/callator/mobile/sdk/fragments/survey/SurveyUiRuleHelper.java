/*
 * Evaluates survey display rules against the answers currently selected in the question UIs. It
 * writes one true/false result per rule into the caller's map, keyed by rule id, or by question id
 * when the id is null. Simple rules build a throwaway response from their question's UI data and
 * test it for a chosen option id or an expression match. Composite rules recurse into their child
 * rules with a separate map and combine those results with "or" or "and". Rules whose question has
 * no UI data are only logged and get no entry.
 */
package com.callator.mobile.sdk.fragments.survey;

import com.callator.mobile.obfclss.Logger;
import com.callator.mobile.sdk.fragments.survey.controls.QuestionUi;
import com.callator.mobile.sdk.model.survey.response.SurveyResponseQuestion;
import com.callator.mobile.sdk.model.survey.ui.SurveyRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

class SurveyUiRuleHelper {
    private static final String TAG = "SurveyUiRuleHelper";
    public static final String OR = "or";
    public static final String AND = "and";

    void evaluateRules(ArrayList<SurveyRule> rules, HashMap<String, QuestionUi.UiData> questions, HashMap<String, Boolean> ruleResults) {
        if (rules != null) {
            for (SurveyRule rule : rules) {
                // Looked up for every rule, but only simple rules use it; it is null when no UI is
                // registered for the rule's question.
                QuestionUi.UiData questionData = questions.get(rule.question);
                // rule is composite
                if (Boolean.TRUE.equals(rule.composite)) {
                    // A fresh map for each composite keeps child results out of the caller's map,
                    // so only the combined value is stored there, under the composite's own key.
                    HashMap<String, Boolean> results = new HashMap<String, Boolean>();
                    evaluateRules(rule.rules, questions, results);
                    // Evaluate composite rules
                    boolean result = evaluateCompositeRules(results, rule.andOr);
                    addRuleResult(rule, ruleResults, result);
                } else {
                    parseRules(rule, questionData, ruleResults);
                }
            }
        }
    }

    /**
     * The andOr value must not be null, since a switch on a null String throws
     * NullPointerException; any unrecognised value yields false.
     */
    private boolean evaluateCompositeRules(HashMap<String, Boolean> rules, String andOr) {
        switch (andOr) {
            case OR:
                for (Boolean value : rules.values()) {
                    // Everything relies on the fact that null is not a child of rules so the "value" is always true or false
                    if (value) {
                        return true;
                    }
                }
                return false;
            case AND:
                // Starting at false makes an empty child map false for "and" as well as "or". For
                // example, {a=true, b=true} gives true, while {a=true, b=false} stops at b and
                // gives false.
                boolean result = false;
                for (Boolean value : rules.values()) {
                    result = value;
                    if (!result) {
                        break;
                    }
                }
                return result;
            default:
                break;
        }
        return false;
    }

    /**
     * Adding the rule to the HashMap<String, Boolean> to allow evaluating the composite rules
     */
    private void addRuleResult(SurveyRule rule, HashMap<String, Boolean> ruleResults, boolean result) {
        // Rules without an id share their question's key, so two such rules on one question
        // overwrite each other and only the later result survives.
        if (rule.id == null) {
            ruleResults.put(rule.question, result);
        } else {
            ruleResults.put(rule.id, result);
        }
    }

    private void parseRules(SurveyRule rule, QuestionUi.UiData questionData, HashMap<String, Boolean> ruleResults) {
        // Rule => { question: { questionOption } }
        if (rule.question != null && rule.questionOption != null) {
            if (questionData != null) {
                SurveyResponseQuestion q = getSurveyResponseQuestion(rule.question, questionData);
                boolean result = q.hasAnswerWithId(rule.questionOption);
                addRuleResult(rule, ruleResults, result);
                Logger.log(TAG, String.format(Locale.US,"Rule result is %b for rule: %s", result, rule.toString()));
            } else {
                Logger.log(TAG, String.format(Locale.US,"Question not found, ignoring rule: %s", rule.toString()));
            }
        }

        // Rule => { question, expression, value }
        if (rule.question != null && rule.expression != null) {
            // A rule that carries both questionOption and expression is checked twice, and this
            // second result overwrites the first under the same key.
            if (questionData != null) {
                SurveyResponseQuestion q = getSurveyResponseQuestion(rule.question, questionData);
                boolean result = q.hasAnyAnswerWithMatchingExpression(rule.expression, rule.value);
                addRuleResult(rule, ruleResults, result);
                Logger.log(TAG, String.format(Locale.US,"Rule result is %b for rule: %s", result, rule.toString()));
            } else {
                Logger.log(TAG, String.format(Locale.US,"Question not found, ignoring rule: %s", rule.toString()));
            }
        }
    }

    private SurveyResponseQuestion getSurveyResponseQuestion(String ruleQuestionId, QuestionUi.UiData questionData) {

        // Built anew on each call from the UI's current state, so results follow the selections at
        // the moment of evaluation.
        SurveyResponseQuestion q = new SurveyResponseQuestion(ruleQuestionId);
        questionData.addAnswersIfAny(q);
        return q;
    }

}
