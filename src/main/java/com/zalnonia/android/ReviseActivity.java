/*
 * Shows the learning map as two pager pages side by side, subjects on the left and the units of
 * the chosen subject on the right, each page half the pager's width. onCreate wires the home and
 * logout buttons and the pager, then DownloadLevelMap fetches the map, keeps the subjects for the
 * exam stored at login and installs a PagerAdapter over two GetMapFragments. Each fragment
 * inflates its layout and hands the view to addViews. addViews fills the subject column; tapping a
 * subject fills the unit column and moves the pager. Tapping a unit opens FlashCardActivity,
 * unless a non-member has reached the per-unit limit. The subjects list, the two container fields
 * and the fragment list are shared by the task, the fragments and the click handlers.
 */
package com.zalnonia.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnonia.android.model.LearningMap;
import com.zalnonia.android.model.LearningMapItem;
import com.zalnonia.android.util.AnalyticsHelper;
import com.zalnonia.android.util.ApiRequestHelper;
import com.zalnonia.android.util.ApiResponse;
import com.zalnonia.android.util.CountTrackerHelper;
import com.zalnonia.android.util.DataMapParser;
import com.zalnonia.android.util.Logger;
import com.zalnonia.android.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Native implementation of learning map.
 */
public class ReviseActivity extends FragmentActivity {

