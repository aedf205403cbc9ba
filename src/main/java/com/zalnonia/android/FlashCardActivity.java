package com.zalnonia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnonia.android.model.CustomViewFlipper;
import com.zalnonia.android.model.FlashCard;
import com.zalnonia.android.model.SessionSummaryInfo;
import com.zalnonia.android.util.AnalyticsHelper;
import com.zalnonia.android.util.ApiRequestHelper;
import com.zalnonia.android.util.ApiResponse;
import com.zalnonia.android.util.CountTrackerHelper;
import com.zalnonia.android.util.DataMapParser;
import com.zalnonia.android.util.Logger;
import com.zalnonia.android.util.UIHelper;
import com.tekle.oss.android.animation.AnimationFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a flashcard study session for one learning-map unit, taken from the launching intent. Each
 * card is shown as two HTML sides rendered with MathJax in WebViews. Two WebView pairs, primary
 * and secondary, take turns: one shows the current card while the other preloads the next. Answers
 * are posted to the server, and cards are fetched in pages, with the next page prefetched into a
 * buffer.
 */
public class FlashCardActivity extends Activity {

	// Views
	WebView side1Main, side2Main, secSide1Main, secSide2Main;
	/**
	 * right and wrong record the user's self-graded answer, flipButton turns the card between its
	 * two sides, and stop ends the session.
	 */
	ImageView right, wrong, stop, flipButton;
	Chronometer side1Timer, side2Timer;
	UIHelper uiHelper;
	ProgressDialog cardLoadDialog;
	CustomViewFlipper viewFlipper;
	TextView cardType;
	// Layouts
	LinearLayout side1Container, side2Container;

	// Score Text views
	TextView side1Score, side2Score;

