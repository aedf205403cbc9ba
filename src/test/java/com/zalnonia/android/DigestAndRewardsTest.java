/*
 * Drives the daily digest list, a digest question screen and the Reward Centre as activities
 * against the test server, and checks both what they render and what the server stored. Each test
 * signs up or logs in through TestSupport first. Screens are built with Robolectric, settle drains
 * pending work, and the screens' MathJax callbacks are called by hand because no page script runs
 * them. The user helper posts the stored email to /stub/user and reads back the record, so tests
 * can check saved questions and notes. openQuestion, pageTitles and page read the content screen's
 * fragments and the HTML last loaded into their web views.
 */
package com.zalnonia.android;

import static com.zalnonia.android.TestSupport.logIn;
import static com.zalnonia.android.TestSupport.messageBox;
import static com.zalnonia.android.TestSupport.post;
import static com.zalnonia.android.TestSupport.settle;
import static com.zalnonia.android.TestSupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnonia.android.util.ApiRequestHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily digest, a digest question with its pages and notes, and the Reward Centre.
 */
@RunWith(RobolectricTestRunner.class)
public class DigestAndRewardsTest {

    /**
     * Returns the email stored by the last signUp or logIn, which identifies the user whose server
     * record is read.
     */
    private static String email() {
        return new Preferences(RuntimeEnvironment.getApplication()).getEmail();
    }

    private static JSONObject user() throws Exception {
        return new JSONObject(post("/stub/user", "email=" + email())).getJSONObject("data");
    }