    /**
     * Set by addViews when each fragment creates its view, and looked up by id when still null.
     */
    ViewGroup subjectLevel;
    ViewGroup unitLevel;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    UIHelper uiHelper;
    Typeface robotoThinTypeface;
    DownloadLevelMap downloadLevelMap;
    /**
     * Starts empty in onCreate and is replaced by the download result, so subject tiles built
     * before that would be none.
     */
    List<LearningMapItem> subjects;
    /**
     * Holds exactly two fragments, index 0 for subjects and index 1 for units, and is read by
     * PagerAdapter.
     */
    List<Fragment> fragmentList;
    Preferences preferences;
    Logger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_layout);
        AnalyticsHelper.logCustomEvent(AnalyticsHelper.EVENT_REVISE);
        preferences = new Preferences(this);
        uiHelper = new UIHelper(this);
        uiHelper.setupUserBar();

        viewPager = (ViewPager) findViewById(R.id.pager);

        ImageView home = (ImageView) findViewById(R.id.homeButton);

        // handler for home button
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(ReviseActivity.this, HomeActivity.class);
                // With CLEAR_TOP, an existing HomeActivity in the task is brought forward and the
                // activities above it are removed, instead of a new home screen being stacked on
                // top.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
            }
        });

        ImageView logout = (ImageView) findViewById(R.id.logout);

        // handler for logout button
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiHelper.showLogoutDialog();
            }
        });

        // The thin typeface is loaded from assets and applied only to the heading text.
        robotoThinTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_thin.ttf");

        TextView reviseText = (TextView) findViewById(R.id.reviseText);
        reviseText.setTypeface(robotoThinTypeface);

        subjects = new ArrayList<LearningMapItem>();

        logger = new Logger(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page changes are only logged; the tile handlers move the pager themselves.
                logger.debug("Current position is - " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The download starts at creation, and the pager gets no adapter, and so no pages, until
        // it finishes.
        downloadLevelMap = new DownloadLevelMap();
        downloadLevelMap.execute();
    }


    /**
     * Dispatches on the id of a freshly inflated page. The subject container is filled with tiles
     * at once, while the unit container is only stored, because unit tiles are built when a
     * subject is tapped.
     */
    public void addViews(View view) {
        switch (view.getId()) {
            case R.id.subjectLevelContainer:
                subjectLevel = (ViewGroup) view;

                // One CountTrackerHelper is shared by every unit tile listener created below, and
                // its per-unit count decides the trial limit.
                final CountTrackerHelper countTrackerHelper = new CountTrackerHelper(this);

                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                window.getDefaultDisplay().getMetrics(metrics);
                // Density is rounded to a whole number, e.g. 1.5 becomes 2, so the 2.5 margin
                // factor gives Math.round(5.0) = 5 px.
                final int density = Math.round(metrics.density);

                logger.debug("Creating subject level");
                if (subjectLevel == null) {
                    logger.debug("Subject level is null");
                    subjectLevel = (ViewGroup) findViewById(R.id.subjectLevelContainer);
                }
                // Cleared first, so a page view that is created again after detach and attach does
                // not get duplicate tiles.
                subjectLevel.removeAllViews();
                subjectLevel.setVisibility(View.VISIBLE);

                // Only enabled subjects are counted, because disabled ones get no tile and must
                // not take a share of the height.
                int enabledSubjectCount = 0;
                for (LearningMapItem subject :
                        subjects) {
                    if (subject.isEnabled()) {
                        enabledSubjectCount++;
                    }
                }

                // Tile height is the container height divided by the enabled count, with Math.max
                // keeping the divisor at least 1 when none are enabled. For example, 600 px over 4
                // subjects gives 150. All subject tiles share this one LayoutParams object.
                final LinearLayout.LayoutParams subjectTileLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, subjectLevel.getHeight() / Math.max(enabledSubjectCount, 1), 1);
                subjectTileLayoutParams.bottomMargin = (int) Math.round(2.5 * density);
                // Half the bottom margin is taken back from each tile, using integer division:
                // with a 5 px margin, 150 - 5/2 = 148.
                subjectTileLayoutParams.height = subjectTileLayoutParams.height - (subjectTileLayoutParams.bottomMargin / 2);
                final List<View> subjectLevelTiles = new ArrayList<View>();

                for (final LearningMapItem subject :
                        subjects) {
                    if (!subject.isEnabled()) {
                        logger.debug("Ignoring subject -" + subject.getTitle());
                        continue;
                    }
                    logger.debug("Adding subject - " + subject.getTitle());
                    final View subjectTile = LayoutInflater.from(this).inflate(R.layout.subject_tile_layout, null);
                    final TextView subjectTileName = (TextView) subjectTile.findViewById(R.id.tileName);
                    subjectTileName.setText(subject.getTitle());
                    subjectTileName.setTextColor(getResources().getColor(R.color.revise_tile_unselected_text_color));
                    // The subject id is tagged on both the tile and its label, so either view
                    // identifies the subject.
                    subjectTile.setTag(subject.getId());
                    subjectTileName.setTag(subject.getId());
                    subjectTile.setLayoutParams(subjectTileLayoutParams);
                    subjectTile.setBackgroundColor(getResources().getColor(R.color.revise_tile_bg_color));

                    subjectTile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            logger.debug("Creating unit level");
                            // All subject tiles are reset to the unselected colours before the
                            // tapped one is highlighted, so only one stays highlighted.
                            resetTileColor(subjectLevel);
                            subjectTile.setBackgroundColor(getResources().getColor(R.color.app_default_blue_color));
                            subjectTileName.setTextColor(getResources().getColor(android.R.color.white));
                            subjectTileName.setMaxLines(2);
                            subjectTileName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            if (unitLevel == null) {
                                logger.debug("unit level is null");
                                unitLevel = (ViewGroup) findViewById(R.id.unitLevelContainer);
                            }
                            // Emptied so the column shows only the units of the subject just
                            // tapped.
                            unitLevel.removeAllViews();

                            unitLevel.setVisibility(View.VISIBLE);
                            // Unit tiles split the subject column's height among the subject's
                            // children, with at least one as divisor: 600 px over 3 units gives
                            // 200, then 200 - 5/2 = 198.
                            final LinearLayout.LayoutParams unitTileLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, subjectLevel.getHeight() / Math.max(subject.getChildren().size(), 1), 1);
                            unitTileLayoutParams.bottomMargin = (int) Math.round(2.5 * density);
                            // The left margin leaves a gap between the unit column and the subject
                            // column.
                            unitTileLayoutParams.leftMargin = (int) Math.round(2.5 * density);
                            unitTileLayoutParams.height = unitTileLayoutParams.height - (unitTileLayoutParams.bottomMargin / 2);
                            List<View> unitLevelTiles = new ArrayList<View>();

                            for (final LearningMapItem unit : subject.getChildren()) {
                                logger.debug("Adding unit - " + unit.getTitle());

                                final View unitTile = LayoutInflater.from(ReviseActivity.this).inflate(R.layout.tile_layout, null);
                                final TextView unitTileName = (TextView) unitTile.findViewById(R.id.tileName);
                                unitTileName.setText(unit.getTitle());
                                unitTileName.setTextColor(getResources().getColor(R.color.revise_tile_unselected_text_color));
                                unitTileName.setMaxLines(2);
                                unitTileName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                unitTile.setLayoutParams(unitTileLayoutParams);
                                unitTile.setBackgroundColor(getResources().getColor(R.color.revise_tile_bg_color));
                                unitTile.setTag(unit.getId());
                                unitTileName.setTag(unit.getId());
                                unitTile.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        resetTileColor(unitLevel);
                                        unitTile.setBackgroundColor(getResources().getColor(R.color.app_default_blue_color));
                                        unitTileName.setTextColor(getResources().getColor(android.R.color.white));
                                        logger.debug("CounterTracker - " + countTrackerHelper.getCount(String.valueOf(unit.getId())));
                                        logger.debug("Is Valid User - " + preferences.isZalnoniaUser());
                                        // Non-members may open only a limited number of flash cards per unit
                                        if (countTrackerHelper.getCount(String.valueOf(unit.getId())) >= 20 && !preferences.isZalnoniaUser()) {
                                            AnalyticsHelper.logCustomEvent(AnalyticsHelper.EVENT_TRIAL_LIMIT_FLASHCARD);
                                            uiHelper.showTrialDialog();
                                        } else {
                                            Intent intent = new Intent(ReviseActivity.this, FlashCardActivity.class);
                                            // The unit id is the only data passed on;
                                            // FlashCardActivity reads it under this extra key.
                                            intent.putExtra("com.zalnonia.android.LEARNING_MAP_ITEM_ID", unit.getId());
                                            startActivity(intent);
                                        }
                                    }
                                });
                                unitLevel.addView(unitTile);
                            }
                            // Moves from the subject page to the unit page; the pager clamps the
                            // index to its last page when it is already there.
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    });
                    subjectLevel.addView(subjectTile);


                }

                break;

            case R.id.unitLevelContainer:

                unitLevel = (ViewGroup) view;
                break;
        }
    }

    /**
     * Expects every child to hold a TextView with id tileName, as both tile layouts used here
     * have.
     */
    private void resetTileColor(ViewGroup level) {
        int count = level.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = level.getChildAt(i);
            view.setBackgroundColor(getResources().getColor(R.color.revise_tile_bg_color));
            TextView textView = (TextView) view.findViewById(R.id.tileName);
            textView.setTextColor(getResources().getColor(R.color.revise_tile_unselected_text_color));
        }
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

    /**
     * Background task that retrieves learning map.
     */
    private class DownloadLevelMap extends AsyncTask<Void, Void, ApiResponse> {

        /**
         * Kept in a field so onDestroy can dismiss it as well as onPostExecute.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ReviseActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage(getResources().getString(R.string.revise_download_learningmap_dialog_message));
            dialog.show();
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            // Runs on a worker thread; parsing and view work wait for onPostExecute.
            return new ApiRequestHelper(ReviseActivity.this).getLearningMap();
        }

        @Override
        protected void onPostExecute(final ApiResponse apiResponse) {
            dialog.dismiss();
            if (apiResponse.isSuccess()) {
                LearningMap learningMap = DataMapParser.parseLearningMap(apiResponse.getData());
                // Keeps only the subjects for the exam id stored at login.
                subjects = DataMapParser.getSubjectsForExam(learningMap, preferences.getExamId());
                fragmentList = new ArrayList<Fragment>();
                // Each fragment gets its layout id, which decides which container addViews
                // receives.
                fragmentList.add(0, new GetMapFragments(R.layout.subject_level_layout));
                fragmentList.add(1, new GetMapFragments(R.layout.unit_level_layout));
                // The adapter is built only after subjects are set, so the fragments' addViews
                // calls see the downloaded list.
                pagerAdapter = new PagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                // The pager takes back the pages that were created again after a rotation: their
                // views are made anew, now with the map.
                for (Fragment restored : getSupportFragmentManager().getFragments()) {
                    getSupportFragmentManager().beginTransaction().detach(restored).attach(restored).commit();
                }
            } else {
                // On failure, the command passed here finishes the activity from the message box,
                // so the user is not left on an empty map.
                uiHelper.showMessageBox(getResources().getString(R.string.dialog_title_comm_error),
                        apiResponse.getError().getMessage(),
                        new UIHelper.Command() {
                            @Override
                            public void execute() {
                                ReviseActivity.this.finish();
                            }
                        });
            }
        }
    }

    /**
     * Serves the fragments from fragmentList by position, so getCount is the size of that list.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int location) {
            return fragmentList.get(location);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes half the pager's width, so the subject and unit columns are visible
            // together.
            return 0.5f;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onPostExecute from running after destruction, and dismissing the dialog
        // keeps it from outliving the window.
        if (downloadLevelMap != null) {
            downloadLevelMap.cancel(true);
            downloadLevelMap.dialog.dismiss();
        }

        super.onDestroy();
    }

    // Static, with a no-argument constructor and its layout in the arguments, as the support
    // library's fragment manager requires to create it again; the views reach the activity.
    public static class GetMapFragments extends Fragment {

        public GetMapFragments() {
        }

        /**
         * The layout id goes into the arguments, so an instance created again through the
         * no-argument constructor still inflates the right layout.
         */
        public GetMapFragments(int resourceId) {
            Bundle arguments = new Bundle();
            arguments.putInt("resourceId", resourceId);
            setArguments(arguments);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated against the container without attaching it, since the pager adds the view
            // itself; addViews then receives it through the owning activity.
            View v = inflater.inflate(getArguments().getInt("resourceId"), container, false);

            ((ReviseActivity) getActivity()).addViews(v);

            return v;
        }
    }
}