	// private data
	long unit;
	/**
	 * counter counts cards answered in this session, and its parity picks which WebView pair is
	 * visible. location indexes flashCards; after loadContents it points one past the card on
	 * screen, which is the card already preloaded.
	 */
	int counter = 0, location, correctAnswers, wrongAnswers;
	FlashCard currentCard;
	List<FlashCard> flashCards;
	List<FlashCard> cardBuffer;
	/**
	 * Set by enableViews to the opposite of its argument, so that doAnimation can pass it back to
	 * enableViews and toggle the answer buttons on every flip.
	 */
	boolean backView = false;
	int elapsedSecs = 0, timeTaken = 0;
	PostFlashCardStatus postFlashCardStatus;
	/**
	 * The four side flags record whether MathJax has finished rendering each WebView.
	 * isNoCardsAvail is set once the end-of-cards dialog appears; it stops setViewVisibility from
	 * opening the rendering dialog and is also passed to the summary screen.
	 */
	boolean isValidUser = false, isTimerRunning = false,
			isActivityDestroyed = false, isNoCardsAvail = false, isResume = false,primSide1Done,primSide2Done,secSide1Done,secSide2Done;
	Preferences preferences;
	Logger logger;
	CountTrackerHelper countTrackerHelper;
	/**
	 * These are read from the intent on resume and passed back unchanged in the extras built by
	 * launchSummary.
	 */
	Integer questions = 0, resumeTimeSpent = 0, numRight = 0;
	/**
	 * Each script is placed ahead of the card HTML in one WebView. It queues a call to the
	 * matching notify method on the "hostObject" JavaScript interface, which runs after MathJax
	 * finishes typesetting that page.
	 */
	private static final String MATHJAX_CALLBACK_P1 = "<script>MathJax.Hub.Queue(function () {hostObject.notifyP1MathjaxRenderingDone();    });</script>";
	private static final String MATHJAX_CALLBACK_P2 = "<script>MathJax.Hub.Queue(function () {hostObject.notifyP2MathjaxRenderingDone();    });</script>";
	private static final String MATHJAX_CALLBACK_S1 = "<script>MathJax.Hub.Queue(function () {hostObject.notifyS1MathjaxRenderingDone();    });</script>";
	private static final String MATHJAX_CALLBACK_S2 = "<script>MathJax.Hub.Queue(function () {hostObject.notifyS2MathjaxRenderingDone();    });</script>";
	private static final String MATHJAX_URL = "<script type='text/javascript'  src='https://cdn.mathjax.org/mathjax/2.2-latest/MathJax.js?config=TeX-MML-AM_HTMLorMML-full'></script>\n";
	/**
	 * Style injected into every card page that turns off the tap highlight colour by giving it
	 * zero alpha.
	 */
	private static final String CSS = "<style type='text/css'> * { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); -webkit-user-modify: read-write-plaintext-only; } </style>";
	/**
	 * The activity finishes at once if the unit id extra is missing. A fresh start downloads the
	 * first page of cards from offset 0. A resume reuses the cards and position saved in DataCache
	 * by launchSummary.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uiHelper = new UIHelper(this);
		cardLoadDialog = new ProgressDialog(this);
		cardLoadDialog.setMessage(getResources().getString(R.string.flashcard_rendering_flashcards_dialog_message));
		cardLoadDialog.setCancelable(false);
		cardLoadDialog.setCanceledOnTouchOutside(false);
		logger = new Logger(getApplicationContext());
		preferences = new Preferences(FlashCardActivity.this);
		countTrackerHelper = new CountTrackerHelper(this);
		logger.debug("Starting activity with offset - "
				+ preferences.getCardOffset());
		logger.debug("Starting activity with limit - "
				+ preferences.getCardLimit());
		flashCards = new ArrayList<FlashCard>();

		if (getIntent().hasExtra("com.zalnonia.android.LEARNING_MAP_ITEM_ID")) {
			unit = getIntent().getLongExtra(
					"com.zalnonia.android.LEARNING_MAP_ITEM_ID", 0);
			logger.debug("Unit Id is - " + unit);
			isResume = getIntent().getBooleanExtra(
					"IS_RESUME_BOOLEAN", false);
			// An initial-launch DownloadCards shows a blocking dialog and builds the views only
			// after the cards arrive.
			if (!isResume) {
				// Fire on Start Flash card event
				AnalyticsHelper
						.logCustomEvent(AnalyticsHelper.EVENT_START_FLASHCARD);
				new DownloadCards(0, preferences.getCardLimit(),unit,true).execute();
			} else {
				// Restores the running score and the pass-through totals saved for the summary
				// screen, so the session continues where it stopped.
				correctAnswers = getIntent().getIntExtra(
						"REWARDS", 0);
				questions = getIntent().getIntExtra(
						"RESUME_QUESTIONS", 0);
				resumeTimeSpent = getIntent().getIntExtra(
						"RESUME_TIME_SPENT", 0);
				numRight = getIntent().getIntExtra(
						"RESUME_NUM_RIGHT", 0);
				AnalyticsHelper
						.logCustomEvent(AnalyticsHelper.EVENT_RESUME_FLASHCARD);
				logger.debug("Loading from Cache");
				// load flashcards from cache
				flashCards = DataCache.getFlashcardsCache();
				location = DataCache.getLocationCacheValue();
				// If the cache is empty, the resume falls back to a fresh download from offset 0.
				if (!flashCards.isEmpty()) {

					// Starts a background prefetch into cardBuffer when the saved position is past
					// the middle of the cached list. For example, with size 10 and location 6,
					// cards are requested from offset 4.
					if (location > flashCards.size() / 2)
						new DownloadCards(flashCards.size() - location,
								preferences.getCardLimit(),unit, false).execute();

					initializeViews();
					loadContents(true);
					logger.debug("FlashCards size - " + flashCards.size());
					enableViews(false);
				}
				else
					new DownloadCards(0, preferences.getCardLimit(),unit, true).execute();

			}
		} else
			finish();
	}

	// enable views method
	private void enableViews(boolean value) {
		// Disabling the buttons also hides them and sets backView to true, so the next call made
		// through doAnimation shows them again.
		right.setEnabled(value);
		wrong.setEnabled(value);
		if (value) {
			backView = false;
			right.setVisibility(View.VISIBLE);
			wrong.setVisibility(View.VISIBLE);
		} else {
			backView = true;
			right.setVisibility(View.INVISIBLE);
			wrong.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Must run before loadContents or any answer handling, because every view field is assigned
	 * here. It is run again on each successful initial download or download error.
	 */
	private void initializeViews() {
		// set content view
		setContentView(R.layout.flashcard_layout);
		// instantiate views
		side1Score = (TextView) findViewById(R.id.side1Score);
		side2Score = (TextView) findViewById(R.id.side2Score);
		side1Timer = (Chronometer) findViewById(R.id.side1Timer);
		side2Timer = (Chronometer) findViewById(R.id.side2Timer);
		viewFlipper = (CustomViewFlipper) findViewById(R.id.flipper);
		side1Main = (WebView) findViewById(R.id.questionWebView);
		side2Main = (WebView) findViewById(R.id.answerWebView);
		right = (ImageView) findViewById(R.id.rightButton);
		wrong = (ImageView) findViewById(R.id.wrongButton);
		stop = (ImageView) findViewById(R.id.stopButton);
		flipButton = (ImageView) findViewById(R.id.flipCard);
		side1Container = (LinearLayout) findViewById(R.id.side1Container);
		side2Container = (LinearLayout) findViewById(R.id.side2Container);
		secSide1Main = (WebView) findViewById(R.id.secQuestionWebView);
		secSide2Main = (WebView) findViewById(R.id.secAnswerWebView);
		cardType = (TextView)findViewById(R.id.cardType);
		side1Main.setWebChromeClient(new WebChromeClient());
		side2Main.setWebChromeClient(new WebChromeClient());
		secSide1Main.setWebChromeClient(new WebChromeClient());
		secSide2Main.setWebChromeClient(new WebChromeClient());
		// Exposes this activity to the page scripts so that the MathJax completion callbacks can
		// reach the notify methods; JavaScript is enabled on each WebView.
		side1Main.addJavascriptInterface(this, "hostObject");
		side2Main.addJavascriptInterface(this, "hostObject");
		secSide1Main.addJavascriptInterface(this, "hostObject");
		secSide2Main.addJavascriptInterface(this, "hostObject");
		side1Main.getSettings().setJavaScriptEnabled(true);
		side2Main.getSettings().setJavaScriptEnabled(true);
		secSide1Main.getSettings().setJavaScriptEnabled(true);
		secSide2Main.getSettings().setJavaScriptEnabled(true);
		side1Main.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		side2Main.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		secSide1Main.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		secSide2Main.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		side1Main.setFocusableInTouchMode(false);
		side2Main.setFocusableInTouchMode(false);
		secSide1Main.setFocusableInTouchMode(false);
		secSide2Main.setFocusableInTouchMode(false);
		
		
		// The flipper starts on its first child, so each card begins on side 1.
		viewFlipper.setDisplayedChild(0); // start with the first one
		// initialize variables
		isValidUser = preferences.isZalnoniaUser();
		// register event listeners for the views
		flipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doAnimation(false);
			}
		});

		// Answer handlers measure the time from the timer base set when rendering finished, post
		// the result, then advance. doAnimation runs before loadContents, so the already preloaded
		// pair is revealed while the next card loads into the hidden pair.
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				correctAnswers++;
				// Elapsed milliseconds since the chronometer base, truncated to whole seconds; for
				// example, 12,900 ms gives 12.
				timeTaken = (int) ((SystemClock.elapsedRealtime() - side1Timer
						.getBase()) / 1000);
				logger.debug("Posting with formula Id - "
						+ currentCard.getId());

				postFlashCardStatus = new PostFlashCardStatus(unit,
						currentCard.getId(), timeTaken,true);
				postFlashCardStatus.execute();
				elapsedSecs = elapsedSecs + timeTaken;
				logger.debug("Elapsed Time is - " + elapsedSecs);
				stopTimer();
				counter++;
				doAnimation(true);
				countTrackerHelper.setCount(String.valueOf(unit),
						countTrackerHelper.getCount(String.valueOf(unit)) + 1);
				// Both the per-unit count and the stored offset go up by one per answered card.
				// The count feeds the trial limit check in loadContents.
				preferences.setCardOffset(preferences.getCardOffset() + 1);
				loadContents(false);
			}
		});

		wrong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wrongAnswers++;
				timeTaken = (int) ((SystemClock.elapsedRealtime() - side1Timer
						.getBase()) / 1000);
				logger.debug("Posting with formula Id - "
						+ currentCard.getId());
				postFlashCardStatus = new PostFlashCardStatus(unit,
						currentCard.getId(), timeTaken,false);
				postFlashCardStatus.execute();
				elapsedSecs = elapsedSecs + timeTaken;
				logger.debug("Elapsed Time is - " + elapsedSecs);
				stopTimer();
				counter++;
				doAnimation(true);
				countTrackerHelper.setCount(String.valueOf(unit),
						countTrackerHelper.getCount(String.valueOf(unit)) + 1);
				preferences.setCardOffset(preferences.getCardOffset() + 1);
				loadContents(false);
			}
		});

		stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A summary is shown only if at least one card was answered in this session;
				// otherwise the activity just closes.
				if (counter > 0) {
					Intent intent = new Intent(FlashCardActivity.this,
							SessionSummaryActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					launchSummary(intent);
				} else
					finish();
			}
		});
	}

	/**
	 * Sets currentCard to flashCards[location], preloads the following card into whichever WebView
	 * pair is hidden, then advances location. On the first call, the primary pair shows the
	 * current card and the secondary pair is loaded with the next one.
	 */
	private void loadContents(boolean isInitialLaunch) {

		side1Score.setText(String.valueOf(correctAnswers));
		side2Score.setText(String.valueOf(correctAnswers));
		// An empty list or a location past the end means no card remains, so the end-of-cards
		// dialog is shown instead.
		if (flashCards.isEmpty()) {
			logger.debug("Empty Flashcards");
			showDialogOnNoCards();
		} else if(flashCards.size() <= location){
			logger.debug("location is greater than flashcards size");
			showDialogOnNoCards();
		}
		else {
			currentCard = flashCards.get(location);
			cardType.setText(currentCard.getSide1Header());
			// Non-subscribers are sent to the summary screen with a trial alert once 20 cards have
			// been answered in this session or 20 have been counted for this unit overall.
			if (!isValidUser
					&& (counter >= 20 || countTrackerHelper.getCount(String
							.valueOf(unit)) >= 20)) {
				// Fire on Flashcard Trial limit reached event
				AnalyticsHelper
						.logCustomEvent(AnalyticsHelper.EVENT_TRIAL_LIMIT_FLASHCARD);
				Intent intent = new Intent(this, SessionSummaryActivity.class);
				intent.putExtra("SHOW_TRIAL_ALERT", true);
				launchSummary(intent);
			} else {

				if (isInitialLaunch) {
					setViewVisibility(View.VISIBLE, View.GONE);
					logger.debug("Loading primary view with - " + currentCard.getSide1Main());
					loadPrimaryView(currentCard);
					if (flashCards.size() > location + 1
							&& flashCards.get(location + 1) != null) {
						FlashCard nextCard = flashCards.get(location + 1);
						logger.debug("Loading secondary view with - " + nextCard.getSide1Main());
						loadSecondaryView(nextCard);
					} else
						logger.debug("This is the last card");

				} else {
					// After an even number of answers the primary pair is on screen, so the
					// secondary pair receives the next card; after an odd number the roles swap.
					if (counter % 2 == 0) {
						logger.debug("Even location is - " + location);
						// Reaching the last card replaces the list with the prefetched buffer, or
						// empties it if nothing was buffered, and resets location to 0. The first
						// new card is preloaded, and the method returns before incrementing, so
						// the next call shows index 0.
						if (location + 1 >= flashCards.size()) {

							flashCards.clear();
							if (cardBuffer != null && !cardBuffer.isEmpty()) {
								flashCards.addAll(cardBuffer);
								cardBuffer = null;
							}
							logger.debug("FlashCards size - " + flashCards.size());
							location = 0;
							if (!flashCards.isEmpty()) {
								logger.debug("You can stop now");
								loadSecondaryView(flashCards.get(location));
							}
							return;
						}
						if (flashCards.get(location + 1) != null) {
							logger.debug("loading secondary view with - " + flashCards.get(location + 1).getSide1Main());
							loadSecondaryView(flashCards.get(location + 1));
						}else
							logger.debug("This is the last card");
					} else {
						logger.debug("Odd location is - " + location);
						if (location + 1 >= flashCards.size()) {

							flashCards.clear();
							if (cardBuffer != null && !cardBuffer.isEmpty()) {
								flashCards.addAll(cardBuffer);
								cardBuffer = null;
							}
							logger.debug("FlashCards size - " + flashCards.size());
							location = 0;
							if (!flashCards.isEmpty()) {
								logger.debug("You can stop now");
								loadPrimaryView(flashCards.get(location));
							}
							return;
						}
						if (flashCards.get(location + 1) != null) {
							logger.debug("loading primary view with - " + flashCards.get(location + 1).getSide1Main());
							loadPrimaryView(flashCards.get(location + 1));
						}else
							logger.debug("This is last card");
					}
					// Prefetch trigger: with 10 cards, 10/2 - 4 == 1 at location 4, so cards are
					// requested from offset 6 into cardBuffer. This runs before location is
					// incremented.
					if (flashCards.size() / 2 - location == 1) {
						logger.debug("Starting prefetching operation...");
						new DownloadCards(flashCards.size() - location,preferences.getCardLimit(),unit, false).execute();
					}
				}
				location++;
			}
		}
	}

	/**
	 * Both done flags are cleared before loading, so a flag left from the previous card cannot
	 * count as finished for this one.
	 */
	private void loadPrimaryView(FlashCard card) {
		logger.debug("Primary View side2Main -" + card.getSide2Main());
		side1Main.clearView();
		side2Main.clearView();
		primSide2Done = false;
		primSide1Done = false;
		// The page consists of the MathJax loader, the style, the completion callback, and then
		// the card's HTML, loaded with a fixed base URL.
		side1Main.loadDataWithBaseURL("http://cards.example",MATHJAX_URL + CSS + MATHJAX_CALLBACK_P1 + card.getSide1Main(),"text/html", "utf-8", "");
		side2Main.loadDataWithBaseURL("http://cards.example",MATHJAX_URL + CSS + MATHJAX_CALLBACK_P2 + card.getSide2Main(),"text/html", "utf-8", "");
	}

	private void loadSecondaryView(FlashCard card) {
		logger.debug("Secondary View side2Main -" + card.getSide2Main());
		secSide1Main.clearView();
		secSide2Main.clearView();
		secSide2Done = false;
		secSide1Done = false;
		secSide1Main.loadDataWithBaseURL("http://cards.example",MATHJAX_URL + CSS + MATHJAX_CALLBACK_S1 + card.getSide1Main(),"text/html", "utf-8", "");
		secSide2Main.loadDataWithBaseURL("http://cards.example",MATHJAX_URL + CSS + MATHJAX_CALLBACK_S2 + card.getSide2Main(),"text/html", "utf-8", "");
	}

	/**
	 * Called with the pair about to be shown. If that pair has already finished rendering, the
	 * timer starts at once. Otherwise a fresh rendering dialog blocks input until the notify
	 * callbacks dismiss it through commonCallbackAction.
	 */
	private void setViewVisibility(int primaryViewVisibility,int secondaryViewVisibility) {

		if (!isNoCardsAvail) {			
			cardLoadDialog = new ProgressDialog(this);
			cardLoadDialog.setMessage(getResources().getString(R.string.flashcard_rendering_flashcards_dialog_message));
			cardLoadDialog.setCancelable(false);
			cardLoadDialog.setCanceledOnTouchOutside(false);
			if (primaryViewVisibility == View.VISIBLE) {
				if (primSide1Done && primSide2Done) {
					commonCallbackAction();
				} else
					cardLoadDialog.show();
			} else {
				if (secSide1Done && secSide2Done) {
					commonCallbackAction();
				} else
					cardLoadDialog.show();
			}
		}
		// The same visibility is applied to both sides of a pair, so the front and back always
		// belong to the same card.
		side1Main.setVisibility(primaryViewVisibility);
		side2Main.setVisibility(primaryViewVisibility);
		
		secSide1Main.setVisibility(secondaryViewVisibility);
		secSide2Main.setVisibility(secondaryViewVisibility);
	}

	/**
	 * Offers only a button that leads to the summary screen, and flags the session as having no
	 * cards left.
	 */
	private void showDialogOnNoCards() {
		isNoCardsAvail = true;
		new AlertDialog.Builder(this)
				.setTitle(
						getResources()
								.getString(
										R.string.flashcard_end_flashcards_dialog_title))
				.setMessage(
						getResources().getString(
								R.string.flashcard_end_flashcards_message))
				.setPositiveButton(
						getResources().getString(
								R.string.flashcard_end_flashcards_dialog_positive_button),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										FlashCardActivity.this,
										SessionSummaryActivity.class);
								launchSummary(intent);

							}
						}).show();
	}

	/**
	 * Saves the position so a resume reopens the card on screen, which sits at location - 1. When
	 * location is 0, the list was just swapped for a new page, so the current card is inserted at
	 * index 0 to keep it.
	 */
	private void launchSummary(Intent intent) {
         if(location!=0)
        	 DataCache.setLocationCacheValue(location-1);
         else{
        	 DataCache.setLocationCacheValue(location);
        	 flashCards.add(location,currentCard);
         }
        	 
		DataCache.setFlashcardsCache(flashCards);
		// The last argument is parsed from the score text, which loadContents sets to
		// correctAnswers.
		SessionSummaryInfo sessionSummaryInfo = new SessionSummaryInfo(
				elapsedSecs, counter, correctAnswers, Integer
						.parseInt(side1Score.getText().toString()));
		intent.putExtra("com.zalnonia.android.SESSION_SUMMARY_INFO",
				sessionSummaryInfo);
		intent.putExtra("com.zalnonia.android.LEARNING_MAP_ITEM_ID", unit);
		intent.putExtra("com.zalnonia.android.NO_CARD_AVAIL",
				isNoCardsAvail);
		intent.putExtra("IS_RESUME", true);
		intent.putExtra("RESUME_QUESTIONS",
				questions);
		intent.putExtra("RESUME_TIME_SPENT",
				resumeTimeSpent);
		intent.putExtra("RESUME_NUM_RIGHT",
				numRight);
		// Starts the summary screen and finishes this one, so pressing back does not return to a
		// stale session.
		startActivity(intent);
		logger.debug("Saved offset value - " + preferences.getCardOffset());
		logger.debug("Saved limit value - " + preferences.getCardLimit());
		// Fire on Finish Flashcard event
		AnalyticsHelper.logCustomEvent(AnalyticsHelper.EVENT_FINISH_FLASHCARD);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Clearing isTimerRunning lets the next rendering callback restart both timers from zero for
	 * the following card.
	 */
	private void stopTimer() {
		side1Timer.stop();
		side2Timer.stop();
		side1Timer.setText("00:00");
		side2Timer.setText("00:00");
		isTimerRunning = false;
	}
	
	/**
	 * Bridge calls arrive off the UI thread, so each flag update and its follow-up run on the UI
	 * thread. A pair counts as ready only after both of its sides have reported.
	 */
	@JavascriptInterface
	public void notifyP1MathjaxRenderingDone() {
		runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				primSide1Done = true;
				if (primSide1Done && primSide2Done)
					commonCallbackAction();
			}
		});
	}
	@JavascriptInterface
	public void notifyP2MathjaxRenderingDone() {
		runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				primSide2Done = true;
				if (primSide1Done && primSide2Done)
					commonCallbackAction();
			}
		});

	}
	@JavascriptInterface
	public void notifyS1MathjaxRenderingDone() {
		runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				secSide1Done = true;
				if (secSide1Done && secSide2Done)
					commonCallbackAction();
			}
		});

	}
	@JavascriptInterface
	public void notifyS2MathjaxRenderingDone() {
		runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				secSide2Done = true;
				if (secSide1Done && secSide2Done)
					commonCallbackAction();
			}
		});

	}
	
	/**
	 * Does nothing after onDestroy. Otherwise it dismisses the rendering dialog and starts both
	 * chronometers from now, unless they are already running.
	 */
	private void commonCallbackAction() {
		logger.debug( "Inside Common Callback Action");
		if (!isActivityDestroyed) {
		logger.debug( "Activity is not destroyed");
			if (cardLoadDialog.isShowing()) {
				logger.debug("Dismissing Dialog");
				cardLoadDialog.dismiss();
			}
			if (!isTimerRunning) {
				side1Timer.setBase(SystemClock.elapsedRealtime());
				side1Timer.start();
				side2Timer.setBase(SystemClock.elapsedRealtime());
				side2Timer.start();
				isTimerRunning = true;
			}
		}
	}
	
	/**
	 * With false, the card flips between its two sides. With true, the flipper advances to its
	 * next child, which brings the view back to side 1 for the next card. In both cases the answer
	 * buttons are toggled afterwards.
	 */
	private void doAnimation(boolean showNextCard) {

		if (!showNextCard) {

			AnimationFactory.flipTransition(viewFlipper,AnimationFactory.FlipDirection.LEFT_RIGHT);

		} else {
			final View fromView = viewFlipper.getCurrentView();
			final int currentIndex = viewFlipper.getDisplayedChild();
			// The index wraps to 0 after the last child. With two children, going from 1 to 0
			// reverses the flip direction, so the card turns the same way each time.
			final int nextIndex = (currentIndex + 1)
					% viewFlipper.getChildCount();
			final View toView = viewFlipper.getChildAt(nextIndex);

			Animation[] flipAnimations = AnimationFactory.flipAnimation(fromView, toView,
					nextIndex < currentIndex ? AnimationFactory.FlipDirection.LEFT_RIGHT.theOtherDirection()
							: AnimationFactory.FlipDirection.LEFT_RIGHT, 200L,
					null);

			viewFlipper.setOutAnimation(flipAnimations[0]);
			viewFlipper.setInAnimation(flipAnimations[1]);

			// Setup listeners
			flipAnimations[0].setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					Log.d("Zalnonia - AnimationFactory",
							"Out Animation Completed");

				}

				public void onAnimationRepeat(Animation animation) {
					// Not Required

				}

				public void onAnimationStart(Animation animation) {

					Log.d("Zalnonia - AnimationFactory",
							"Starting Out Animation");
					System.out.println("Starting Out Animation");

				}

			});

			flipAnimations[1].setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationEnd(Animation animation) {

					Log.d("Zalnonia - AnimationFactory",
							"In Animation Completed");
					// Runs once the new side is fully in. counter has already been incremented, so
					// an odd count reveals the secondary pair holding the card just preloaded.
					if(counter%2==0)
	    				setViewVisibility(View.VISIBLE, View.GONE);
	    			else
	    				setViewVisibility(View.GONE, View.VISIBLE);


				}

				public void onAnimationRepeat(Animation animation) {
					// Not Required

				}

				public void onAnimationStart(Animation animation) {

					Log.d("Zalnonia - AnimationFactory",
							"Starting In Animation");

				}

			});

			viewFlipper.showNext();
			
		}
		// backView flips on every call, so pressing the flip button and then answering hides and
		// shows the right and wrong buttons in turn.
		enableViews(backView);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsHelper.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checked by the async tasks and the rendering callbacks before they touch dialogs or
		// timers. Only the most recent status post is cancelled here.
		isActivityDestroyed = true;
		if (postFlashCardStatus != null) {
			postFlashCardStatus.cancel(true);
		}
	}
	/**
	 * Sends one answer to the server in the background, using values captured at construction so
	 * that later changes to the activity's fields do not alter it.
	 */
	private class PostFlashCardStatus extends AsyncTask<Void, Void, ApiResponse> {

		long unitId;
		long formulaId;
		int timeTaken;
		boolean attemptStatus;

		public PostFlashCardStatus(long unitId, long formulaId, int timeTaken,boolean attemptStatus) {
			super();
			this.unitId = unitId;
			this.formulaId = formulaId;
			this.timeTaken = timeTaken;
			this.attemptStatus = attemptStatus;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			return new ApiRequestHelper(FlashCardActivity.this).postFlashCardStatus(unitId, formulaId,
					timeTaken, attemptStatus);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			super.onPostExecute(result);
			// A failed post shows an error box only while the activity is alive; a successful post
			// changes nothing on screen.
			if (!isActivityDestroyed && !result.isSuccess()) {
				uiHelper.showMessageBox(getResources().getString(
						R.string.dialog_title_comm_error), result.getError()
						.getMessage());
			}
		}
	}
	/**
	 * Background task to download flash cards.
	 */
	private class DownloadCards extends AsyncTask<Void, Void, ApiResponse> {

		/**
		 * offsetParam and limitParam select the page of cards requested. isInitialLaunch decides
		 * whether the result replaces flashCards and builds the screen, or only fills cardBuffer.
		 */
		int offsetParam, limitParam;
		long unitId;
		ProgressDialog dialog;
		boolean isInitialLaunch;

		public DownloadCards(int offset, int limit, long unitId,boolean isInitialLaunch) {
			this.offsetParam = offset;
			this.limitParam = limit;
			this.isInitialLaunch = isInitialLaunch;
			this.unitId = unitId;
		}

		@Override
		protected void onPreExecute() {
			// The dialog exists only for initial launches, and only those branches of
			// onPostExecute dismiss it.
			if(isInitialLaunch){
			// show progress dialog while downloading
			dialog = new ProgressDialog(FlashCardActivity.this);
			dialog.setMessage(getResources().getString(
					R.string.flashcard_download_flashcards_dialog_message));
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			}
		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			return new ApiRequestHelper(FlashCardActivity.this).getFlashCards(offsetParam, limitParam,unitId);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			// The buffer is replaced before the result is checked, so any earlier prefetched cards
			// are dropped, and a failed fetch leaves an empty buffer.
			cardBuffer = new ArrayList<>();
			if (result.isSuccess()) {
				if (isInitialLaunch) {
					dialog.dismiss();
					// On first load the downloaded page replaces the list. An empty page shows a
					// message whose button closes the activity.
					flashCards = DataMapParser.parseFlashCards(result.getData());
					if (!flashCards.isEmpty()) {
						initializeViews();
						loadContents(isInitialLaunch);
						logger.debug("FlashCards size - " + flashCards.size());
						enableViews(false);
					} else {
						new AlertDialog.Builder(FlashCardActivity.this)
								.setMessage(
										getResources()
												.getString(
														R.string.flashcard_download_no_flashcards_available_message))
								.setTitle("No Flashcards Found")
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										}).show();
					}
				} else {
					// Prefetched cards wait here until loadContents reaches the last card and
					// moves them into flashCards.
					logger.debug("Initializing Card Buffer...");
					cardBuffer.addAll(DataMapParser
							.parseFlashCards(result.getData()));
				}
			} else {
				if (isInitialLaunch) {
					dialog.dismiss();
					// The layout is set up before the error box appears, and confirming the error
					// closes the activity.
					initializeViews();
					uiHelper.showMessageBox(
							getResources().getString(
									R.string.dialog_title_comm_error), result
									.getError().getMessage(),
							new UIHelper.Command() {

								@Override
								public void execute() {
									finish();
								}
							});
				} else if (!isActivityDestroyed) {
					// A failed prefetch only reports the error; the session continues with the
					// cards it already has.
					uiHelper.showMessageBox(
							getResources().getString(
									R.string.dialog_title_comm_error), result
									.getError().getMessage());
				}
			}

		}

	}

}
