/*
 * Shows one daily-digest question as a row of swipeable pages and lets the user attach a note to
 * it. onCreate reads the question id from the launching intent and starts two background tasks:
 * one downloads the question into the shared data map, and one reports the question to the save
 * endpoint. When the download succeeds, a page fragment is queued for each section the response
 * fills, and the pager adapter is built from that list. Each fragment asks the activity to fill
 * its view from data, rendering HTML with MathJax in a WebView. The question page calls back into
 * the activity once typesetting is done, which closes the rendering progress dialog.
 */
package com.zalnonia.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.android.model.CustomViewPager;
import com.zalnonia.android.util.AnalyticsHelper;
import com.zalnonia.android.util.ApiRequestHelper;
import com.zalnonia.android.util.ApiResponse;
import com.zalnonia.android.util.Logger;
import com.zalnonia.android.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyDigestContentActivity extends FragmentActivity {
	public static String QUESTION_ID_EXTRA = "QUESTION_ID_EXTRA";
	/**
	 * Placed first in every page's HTML so the MathJax config and loader come before the markup
	 * they typeset; the config hides MathJax error borders and gives previews white text.
	 */
	private final static String MATHJAX_URL = "<script type='text/x-mathjax-config'>MathJax.Hub.Config({styles: {'.MathJax .merror': {border: 0},'.MathJax_Preview': {color: 'white',border: 0,padding: '2px'}}});</script><script type='text/javascript'  src='https://cdn.mathjax.org/mathjax/2.2-latest/MathJax.js?config=TeX-MML-AM_HTMLorMML-full'></script>";
	/**
	 * Removes the tap highlight and sets WebKit's plain-text editing mode on every element of each
	 * page.
	 */
	private final static String CSS = "<style type='text/css'> * { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); -webkit-user-modify: read-write-plaintext-only; } </style>";
	// Tells the host activity (exposed as "hostObject") when MathJax has finished rendering
	private final static String MATHJAX_CALLBACK = "<script>MathJax.Hub.Queue(function () {hostObject.notifyMathjaxRenderingDone();    });</script>";
	
	CustomViewPager pager;
	PagerAdapter pagerAdapter;
	UIHelper uiHelper;
	long questionId = 0;
	Logger logger;
	Map<String, Object> data;
	List<Fragment> fragmentList;
	ImageView nextButton, previousButton;
	Typeface robotoThinTypeface;
	View noteView;
	ProgressDialog progressDialog;
	private DownloadQuestion downloadQuestion;
	private DailyDigestSaveAPI dailyDigestSaveAPI;
	private SendNote sendNote;
	
	/**
	 * Runs on a WebView background thread rather than the UI thread, so dismissing the dialog is
	 * posted to the UI thread; the annotation is what exposes the method to page scripts on newer
	 * platforms.
	 */
	@JavascriptInterface
	public void notifyMathjaxRenderingDone() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The dialog is shown by the download task before any page exists, so this check
				// covers a callback that comes when it is no longer up.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}				
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_digest_content_layout);
		uiHelper = new UIHelper(this);
		AnalyticsHelper.logCustomEvent(AnalyticsHelper.EVENT_OPEN_QUESTION);
		ImageView addNote = (ImageView)findViewById(R.id.addNoteButton);
		ImageView homeButton = (ImageView)findViewById(R.id.homeButton);
		pager = (CustomViewPager)findViewById(R.id.pager);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.dailydigestcontent_rendering_mathml_dialog_message));

		robotoThinTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_thin.ttf");
		
		// Starts empty, not null, so a page fragment created before the download ends sees
		// isEmpty() and leaves its view unfilled.
		data = new HashMap<String, Object>();
		fragmentList = new ArrayList<Fragment>();
		logger = new Logger(this);
		// There are at most seven page types, so a limit of six keeps every page's view alive from
		// any current page and the WebViews are not torn down and reloaded while swiping.
		pager.setOffscreenPageLimit(6);
		// Without the extra, finish() is requested, but the rest of onCreate still runs with
		// questionId left at 0.
		if(getIntent().hasExtra(DailyDigestContentActivity.QUESTION_ID_EXTRA)){
			questionId = getIntent().getLongExtra(QUESTION_ID_EXTRA, 0);
			logger.debug("Question Id is - "+questionId);
		}
		else{
			finish();
		}
		
		homeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DailyDigestContentActivity.this, HomeActivity.class);
				// CLEAR_TOP closes the activities above an existing HomeActivity in the task;
				// finish() then closes this one as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
				
		// Both arrows move one page and then recompute which arrows show.
		nextButton = (ImageView)findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(pager.getCurrentItem()+1);
				changeNavButtonVisibility();
				logger.debug("Current Item is - "+pager.getCurrentItem());
				logger.debug("No of childs - "+pager.getChildCount());
			}
		});
		previousButton = (ImageView)findViewById(R.id.previousButton);
		previousButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(pager.getCurrentItem()-1);
				changeNavButtonVisibility();
			}
		});
		
		addNote.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Kept in a field so the OK listener reads the EditText of the dialog inflated on
				// this click.
				noteView = inflater.inflate(R.layout.daily_digest_add_note_layout, null);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(DailyDigestContentActivity.this)
				        .setView(noteView)
				        .setTitle(getResources().getString(R.string.add_note_dialog_title))
				        .setPositiveButton("OK", new DialogInterface.OnClickListener() {			
							@Override
							public void onClick(DialogInterface dialog, int which) {
								EditText note = (EditText)noteView.findViewById(R.id.noteText);
								// An empty note sends nothing and the dialog just closes; any
								// non-empty text, even spaces only, is uploaded.
								if(note.getText().length()!=0){
									sendNote = new SendNote(questionId, note.getText().toString());
									sendNote.execute();
								}
							}
						})
				        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				
				builder.show();
			}
		});
		
		
		// Both tasks start right away; where execute() uses the serial executor, the save call's
		// background work begins only after the download's finishes.
		downloadQuestion = new DownloadQuestion(questionId, this);
		downloadQuestion.execute();
		dailyDigestSaveAPI = new DailyDigestSaveAPI(questionId, this);
		dailyDigestSaveAPI.execute();
	}
	
	/**
	 * Shows both arrows first, then hides one. Next is hidden when the current item equals the
	 * pager's child count minus one; otherwise previous is hidden at item 0. With three children
	 * and item 0, only previous hides; with one child, only next hides, since the branches are
	 * exclusive.
	 */
	private void changeNavButtonVisibility(){
		nextButton.setVisibility(View.VISIBLE);
		previousButton.setVisibility(View.VISIBLE);
		if(pager.getCurrentItem() == pager.getChildCount()-1){
			nextButton.setVisibility(View.INVISIBLE);
		}
		else if(pager.getCurrentItem() == 0){
			previousButton.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Fills one page's view from data. The index is a ContentPageTypes code taken from the
	 * fragment's arguments, not the pager position, and it selects which response fields are
	 * turned into HTML.
	 */
	private void populateViewsData(View view, int index){
		TextView contentTitle = (TextView)view.findViewById(R.id.contentTitle);
		contentTitle.setTypeface(robotoThinTypeface);
		
		WebView contentWebView = (WebView)view.findViewById(R.id.contentWebView);
		contentWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.setFocusableInTouchMode(false);
		switch (index) {
			case ContentPageTypes.QUESTION:{
				logger.debug("Adding Question");
				contentTitle.setText("Question");
				// Only the question page gets a chrome client, the host interface and
				// MATHJAX_CALLBACK, so the rendering dialog closes when the question page finishes
				// typesetting, whatever the other pages are doing.
				contentWebView.setWebChromeClient(new WebChromeClient());
				contentWebView.addJavascriptInterface(this, "hostObject");
				contentWebView.loadDataWithBaseURL("http://content.example", MATHJAX_URL+CSS+MATHJAX_CALLBACK+data.get("questioninfo"), "text/html", "utf-8", null);
				break;
			}
			
			case ContentPageTypes.EXPLANATION:{
				logger.debug("Adding Explanation");
				contentTitle.setText("Explanation");
				String explanation = "";
				List<Map<String, Object>> answers = (List<Map<String, Object>>)data.get("answers");
				// Takes the first answer flagged correct and stops; if none is flagged, the page
				// shows only the MathJax and CSS prefix.
				for(Map<String, Object> answer:answers){
					if(((Boolean) answer.get("is_correct"))){
						// Builds the answer text, a line break, an "Explanation -" label, another
						// break, then the explanation.
						explanation = answer.get("answerinfo") + "<br/>Explanation - <br/>" +answer.get("answer_explaination");
						break;
					}				
				}
				contentWebView.loadDataWithBaseURL("http://content.example", MATHJAX_URL+CSS+explanation, "text/html", "utf-8", null);
				break;
			}
			
			case ContentPageTypes.KEY_CONCEPT:{
				logger.debug("Adding Key Concepts");
				contentTitle.setText("Key Concepts");
				String keyConcept = "";				
				List<Map<String, Object>> keyConcepts = (List<Map<String, Object>>)data.get("question_concepts");
				for(Map<String, Object> concept:keyConcepts){
					// A concept lacking a name shows only its description, one lacking a
					// description shows only its name, and otherwise both appear on separate
					// lines. For name "A" and no description the text is "A<br />"; with
					// description "B" as well it is "A<br />B<br />".
					if(concept.get("name") == null && concept.get("description")!=null){
						keyConcept += concept.get("description")+"<br />";
					}
					else if(concept.get("description") == null && concept.get("name")!=null){
						keyConcept += concept.get("name")+"<br />";
					}
					else{
						keyConcept += concept.get("name")+"<br />"+ concept.get("description")+"<br />";
					}
				}
				contentWebView.loadDataWithBaseURL("http://content.example", MATHJAX_URL+CSS+keyConcept, "text/html", "utf-8", null);
				break;
			}
			
			case ContentPageTypes.TIPS:{
				logger.debug("Adding Tips");
				contentTitle.setText("Tips");
				String tipsString = "";
				List<Map<String, Object>> tips = (List<Map<String, Object>>)data.get("question_tips");
				for(Map<String, Object> tip:tips){
					// Each tip is one line, in list order.
					tipsString += tip.get("tip")+"<br />";
				}				
				contentWebView.loadDataWithBaseURL("http://content.example", MATHJAX_URL+CSS+tipsString, "text/html", "utf-8", null);
				break;
			}
			
			case ContentPageTypes.FORMULA:{
				logger.debug("Adding Formula");
				contentTitle.setText("Formula");
				String formulaString = "";
				List<Map<String, Object>> formulas = (List<Map<String, Object>>)data.get("question_formulas");
				for(Map<String, Object> formula:formulas){
					// Uses the same name and description rule as the key concepts.
					if(formula.get("name") == null && formula.get("description")!=null){
						formulaString += formula.get("description")+"<br />";
					}

					else if(formula.get("description") == null && formula.get("name")!=null){
						formulaString += formula.get("name")+"<br />";
					}
					else{
						formulaString += formula.get("name")+"<br />"+formula.get("description")+"<br />";
					}

				}				
				contentWebView.loadDataWithBaseURL("http://content.example", MATHJAX_URL+CSS+formulaString, "text/html", "utf-8", null);
				break;
			}
			
			case ContentPageTypes.HINT:{
				logger.debug("Adding Hint");
				contentTitle.setText("Hint");
				String hintString = "";
				List<Map<String, Object>> hints = (List<Map<String, Object>>)data.get("question_hints");
				for(Map<String, Object> hint:hints){
					// Each hint is one line, in list order.
					hintString += hint.get("hint")+"<br />";
				}				
				contentWebView.loadDataWithBaseURL("http://content.example", MATHJAX_URL+CSS+hintString, "text/html", "utf-8", null);
				break;
			}
			
			case ContentPageTypes.NOTES:{
				logger.debug("Adding Notes");
				contentTitle.setText("Notes");
				String noteString = "";
				List<Map<String, Object>> notes = (List<Map<String, Object>>)data.get("user_notes");
				for(Map<String, Object> note:notes){
					// Each saved note's content is one line, in list order.
					noteString += note.get("notes_content")+"<br />";
				}				
				contentWebView.loadDataWithBaseURL("http://content.example", MATHJAX_URL+CSS+noteString, "text/html", "utf-8", null);
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Ties the analytics session to the span in which the activity is visible.
		AnalyticsHelper.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsHelper.onEndSession(this);
	}
	
	// Static, with a no-argument constructor and its index in the arguments, as the support
	// library's fragment manager requires to create it again; the views reach the activity.
	public static class GetContentFragment extends Fragment{
		public GetContentFragment() {
		}
		/**
		 * Writes the page type into the arguments, which the fragment manager keeps when it
		 * recreates the fragment through the empty constructor.
		 */
		public GetContentFragment(int index) {
			Bundle arguments = new Bundle();
			arguments.putInt("index", index);
			setArguments(arguments);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.daily_digest_content_screen_layout, container, false);
			DailyDigestContentActivity activity = (DailyDigestContentActivity) getActivity();
			// A page that is created again after a rotation is filled once its question is back.
			if (!activity.data.isEmpty()) {
				activity.populateViewsData(view, getArguments().getInt("index"));
			}
			return view;
		}

	}
	
	private class DownloadQuestion extends AsyncTask<Void, Void, ApiResponse>{
		ProgressDialog dialog;
		long questionId;
		Context context;
		public DownloadQuestion(long questionId, Context context) {
			this.questionId = questionId;
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user cannot reach the empty pager while the question loads.
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);
			dialog.setMessage(getResources().getString(R.string.dailydigestcontent_download_question_dialog_message));
			dialog.show();
		}
		@Override
		protected ApiResponse doInBackground(Void... params) {
			// Runs on a worker thread; onPostExecute then gets the response on the UI thread.
			return new ApiRequestHelper(context).getDailyDigestQuestion(questionId);
		}
		@Override
		protected void onPostExecute(ApiResponse result) {
			dialog.dismiss();
			if(result.isSuccess()){
				// Replaces the empty map, so pages created from now on are filled when their views
				// are made.
				data = (Map<String, Object>)result.getData();
				
				// Shown before the pages are built; notifyMathjaxRenderingDone dismisses it once
				// the question page's MathJax queue has run.
				progressDialog.show();
				// The list is empty at this point, so inserting at QUESTION (0) and then
				// EXPLANATION (1) puts them first.
				fragmentList.add(ContentPageTypes.QUESTION, new GetContentFragment(ContentPageTypes.QUESTION));
				fragmentList.add(ContentPageTypes.EXPLANATION, new GetContentFragment(ContentPageTypes.EXPLANATION));
				// Each optional section is appended only when its list is present and non-empty,
				// in a fixed order. With no concepts but with tips and hints, the list becomes
				// question, explanation, tips, hint, at positions 0 to 3.
				if (data.get("question_concepts") !=null && !((List)data.get("question_concepts")).isEmpty()) {
					logger.debug("KeyConcept - "+data.get("question_concepts"));
					fragmentList.add(fragmentList.size(), new GetContentFragment(ContentPageTypes.KEY_CONCEPT));
				}
				if (data.get("question_tips") != null && !((List)data.get("question_tips")).isEmpty()) {
					logger.debug("tips - "+data.get("question_tips"));
					fragmentList.add(fragmentList.size(), new GetContentFragment(ContentPageTypes.TIPS));				
				}
				if (data.get("question_formulas") != null && !((List)data.get("question_formulas")).isEmpty()) {
					logger.debug("Formula - "+data.get("question_formulas"));
					fragmentList.add(fragmentList.size(), new GetContentFragment(ContentPageTypes.FORMULA));				
				}
				if (data.get("question_hints") != null && !((List)data.get("question_hints")).isEmpty()) {
					logger.debug("Hints - "+data.get("question_hints"));
					fragmentList.add(fragmentList.size(), new GetContentFragment(ContentPageTypes.HINT));	
					
				}
				if (data.get("user_notes") != null && !((List)data.get("user_notes")).isEmpty()) {
					logger.debug("Notes - "+data.get("user_notes"));
					fragmentList.add(fragmentList.size(), new GetContentFragment(ContentPageTypes.NOTES));					
				}
				// The adapter is set only after the list is complete, because it reads the count
				// and items straight from fragmentList.
				pagerAdapter = new ContentPageAdapter(getSupportFragmentManager());
				pager.setAdapter(pagerAdapter);				
				// The pager takes back the pages that were created again after a rotation: their
				// views are made anew, now with the question.
				for (Fragment restored : getSupportFragmentManager().getFragments()) {
					getSupportFragmentManager().beginTransaction().detach(restored).attach(restored).commit();
				}
			}
			else{				
				// The message box's command finishes the activity, so a failed download never
				// leaves an empty pager on screen.
				uiHelper.showMessageBox(getResources().getString(R.string.dialog_title_comm_error), result.getError().getMessage(), new UIHelper.Command() {
					@Override
					public void execute() {
						finish();
					}
				});
			}
		}		
	}
	
	/**
	 * Reports the question to the save endpoint; a success is silent and a failure shows an error
	 * box while the activity stays open.
	 */
	private class DailyDigestSaveAPI extends AsyncTask<Void, Void, ApiResponse>{
		long questionId;
		Context context;
		public DailyDigestSaveAPI(long questionId, Context context) {
			this.questionId = questionId;
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			logger.debug("Started Daily Digest Save API call");
		}
		
		@Override
		protected ApiResponse doInBackground(Void... params) {
			return new ApiRequestHelper(context).saveDailyDigestData(questionId);
		}
		
		@Override
		protected void onPostExecute(ApiResponse result) {			
			if(!result.isSuccess()){
				uiHelper.showMessageBox(getResources().getString(R.string.dialog_title_comm_error), result.getError().getMessage());
			}
		}		
	}
	
	private class SendNote extends AsyncTask<Void, Void, ApiResponse>{
		ProgressDialog dialog;
		long questionId;
		String note;
		public SendNote(long questionId, String note) {
			this.questionId = questionId;
			this.note = note;
		}

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user cannot start another upload while this one is in flight.
			dialog = new ProgressDialog(DailyDigestContentActivity.this);
			dialog.setCancelable(false);
			dialog.setMessage(getResources().getString(R.string.dailydigestcontent_upload_note_dialog_message));
			dialog.show();
		}
		
		@Override
		protected ApiResponse doInBackground(Void... params) {
			return new ApiRequestHelper(DailyDigestContentActivity.this).sendNote(questionId, note);
		}
		
		@Override
		protected void onPostExecute(ApiResponse result) {
			dialog.dismiss();
			// A successful upload only shows a toast; the notes page already built is not
			// refreshed with the new note.
			if(result.isSuccess()){
				Toast.makeText(DailyDigestContentActivity.this, getResources().getString(R.string.dailydigestcontent_add_note_success_message), Toast.LENGTH_LONG).show();
			}
			else{
				uiHelper.showMessageBox(getResources().getString(R.string.dialog_title_comm_error), result.getError().getMessage());
			}
		}
		

		
	}
		
	
	/**
	 * Serves the prebuilt fragments in fragmentList order. Pages are not created on demand, and
	 * the state adapter may save and drop fragments that move out of range.
	 */
	private class ContentPageAdapter extends FragmentStatePagerAdapter{

		public ContentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}		
	}
	
	// Page indices passed to GetContentFragment
	class ContentPageTypes{
		/**
		 * QUESTION and EXPLANATION also serve as list positions, since they are always inserted
		 * first; the other codes only pick content, and their pages take the next free positions.
		 */
		public final static int QUESTION = 0;
		public final static int EXPLANATION = 1;
		public final static int KEY_CONCEPT = 2;
		public final static int TIPS = 3;
		public final static int FORMULA = 4;
		public final static int HINT = 5;
		public final static int NOTES = 6;
	}
	
	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask does not run onPostExecute, so no dialog or message box is touched
		// after the activity is destroyed.
		if (downloadQuestion != null) {
			downloadQuestion.cancel(true);
		}
		if (dailyDigestSaveAPI != null) {
			dailyDigestSaveAPI.cancel(true);
		}
		if (sendNote != null) {
			sendNote.cancel(true);
		}
		super.onDestroy();
	}
}
