/*
 * Exercises the Revise tiles, the flash-card screen, the session summary and the non-member answer
 * limit for users made by TestSupport, checking both views and server records. FlashCardActivity
 * is opened with a learning-map unit id extra. It is then driven by render, which finishes the
 * flip animations and makes the MathJax callbacks, and by answer, which flips a card and taps
 * right or wrong. Points and answers are read back from the server's /stub/user record. Each
 * SessionSummaryActivity is built from the intent the card screen or the test supplies, so the
 * summary checks test the values carried in that intent.
 */
package com.zalnonia.android;

import static com.zalnonia.android.TestSupport.logIn;
import static com.zalnonia.android.TestSupport.messageBox;
import static com.zalnonia.android.TestSupport.post;
import static com.zalnonia.android.TestSupport.serverUp;
import static com.zalnonia.android.TestSupport.settle;
import static com.zalnonia.android.TestSupport.signUp;
import static com.zalnonia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalnonia.android.model.SessionSummaryInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Revise, flash cards and the session summary, for a newly signed-up non-member.
 */
@RunWith(RobolectricTestRunner.class)
public class RevisionTest {

    /**
     * Collects each tile's tileName text, in child order.
     */
    private static List<String> tileNames(ViewGroup level) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < level.getChildCount(); i++) {
            names.add(((TextView) level.getChildAt(i).findViewById(R.id.tileName)).getText().toString());
        }
        return names;
    }

    /**
     * Finds the child whose tile name matches. A missing name fails the test, with that name as
     * the message.
     */
    private static View tile(ViewGroup level, String name) {
        for (int i = 0; i < level.getChildCount(); i++) {
            if (tileNames(level).get(i).equals(name)) {
                return level.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void reviseShowsTheEnabledSubjectsOfTheExamAndASubjectsUnits() throws Exception {
        signUp();
        ReviseActivity revise = Robolectric.buildActivity(ReviseActivity.class).setup().get();
        settle();
        ViewGroup subjects = revise.findViewById(R.id.subjectLevelContainer);
        // The new user's exam gives these two subject tiles, in this order.
        assertEquals(List.of("Physics", "Mathematics"), tileNames(subjects));

        // Tapping a subject fills the unit container. Tapping a unit then starts the flash cards
        // with that unit's id, which is 112 for Optics.
        tile(subjects, "Physics").performClick();
        ViewGroup units = revise.findViewById(R.id.unitLevelContainer);
        assertEquals(List.of("Kinematics", "Optics", "Thermodynamics"), tileNames(units));
        tile(units, "Optics").performClick();
        Intent cards = shadowOf(revise).getNextStartedActivity();
        assertEquals(FlashCardActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals(112, cards.getLongExtra("com.zalnonia.android.LEARNING_MAP_ITEM_ID", 0));
    }

    @Test
    public void aSubjectWithNoUnitsAndARotationLeaveReviseStanding() throws Exception {
        logIn("ben@example.com", "secret2", false);
        ActivityController<ReviseActivity> controller = Robolectric.buildActivity(ReviseActivity.class).setup();
        settle();
        ReviseActivity revise = controller.get();
        // Anatomy has no units, so the unit row stays empty and the screen stays open. recreate
        // then rebuilds the same subject tiles.
        tile(revise.findViewById(R.id.subjectLevelContainer), "Anatomy").performClick();
        assertEquals(0, ((ViewGroup) revise.findViewById(R.id.unitLevelContainer)).getChildCount());
        controller.recreate();
        settle();
        assertEquals(List.of("Biology", "Anatomy"), tileNames(controller.get().findViewById(R.id.subjectLevelContainer)));
    }

    /**
     * Settles so the first cards arrive, then renders so they show as they would after drawing on
     * a device.
     */
    private static FlashCardActivity openUnit(long unit) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashCardActivity.class)
                .putExtra("com.zalnonia.android.LEARNING_MAP_ITEM_ID", unit);
        FlashCardActivity cards = Robolectric.buildActivity(FlashCardActivity.class, intent).setup().get();
        settle();
        render(cards);
        return cards;
    }

    /**
     * Plays the flip's animations to their end, as drawing does on a device (Robolectric's
     * ViewAnimator shows the next side at once), then makes the pages' MathJax callbacks, as a
     * browser does once a card is rendered.
     */
    private static void render(FlashCardActivity cards) throws Exception {
        // Skipped while the flipper is null, in which case only settle runs.
        if (cards.viewFlipper != null) {
            for (Animation animation : new Animation[] { cards.viewFlipper.getOutAnimation(), cards.viewFlipper.getInAnimation() }) {
                if (animation != null && !animation.hasEnded()) {
                    // Gives each animation a 320 by 480 size for both view and parent. It then
                    // samples the animation at time 0, which starts it, and at 10000 ms, far
                    // enough on that it reaches its end and its end listener runs.
                    animation.initialize(320, 480, 320, 480);
                    animation.getTransformation(0, new Transformation());
                    animation.getTransformation(10_000, new Transformation());
                }
            }
            // All four callbacks are made, because for each side either the primary or the
            // secondary web view may be the one showing.
            cards.notifyP1MathjaxRenderingDone();
            cards.notifyP2MathjaxRenderingDone();
            cards.notifyS1MathjaxRenderingDone();
            cards.notifyS2MathjaxRenderingDone();
        }
        settle();
    }

    /** The HTML of the side's web view that shows. */
    private static String shown(WebView primary, WebView secondary) {
        // Each side has a primary and a secondary web view, and the visible one holds the current
        // card.
        WebView view = primary.getVisibility() == View.VISIBLE ? primary : secondary;
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private static void answer(FlashCardActivity cards, boolean right) throws Exception {
        // Flipping shows the back and makes the answer buttons visible. Tapping one posts the
        // answer, and the render that follows brings in the next card.
        cards.flipButton.performClick();
        render(cards);
        assertEquals(View.VISIBLE, cards.right.getVisibility());
        (right ? cards.right : cards.wrong).performClick();
        render(cards);
    }

    /**
     * Reads the running points total that the server holds for the given user.
     */
    private static long points(String email) throws Exception {
        return new JSONObject(post("/stub/user", "email=" + email)).getJSONObject("data").getLong("points");
    }

    @Test
    public void flashCardsFlipPostEachAnswerAndGoOnIntoTheNextBatch() throws Exception {
        signUp();
        String email = new Preferences(RuntimeEnvironment.getApplication()).getEmail();
        FlashCardActivity cards = openUnit(111);
        // The first card of unit 111 is an Identity card, with the expression on one side and its
        // expansion on the other.
        assertEquals("Identity", cards.cardType.getText().toString());
        assertTrue(shown(cards.side1Main, cards.secSide1Main).endsWith("(a + b)^2"));
        assertTrue(shown(cards.side2Main, cards.secSide2Main).endsWith("a^2 + 2ab + b^2"));
        assertEquals(View.INVISIBLE, cards.right.getVisibility());

        // One right answer earns 10 points and brings the next card. A wrong answer after it
        // leaves the right-answer count shown at 1.
        answer(cards, true);
        assertEquals(10, points(email));
        assertTrue(shown(cards.side1Main, cards.secSide1Main).endsWith("(a - b)^2"));
        answer(cards, false);
        assertEquals("1", cards.side1Score.getText().toString());
        // Eight more right answers make nine in all, so 9 x 10 = 90 points.
        for (int i = 2; i < 10; i++) {
            answer(cards, true);
        }
        assertEquals(90, points(email));
        // After ten answers the screen carries on to Acceleration and then Momentum without
        // stopping.
        assertTrue(shown(cards.side1Main, cards.secSide1Main).endsWith("Acceleration"));
        answer(cards, true);
        assertTrue(shown(cards.side1Main, cards.secSide1Main).endsWith("Momentum"));

        // Stop opens the session summary.
        cards.stop.performClick();
        Intent summary = shadowOf(cards).getNextStartedActivity();
        assertEquals(SessionSummaryActivity.class.getName(), summary.getComponent().getClassName());
    }

    @Test
    public void aPrefetchThatFailsAfterStopShowsNoErrorOnTheClosedScreen() throws Exception {
        signUp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashCardActivity.class)
                .putExtra("com.zalnonia.android.LEARNING_MAP_ITEM_ID", 111L);
        ActivityController<FlashCardActivity> controller = Robolectric.buildActivity(FlashCardActivity.class, intent).setup();
        FlashCardActivity cards = controller.get();
        settle();
        render(cards);
        for (int i = 0; i < 3; i++) {
            answer(cards, true);
        }
        cards.flipButton.performClick();
        render(cards);
        // Asks the server to stop answering for 3000 ms and waits until it is down, so the
        // prefetch started by the fourth answer fails.
        post("/stub/offline", "millis=3000");
        try {
            waitFor(() -> !serverUp());
            cards.right.performClick(); // the fourth answer starts the prefetch
            // The screen is stopped and destroyed before that failure can be reported, so no
            // message box may appear afterwards.
            cards.stop.performClick();
            controller.pause().stop().destroy();
            settle();
            assertNull(messageBox());
        } finally {
            // Waiting for the server to come back keeps the outage from reaching later tests.
            waitFor(() -> serverUp());
        }
    }

    private static String text(android.app.Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /**
     * Asserts that the intent targets the summary before building it, so a wrong next screen fails
     * with a clear message.
     */
    private static SessionSummaryActivity summary(Intent intent) {
        assertEquals(SessionSummaryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SessionSummaryActivity.class, intent).setup().get();
    }

    @Test
    public void theSummaryShowsTheSessionAndResumeGoesOnFromTheCachedCards() throws Exception {
        signUp();
        String email = new Preferences(RuntimeEnvironment.getApplication()).getEmail();
        FlashCardActivity cards = openUnit(111);
        // Sleeping five seconds before each answer makes each answer's time 5 s, as the server
        // stores for card 1003, and the whole session 15 s.
        for (boolean right : new boolean[] { true, true, false }) {
            SystemClock.sleep(5000);
            answer(cards, right);
        }
        assertEquals(5, new JSONObject(post("/stub/user", "email=" + email)).getJSONObject("data")
                .getJSONObject("answered").getJSONObject("1003").getInt("time_taken"));
        cards.stop.performClick();

        SessionSummaryActivity summary = summary(shadowOf(cards).getNextStartedActivity());
        // 3 answers with 2 right give rewards of x 2 and accuracy 2 / 3 = 66.67 %. The score
        // message stays hidden because the result is mixed.
        assertEquals("00:15", text(summary, R.id.timeSpent));
        assertEquals("3", text(summary, R.id.numQuestions));
        assertEquals("x 2", text(summary, R.id.numRewards));
        assertEquals("66.67 %", text(summary, R.id.accuracy));
        assertEquals("2", text(summary, R.id.rightNumber));
        assertEquals("1", text(summary, R.id.wrongNumber));
        assertEquals(View.GONE, summary.findViewById(R.id.scoreMessage).getVisibility());

        // Resume continues with the next cached card, Newton's second law, and keeps the count of
        // two right answers.
        summary.findViewById(R.id.resumeButton).performClick();
        Intent resume = shadowOf(summary).getNextStartedActivity();
        FlashCardActivity resumed = Robolectric.buildActivity(FlashCardActivity.class, resume).setup().get();
        render(resumed);
        assertTrue(shown(resumed.side1Main, resumed.secSide1Main).endsWith("Newton's second law"));
        assertEquals("2", resumed.side1Score.getText().toString());
    }

    @Test
    public void theSummaryTellsAllRightOrAllWrongElseLabelsItsBars() throws Exception {
        // The info values drive the screen: 65 shows as 01:05, and 4 right of 4 gives 100.00 %
        // with the all-right message and no chart.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionSummaryActivity.class)
                .putExtra("com.zalnonia.android.LEARNING_MAP_ITEM_ID", 111L).putExtra("IS_RESUME", true)
                .putExtra("com.zalnonia.android.SESSION_SUMMARY_INFO", new SessionSummaryInfo(65, 4, 4, 4));
        SessionSummaryActivity allRight = summary(intent);
        assertEquals("01:05", text(allRight, R.id.timeSpent));
        assertEquals("100.00 %", text(allRight, R.id.accuracy));
        assertEquals(allRight.getString(R.string.sessionsummary_all_right), text(allRight, R.id.scoreMessage));
        assertEquals(View.GONE, allRight.findViewById(R.id.chartLayout).getVisibility());

        // With 0 right of 3 the accuracy shows as 00.00 %, with the all-wrong message.
        intent.putExtra("com.zalnonia.android.SESSION_SUMMARY_INFO", new SessionSummaryInfo(10, 3, 0, 0));
        SessionSummaryActivity allWrong = summary(intent);
        assertEquals("00.00 %", text(allWrong, R.id.accuracy));
        assertEquals(allWrong.getString(R.string.sessionsummary_all_wrong), text(allWrong, R.id.scoreMessage));

        // 3 right of 4 gives 75.00 %, with bars for 3 right and 1 wrong.
        intent.putExtra("IS_RESUME", false).putExtra("com.zalnonia.android.SESSION_SUMMARY_INFO", new SessionSummaryInfo(125, 4, 3, 3));
        SessionSummaryActivity withoutResume = summary(intent);
        assertEquals("75.00 %", text(withoutResume, R.id.accuracy));
        assertEquals("3", text(withoutResume, R.id.rightNumber));
        assertEquals("1", text(withoutResume, R.id.wrongNumber));
    }

    @Test
    public void sharingTheScorePostsItThroughFacebook() throws Exception {
        ShadowLog.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionSummaryActivity.class)
                .putExtra("com.zalnonia.android.LEARNING_MAP_ITEM_ID", 111L).putExtra("IS_RESUME", true)
                .putExtra("com.zalnonia.android.SESSION_SUMMARY_INFO", new SessionSummaryInfo(125, 4, 3, 3));
        SessionSummaryActivity summary = summary(intent);
        summary.findViewById(R.id.shareButton).performClick();
        // Waits until the share button is disabled before checking the toast and the last line
        // logged under the Facebook tag.
        waitFor(() -> !summary.findViewById(R.id.shareButton).isEnabled());
        assertEquals(summary.getString(R.string.sessionsummary_share_success), ShadowToast.getTextOfLatestToast());
        String posted = ShadowLog.getLogsForTag("Facebook").get(ShadowLog.getLogsForTag("Facebook").size() - 1).msg;
        assertTrue(posted, posted.startsWith("POST me/feed"));
        // 125 seconds becomes 02 minutes 05 seconds in the posted text, alongside the 75.00 %
        // accuracy.
        assertTrue(posted, posted.contains("scored 75.00 %, in 02 minutes 05 seconds!"));
    }

    @Test
    public void aNonMembersTwentiethAnswerBringsTheTrialDialogAndTheUnitThenShowsIt() throws Exception {
        signUp();
        FlashCardActivity cards = openUnit(111);
        // Twenty answers, alternating right and wrong, reach the non-member limit. The next
        // started screen is the summary with SHOW_TRIAL_ALERT set, and that summary shows the
        // limit message.
        for (int i = 0; i < 20; i++) {
            answer(cards, i % 2 == 0);
        }
        Intent intent = shadowOf(cards).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("SHOW_TRIAL_ALERT", false));
        SessionSummaryActivity summary = summary(intent);
        assertEquals(summary.getString(R.string.nonembibe_prompt_message_limit), shadowOf(messageBox()).getMessage());

        // Once the limit is reached, tapping a unit in Revise shows the same message and starts
        // nothing.
        ReviseActivity revise = Robolectric.buildActivity(ReviseActivity.class).setup().get();
        settle();
        tile(revise.findViewById(R.id.subjectLevelContainer), "Physics").performClick();
        tile(revise.findViewById(R.id.unitLevelContainer), "Kinematics").performClick();
        assertEquals(summary.getString(R.string.nonembibe_prompt_message_limit), shadowOf(messageBox()).getMessage());
        assertNull(shadowOf(revise).getNextStartedActivity());
    }

    @Test
    public void theLastCardOfAUnitEndsInTheSummaryWithoutResume() throws Exception {
        signUp();
        // Unit 112 has three cards. After the third, the end dialog appears, and its positive
        // button leads to a summary with three questions and no resume button.
        FlashCardActivity cards = openUnit(112);
        for (int i = 0; i < 3; i++) {
            answer(cards, true);
        }
        assertEquals(cards.getString(R.string.flashcard_end_flashcards_dialog_title), shadowOf(messageBox()).getTitle());
        messageBox().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog click, so the summary intent
        // has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        SessionSummaryActivity summary = summary(shadowOf(cards).getNextStartedActivity());
        assertEquals("3", text(summary, R.id.numQuestions));
        assertEquals(View.GONE, summary.findViewById(R.id.resumeButton).getVisibility());
    }

    @Test
    public void aUnitWithNoCardsSaysSo() throws Exception {
        signUp();
        // Unit 113 has no cards, so the screen shows the no-cards message and finishes once it is
        // dismissed.
        FlashCardActivity cards = openUnit(113);
        assertEquals(cards.getString(R.string.flashcard_download_no_flashcards_available_message),
                shadowOf(messageBox()).getMessage());
        messageBox().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cards.isFinishing());
    }
}
