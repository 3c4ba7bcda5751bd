/*
 * Tests how survey campaigns render and submit. showSurvey syncs campaign 12 tagged
 * APP_SURVEY_EXIT with the given survey JSON, has a fresh MainActivity start the exit survey,
 * builds the ad screen from that intent and keeps its questions container. Each question takes
 * three consecutive children of that container: a title row at 3i, the answer view at 3i+1, and a
 * third view at 3i+2. The helpers index by that layout, and option() goes further into the rows
 * and columns of choice tiles. Submitted answers are read back from
 * SubscriberWs.getSurveyResponses as JSON.
 */
package com.callator.mobile.sdk.fragments.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.callator.mobile.Accounts;
import com.callator.mobile.sdk.activities.CallatorAdActivity;
import com.callator.mobile.ws.SubscriberWs;
import com.callator.sdk.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midatia.selfcare.mobile.midatia_mobile_app.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    /**
     * Three options shared by the checkbox question q1 and the dropdown question q3.
     */
    private static final String OPTIONS = "'questionOptions':[{'id':'o1','text':'Calls'},{'id':'o2','text':'Data'},{'id':'o3','text':'SMS'}]";
    /**
     * Eight questions, one of each type. q7 is shown by rule showWhy (q2 answered r2, or q4 above
     * 50) and made required by needWhy (q2 answered r2, and q6 at most 2). The theme sets title
     * colour, size and alignment, and turns checkboxes into coloured tiles.
     */
    private static final String SURVEY = "{'questions':["
            + "{'id':'q1','type':'checkbox','title':'What do you use?','options':{'required':true,'comment':'Other'}," + OPTIONS + "},"
            + "{'id':'q2','type':'radio','title':'Happy?','options':{},'questionOptions':[{'id':'r1','text':'Yes'},{'id':'r2','text':'No'},{'id':'r3','text':'Maybe'}]},"
            + "{'id':'q3','type':'dropdown','title':'Plan'," + OPTIONS + "},"
            + "{'id':'q4','type':'slider','title':'Likely?'},"
            + "{'id':'q5','type':'nps','title':'Recommend?'},"
            + "{'id':'q6','type':'rating','title':'Rate us'},"
            + "{'id':'q7','type':'text','title':'Why?','options':{'displayRule':'showWhy','requiredRule':'needWhy'}},"
            + "{'id':'q8','type':'matrix','title':'Later'}],"
            + "'rules':[{'id':'showWhy','composite':true,'andOr':'or','rules':[{'question':'q2','questionOption':'r2'},"
            + "{'question':'q4','expression':'>','value':'50'}]},"
            + "{'id':'needWhy','composite':true,'andOr':'and','rules':[{'question':'q2','questionOption':'r2'},{'question':'q6','expression':'<=','value':'2'}]}],"
            + "'theme':{'question_title_color':'#112233','question_title_font_size':'20px','question_text_alignment':'center',"
            + "'checkbox':{'tile_enabled':1,'tile_checked_background':'#00FF00','tile_unchecked_background':'#FFFFFF'}}}";

    /**
     * Set by showSurvey. All the helpers below need it to have run first, and calling it again
     * replaces both fields.
     */
    private CallatorAdActivity ad;
    private ViewGroup questions;

    @After
    public void tearDown() {
        SubscriberWs.reset();
    }

    private void showSurvey(String survey) {
        Accounts.sync("{'campaignId':12,'type':'survey','tags':['APP_SURVEY_EXIT'],'triggers':[{'type':1}],'survey':" + survey + "}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showExitSurveyIfAvailable();
        ad = Robolectric.buildActivity(CallatorAdActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        questions = ad.findViewById(R.id.callator_survey_questions);
    }

    private View question(int index) {
        return questions.getChildAt(3 * index + 1);
    }

    private String title(int index) {
        ViewGroup title = (ViewGroup) questions.getChildAt(3 * index);
        // Joins the number and title texts, for example "1. " and "What do you use?".
        return ((TextView) title.getChildAt(0)).getText() + "" + ((TextView) title.getChildAt(1)).getText();
    }

    private CompoundButton option(int index, int row, int column) {
        // The answer view's first child holds the rows of tiles. For q1's three options these are
        // a row of two and a row of one.
        ViewGroup group = (ViewGroup) ((ViewGroup) question(index)).getChildAt(0);
        return (CompoundButton) ((ViewGroup) group.getChildAt(row)).getChildAt(column);
    }

    private void submit() {
        ad.findViewById(R.id.callator_survey_submit).performClick();
    }

    @Test
    public void everyQuestionShowsWithItsTitleNumberOptionsAndTheme() {
        showSurvey(SURVEY);
        // Eight questions at three children each gives 24.
        assertEquals(24, questions.getChildCount());
        assertEquals("1. What do you use?", title(0));
        assertEquals("6. Rate us", title(5));
        // q7 starts hidden, so the numbering skips it and the last question is "7." and not "8.".
        assertEquals("7. Later", title(7));
        assertEquals(View.VISIBLE, questions.getChildAt(3 * 7 + 2).getVisibility());

        ViewGroup group = (ViewGroup) ((ViewGroup) question(0)).getChildAt(0);
        assertEquals(2, group.getChildCount());
        assertEquals(2, ((ViewGroup) group.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) group.getChildAt(1)).getChildCount());
        // The 'Other' comment option adds a text field after the tiles.
        assertTrue(((ViewGroup) question(0)).getChildAt(1) instanceof EditText);
        assertTrue(question(2) instanceof Spinner);
        assertTrue(question(3) instanceof SeekBar);
        // The NPS question has eleven choices, and later child 9 submits the value 9.
        assertEquals(11, ((RadioGroup) question(4)).getChildCount());
        assertTrue(question(5) instanceof RatingBar);

        TextView titleText = (TextView) ((ViewGroup) questions.getChildAt(0)).getChildAt(1);
        assertEquals(0xFF112233, titleText.getCurrentTextColor());
        // The theme's 20px size is applied as 20 raw pixels.
        assertEquals(20f, titleText.getTextSize(), 0);
        assertEquals(Gravity.CENTER, titleText.getGravity());

        // Tile checkboxes drop their button drawable and use a state background. The radio
        // question q2 has no tile theme and keeps its button.
        assertNull(option(0, 0, 0).getButtonDrawable());
        assertEquals(0xFF00FF00, tileColor(option(0, 0, 0), 0));
        assertEquals(0xFFFFFFFF, tileColor(option(0, 0, 0), 1));
        assertNotNull(option(1, 0, 0).getButtonDrawable());
    }

    private static int tileColor(CompoundButton tile, int state) {
        // Index 0 of the background's state list holds the checked colour and index 1 the
        // unchecked one, as the asserts above show.
        return ((GradientDrawable) ((DrawableContainer.DrawableContainerState) tile.getBackground().getConstantState())
                .getChildren()[state]).getColor().getDefaultColor();
    }

    @Test
    public void displayRulesShowQuestionsAndRenumber() {
        showSurvey(SURVEY);
        // Both the question and its title row are hidden while showWhy is false.
        assertEquals(View.GONE, question(6).getVisibility());
        assertEquals(View.GONE, questions.getChildAt(3 * 6).getVisibility());

        // Row 0, column 1 of q2 is "No" (r2), which satisfies the OR rule and shows q7. Later
        // questions are renumbered.
        option(1, 0, 1).performClick();
        assertEquals(View.VISIBLE, question(6).getVisibility());
        assertEquals("7. Why?", title(6));
        assertEquals("8. Later", title(7));

        option(1, 0, 0).performClick();
        assertEquals(View.GONE, question(6).getVisibility());
        ((SeekBar) question(3)).setProgress(50);
        assertEquals(View.GONE, question(6).getVisibility());
        ((SeekBar) question(3)).setProgress(51);
        assertEquals(View.VISIBLE, question(6).getVisibility());
    }

    @Test
    public void submitNeedsTheRequiredAnswersThenSendsThemAndCloses() {
        showSurvey(SURVEY);
        // Choosing r2 with a rating of 2 meets needWhy, so q7 becomes required alongside q1.
        option(1, 0, 1).performClick();
        ((RatingBar) question(5)).setRating(2);
        // Both required answers are empty, so nothing is sent. q1 and q7 are marked with the
        // highlight background and text colour.
        submit();
        assertTrue(SubscriberWs.getSurveyResponses().isEmpty());
        assertEquals(R.drawable.callator_survey_edittext_background_hl, shadowOf(question(0).getBackground()).getCreatedFromResId());
        EditText why = (EditText) question(6);
        assertEquals(ContextCompat.getColor(ad, R.color.callator_survey_edittext_text_hl_color), why.getCurrentTextColor());

        // Row 0, column 0 is "Calls" (o1) and row 1, column 0 is "SMS" (o3).
        option(0, 0, 0).performClick();
        option(0, 1, 0).performClick();
        ((EditText) ((ViewGroup) question(0)).getChildAt(1)).setText("Roaming");
        why.setText("Too pricey");
        ((Spinner) question(2)).setSelection(1);
        ((SeekBar) question(3)).setProgress(70);
        ((RadioGroup) question(4)).getChildAt(9).performClick();
        submit();
        assertFalse(SubscriberWs.getSurveyResponses().isEmpty());
        // After a valid submit the highlight is removed and the background is null.
        assertNull(question(0).getBackground());
        assertTrue(ad.isFinishing());

        JsonObject response = JsonParser.parseString(SubscriberWs.getSurveyResponses().get(0)).getAsJsonObject();
        assertEquals(12, response.get("campaignId").getAsInt());
        JsonArray answered = response.getAsJsonArray("questions");
        // All eight questions are sent, including the unanswered matrix question, which has an
        // empty answer list.
        assertEquals(8, answered.size());
        // The comment text follows the chosen options as a value entry. Numbers are sent unquoted
        // and text quoted.
        assertEquals("[{\"optionId\":\"o1\"},{\"optionId\":\"o3\"},{\"value\":\"Roaming\"}]", answers(answered, 0));
        assertEquals("[{\"optionId\":\"r2\"}]", answers(answered, 1));
        assertEquals("[{\"optionId\":\"o2\"}]", answers(answered, 2));
        assertEquals("[{\"value\":70}]", answers(answered, 3));
        assertEquals("[{\"value\":9}]", answers(answered, 4));
        assertEquals("[{\"value\":2}]", answers(answered, 5));
        assertEquals("[{\"value\":\"Too pricey\"}]", answers(answered, 6));
        assertEquals("[]", answers(answered, 7));
    }

    private static String answers(JsonArray questions, int index) {
        return questions.get(index).getAsJsonObject().get("answers").toString();
    }

    @Test
    public void radioChecksOneOptionAndActionsSubmitOrRedirect() {
        showSurvey(SURVEY);
        // Row 1, column 0 is "Maybe". Clicking it must uncheck "Yes", because radio questions
        // allow one choice.
        option(1, 0, 0).performClick();
        option(1, 1, 0).performClick();
        assertFalse(option(1, 0, 0).isChecked());
        assertTrue(option(1, 1, 0).isChecked());

        // Action radios use autoSubmit or redirect, and each kind takes its tile colours from its
        // own theme entry.
        String actions = "{'questions':[{'id':'a','type':'radio','title':'Go','options':{'presentation':'action'},'questionOptions':["
                + "{'id':'x','text':'Done','options':{'autoSubmit':true}},{'id':'y','text':'Shop','options':{'redirect':'https://shop.example/'}}]}],"
                + "'theme':{'radio_action_auto_submit':{'tile_enabled':1,'tile_checked_background':'#00FF00','tile_unchecked_background':'#FFFFFF'},"
                + "'radio_action_redirect':{'tile_enabled':1,'tile_checked_background':'#0000FF','tile_unchecked_background':'#FFFFFF'}}}";
        showSurvey(actions);
        assertEquals(0xFF00FF00, tileColor(option(0, 0, 0), 0));
        assertEquals(0xFF0000FF, tileColor(option(0, 0, 1), 0));
        // The redirect option opens its URL and sends nothing.
        option(0, 0, 1).performClick();
        Intent opened = shadowOf(ad).getNextStartedActivity();
        assertEquals("https://shop.example/", opened.getDataString());
        assertTrue(SubscriberWs.getSurveyResponses().isEmpty());
        // The autoSubmit option sends exactly one response and closes the screen.
        option(0, 0, 0).performClick();
        assertEquals(1, SubscriberWs.getSurveyResponses().size());
        assertTrue(ad.isFinishing());
    }
}