    /**
     * Settles both before and after the rendering callback. The first settle lets the loaded
     * question reach the screen; the second runs whatever work the callback queued.
     */
    private static DailyDigestContentActivity openQuestion(long id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyDigestContentActivity.class)
                .putExtra(DailyDigestContentActivity.QUESTION_ID_EXTRA, id);
        DailyDigestContentActivity content = Robolectric.buildActivity(DailyDigestContentActivity.class, intent).setup().get();
        settle();
        content.notifyMathjaxRenderingDone();
        settle();
        return content;
    }

    /**
     * Reads each page fragment's title in fragment-list order, which is the pager order the
     * navigation test relies on.
     */
    private static List<String> pageTitles(DailyDigestContentActivity content) {
        List<String> titles = new ArrayList<String>();
        for (Fragment page : content.fragmentList) {
            titles.add(((TextView) page.getView().findViewById(R.id.contentTitle)).getText().toString());
        }
        return titles;
    }

    private static String page(DailyDigestContentActivity content, int index) {
        WebView view = content.fragmentList.get(index).getView().findViewById(R.id.contentWebView);
        // Returns the HTML that was passed to loadDataWithBaseURL, as recorded by the web view's
        // shadow.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theDigestListsTheQuestionsAndASelectedOneOpens() throws Exception {
        signUp();
        DailyDigestActivity digest = Robolectric.buildActivity(DailyDigestActivity.class).setup().get();
        settle();
        // Each question appears as a div whose onclick calls selectQuestion with its id. The test
        // later calls notifyQuestionSelected directly, in place of that click.
        String html = shadowOf((WebView) digest.findViewById(R.id.dailyDigestList)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<div onclick='selectQuestion(501);'>A body starts from rest"));
        assertTrue(html.contains("<div onclick='selectQuestion(503);'>Which law gives V = I R?</div>"));
        // The progress dialog stays up until the rendering callback arrives.
        assertTrue(digest.progressDialog.isShowing());
        digest.notifyMathjaxRenderingDone();
        settle();
        assertFalse(digest.progressDialog.isShowing());

        // Selecting 502 starts the content screen with that id as a long extra.
        digest.notifyQuestionSelected(502);
        settle();
        Intent question = shadowOf(digest).getNextStartedActivity();
        assertEquals(DailyDigestContentActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(502, question.getLongExtra(DailyDigestContentActivity.QUESTION_ID_EXTRA, 0));
    }

    @Test
    public void anEmptyDigestSaysSo() throws Exception {
        // The second test user has no digest questions, so the screen shows the empty message and
        // finishes once it is dismissed.
        logIn("ben@example.com", "secret2", false);
        DailyDigestActivity digest = Robolectric.buildActivity(DailyDigestActivity.class).setup().get();
        settle();
        assertEquals(digest.getString(R.string.empty_dailydigest_message), shadowOf(messageBox()).getMessage());
        messageBox().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(digest.isFinishing());
    }

    @Test
    public void aQuestionHasItsNonEmptyPagesInTurnAndIsSaved() throws Exception {
        signUp();
        DailyDigestContentActivity content = openQuestion(501);
        // Question 501 has all six pages, in this fixed order.
        assertEquals(List.of("Question", "Explanation", "Key Concepts", "Tips", "Formula", "Hint"), pageTitles(content));
        assertTrue(page(content, 0).endsWith("A body starts from rest with acceleration 2 m/s^2. What is its speed after 5 s?"));
        assertTrue(page(content, 1).endsWith("10 m/s<br/>Explanation - <br/>v = u + a t = 0 + 2 x 5 = 10 m/s."));
        assertTrue(page(content, 2).endsWith("Uniform acceleration<br />Velocity changes by the same amount every second.<br />"));
        assertTrue(page(content, 5).endsWith("The body starts from rest, so u = 0.<br />"));
        // Opening the question is enough for the server to record it under the user's saved
        // entries, keyed by the id as a string.
        assertTrue(user().getJSONObject("saved").has("501"));

        // On the first page the previous button is hidden. Five clicks on next reach index 5, the
        // last of six pages, where next hides; one click back to index 4 shows it again.
        assertEquals(View.INVISIBLE, content.previousButton.getVisibility());
        for (int i = 1; i < 6; i++) {
            content.nextButton.performClick();
            assertEquals(i, content.pager.getCurrentItem());
        }
        assertEquals(View.INVISIBLE, content.nextButton.getVisibility());
        content.previousButton.performClick();
        assertEquals(4, content.pager.getCurrentItem());
        assertEquals(View.VISIBLE, content.nextButton.getVisibility());

        // Question 502 yields only four of the six titles; the two missing pages are left out
        // rather than shown empty.
        assertEquals(List.of("Question", "Explanation", "Tips", "Formula"), pageTitles(openQuestion(502)));
    }

    @Test
    public void aQuestionOutlivesARotation() throws Exception {
        signUp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyDigestContentActivity.class)
                .putExtra(DailyDigestContentActivity.QUESTION_ID_EXTRA, 501L);
        ActivityController<DailyDigestContentActivity> controller = Robolectric.buildActivity(DailyDigestContentActivity.class, intent).setup();
        settle();
        // recreate rebuilds the activity as a rotation does. The second fragment restored by the
        // fragment manager must still hold the Explanation title and HTML.
        controller.recreate();
        settle();
        View explanation = controller.get().getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("Explanation", ((TextView) explanation.findViewById(R.id.contentTitle)).getText().toString());
        assertTrue(shadowOf((WebView) explanation.findViewById(R.id.contentWebView)).getLastLoadDataWithBaseURL().data
                .endsWith("10 m/s<br/>Explanation - <br/>v = u + a t = 0 + 2 x 5 = 10 m/s."));
    }

    @Test
    public void aNoteIsSentAndShowsOnTheQuestionsNotesPageButAnEmptyOneIsNot() throws Exception {
        signUp();
        DailyDigestContentActivity content = openQuestion(503);
        content.findViewById(R.id.addNoteButton).performClick();
        // Confirming the dialog with nothing typed sends no note, so the server's notes stay
        // empty.
        messageBox().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, user().getJSONObject("notes").length());

        content.findViewById(R.id.addNoteButton).performClick();
        ((EditText) content.noteView.findViewById(R.id.noteText)).setText("Volts = amps x ohms");
        messageBox().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // A typed note is accepted, and the success toast shows.
        assertEquals(content.getString(R.string.dailydigestcontent_add_note_success_message), ShadowToast.getTextOfLatestToast());

        DailyDigestContentActivity again = openQuestion(503);
        // Reopening the question adds a Notes page after the content pages, showing the note text.
        assertEquals(List.of("Question", "Explanation", "Notes"), pageTitles(again));
        assertTrue(page(again, 2).endsWith("Volts = amps x ohms<br />"));
    }

    @Test
    public void theRewardCentreShowsThePointsEarnedOnFlashCards() throws Exception {
        signUp();
        ApiRequestHelper api = new ApiRequestHelper(RuntimeEnvironment.getApplication());
        // Two right answers and one wrong. RevisionTest's point checks also expect ten points per
        // right answer, so the centre shows 2 x 10 = 20 as "x 20".
        api.postFlashCardStatus(111, 1001, 4, true);
        api.postFlashCardStatus(111, 1002, 6, false);
        api.postFlashCardStatus(111, 1003, 5, true);
        RewardCenterActivity rewards = Robolectric.buildActivity(RewardCenterActivity.class).setup().get();
        settle();
        assertEquals("x 20", ((TextView) rewards.findViewById(R.id.points)).getText().toString());
    }

    @Test
    public void theRewardCentreShowsTheServersErrorAndClosesForAnUnknownSession() throws Exception {
        signUp();
        // Replacing the token with one the server does not know makes the points request fail. The
        // server's own message is shown, and dismissing it finishes the screen.
        new Preferences(RuntimeEnvironment.getApplication()).setAccessToken("stale");
        RewardCenterActivity rewards = Robolectric.buildActivity(RewardCenterActivity.class).setup().get();
        settle();
        assertEquals("Your session is not valid. Please log in again.", shadowOf(messageBox()).getMessage());
        messageBox().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(rewards.isFinishing());
    }
}
