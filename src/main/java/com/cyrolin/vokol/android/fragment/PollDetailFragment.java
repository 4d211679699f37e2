/*
 * Shows one poll's question and its answers as a list, lets the user vote by tapping an answer,
 * and shows each answer's share of the votes once a vote is known. The poll and its answer list
 * come from the application object, which refreshData reads at creation and again when a result
 * broadcast arrives. The chosen answer's id is kept in selectedAnswer and saved per poll in the
 * "polls" preferences, so reopening a voted poll restores the choice and votes again to fetch
 * fresh counts. A vote starts VokolPollUpdateService and registers a receiver that rereads the
 * data and refills the adapter, whose getView uses selectedAnswer both to show percentages and to
 * highlight the chosen row.
 */
package com.cyrolin.vokol.android.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolPoll;
import com.cyrolin.vokol.android.model.VokolPollAnswer;
import com.cyrolin.vokol.android.service.VokolPollUpdateService;
import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.support.BackgroundColor;
import com.cyrolin.vokol.android.support.FontColor;
import com.cyrolin.vokol.android.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.util.StringUtils;

/**
 * Fragment which shows information about a poll
 */
public class PollDetailFragment extends VokolListFragment {

    private static final String TAG = "PollDetailFragment";
    private static final String TITLE = "POLL";

    /**
     * Read from the application object by refreshData; onCreate, onCreateView and vote all
     * dereference it, so refreshData runs first in onCreate.
     */
    private VokolPoll selectedPoll;
    /**
     * Also the list handed to the adapter in onCreate, so the two share it until refreshData
     * assigns a new list.
     */
    private List<VokolPollAnswer> mListPollAnswer;
    /**
     * Database id of the chosen answer, not its list position; -1 means no vote, which hides every
     * percentage in getView.
     */
    private int selectedAnswer = -1;
    private ProgressDialog progressBar;
    NavItemAdapter navItemAdaptor;
    private Intent intent;
    private IntentFilter intentFilter;
    private NavItemAdapter adapter;
    /**
     * Preferences file mapping each poll's id, as a string, to the answer id chosen for it.
     */
    private SharedPreferences pollPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshData();

        pollPrefs = getActivity().getSharedPreferences("polls", Context.MODE_PRIVATE);

        try {
            // Restores a vote made on an earlier visit; a poll with no saved entry gets -1.
            selectedAnswer = pollPrefs.getInt(String.valueOf(selectedPoll.getDbId()), -1);
        }
        catch (ClassCastException e) {
            // Stored value for this poll is not an int; keep no selected answer
            e.printStackTrace();
        }

        // The adapter wraps mListPollAnswer itself rather than a copy, so clearing the adapter
        // also empties that list.
        adapter = new NavItemAdapter(mListPollAnswer);
        setListAdapter(adapter);

    }

    /**
     * Reloads the selected poll and its answers, with answers keyed by the poll's id as a string.
     * If the lookup throws, only a log line is written and mListPollAnswer keeps its previous
     * value; a missing entry becomes an empty list so the adapter never receives null.
     */
    private void refreshData() {
        Vokol myApp = (Vokol) getActivity().getApplicationContext();

        selectedPoll = myApp.getSelectedPoll();

        Map<String, List<VokolPollAnswer>> mapPollIdToAnswerList = myApp.getMapPollIdToAnswerList();
        try {
            mListPollAnswer = mapPollIdToAnswerList.get(String.valueOf(selectedPoll.getDbId()));
        } catch (Exception e) {
            Log.e("PollDetailFragment", e.toString());
        }

        if (mListPollAnswer == null) {
            mListPollAnswer = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Only the question is bound here; the answers are drawn by the list adapter set in
        // onCreate.
        View view = inflater.inflate(R.layout.fragment_poll_detail, parent, false);

        TextView questionTextView = (TextView) view.findViewById(R.id.poll_detail_question);
        questionTextView.setText(selectedPoll.getQuestion());

        configureActionBar(TITLE, inflater);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the poll was already voted on, re-vote to see the current list of resulting percentages
        if (selectedAnswer > -1) {
            vote();
        }


    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        VokolPollAnswer answer = mListPollAnswer.get(position);
        // Stores the answer's database id, which getView compares against each row's id to choose
        // the highlight.
        selectedAnswer = answer.getDbId();

        SharedPreferences.Editor edit = pollPrefs.edit();
        // apply writes the choice in the background, so onCreate finds it the next time this poll
        // opens.
        edit.putInt(String.valueOf(selectedPoll.getDbId()), selectedAnswer);
        edit.apply();


        // Show a progress dialog while the vote result loads
        progressBar = new ProgressDialog(getActivity());
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setMessage("Loading. Please wait...");
        progressBar.show();

        vote();
    }

    /**
     * Starts VokolPollUpdateService with the selected poll and answer ids and listens for the
     * result broadcast. Both ids travel as strings under "poll_id" and "poll_answer_id";
     * onViewCreated calls this only after a saved vote, and the click handler only after setting
     * selectedAnswer.
     */
    private void vote() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.broadcast_action_poll_result_downloaded));
        // The receiver unregisters itself on its first broadcast, so each vote registers it again.
        // onDestroyView unregisters it when the screen goes before the result.
        getActivity().registerReceiver(intentReceiver, intentFilter);

        Bundle b = new Bundle();

        intent = new Intent(getActivity(), VokolPollUpdateService.class);

        b.putString("poll_id", String.valueOf(selectedPoll.getDbId()));
        b.putString("poll_answer_id", String.valueOf(selectedAnswer));

        intent.putExtras(b);

        getActivity().startService(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a dialog still spinning when the view goes, since once the receiver is
        // unregistered below nothing else will dismiss it.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        try {
            // A vote whose result has not arrived still has the receiver registered. Unregistering
            // one that is not registered throws, which is ignored.
            getActivity().unregisterReceiver(intentReceiver);
        } catch (Exception e) {
            // Receiver may already have been unregistered
        }
    }

    /**
     * Handles a vote result: dismisses the loading dialog, stops listening, rereads the poll and
     * answers, and refills the adapter so getView recomputes every percentage from the new counts.
     */
    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            getActivity().unregisterReceiver(intentReceiver);

            // Refresh information fetched from database
            refreshData();

            // Rebuild adapter for poll answers with updated data. After a failed vote the list is
            // still the adapter's own, so it is copied before clear empties it.
            List<VokolPollAnswer> answers = new ArrayList<>(mListPollAnswer);
            // clear and addAll on the ArrayAdapter each notify the list view, so the rows redraw
            // with the refreshed counts.
            adapter.clear();
            adapter.addAll(answers);
        }
    };

    /**
     * Binds each answer to a card with a letter, an optional percentage and the answer text,
     * reading selectedPoll and selectedAnswer from the fragment at bind time.
     */
    private class NavItemAdapter extends ArrayAdapter<VokolPollAnswer> {

        public NavItemAdapter(List<VokolPollAnswer> listNav) {
            super(getActivity(), 0, listNav);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their previous text, visibility and colors, so every field below
            // is set again on each call.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_poll_answer, parent, false);
            }

            TextView answerLetterTextView = (TextView) convertView.findViewById(R.id.poll_detail_answer_letter);
            TextView answerPercentageTextView = (TextView) convertView.findViewById(R.id.poll_detail_answer_percent);
            TextView answerTextView = (TextView) convertView.findViewById(R.id.poll_detail_answer_text);
            CardView container = (CardView) convertView.findViewById(R.id.poll_detail_answer_container);

            VokolPollAnswer pollAnswer = getItem(position);

            // Add A, B, C, etc. to the left of the answers; app will display D. for fourth answer, for example
            String answerLetter = Utils.getCharForNumber(position+1) + ".";

            if (answerLetter == null || answerLetter.equals("null")) {
                answerLetterTextView.setVisibility(View.INVISIBLE);
            }
            else {
                answerLetterTextView.setText(answerLetter);
                answerLetterTextView.setVisibility(View.VISIBLE);
            }


            String percentageText = null;
            // Percentages appear only after a vote; until then the column stays hidden.
            if (selectedAnswer > -1) {
                int totalCount = 0;
                int answerCount = 0;

                try {

                    // A missing or empty count leaves the value at 0 instead of failing the parse.
                    if (!StringUtils.isEmpty(selectedPoll.getCount())) {
                        totalCount = Integer.parseInt(selectedPoll.getCount());
                    }

                    if (!StringUtils.isEmpty(pollAnswer.getCount())) {
                        answerCount = Integer.parseInt(pollAnswer.getCount());
                    }

                    // The cast makes the division floating point: with 3 of 12 votes, 3/12 = 0.25,
                    // times 100 gives 25, shown as "25%". Integer division would give 0 for every
                    // answer with fewer votes than the total.
                    float answerPercentage = (float)answerCount/totalCount * 100;
                    // Locale.US keeps the digits and decimal format the same whatever the device
                    // locale.
                    percentageText = String.format(Locale.US, "%.0f", answerPercentage) + "%";


                }
                catch (Exception e) {
                    // Count of the poll or the answer is not a valid number
                    e.printStackTrace();
                }

            }

            if (percentageText != null) {
                answerPercentageTextView.setText(percentageText);

                // Only a row moving from hidden to shown fades in, so rebinding a row that already
                // shows a percentage does not replay the fade.
                if (answerPercentageTextView.getVisibility() != View.VISIBLE) {
                    answerPercentageTextView.setVisibility(View.VISIBLE);

                    // Fade in animation for setting previously hidden percentage text view to visible
                    Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    fadeInAnimation.setDuration(400);
                    answerPercentageTextView.setAnimation(fadeInAnimation);
                }

            }
            else {
                // INVISIBLE rather than GONE keeps the column's space, so the row layout does not
                // shift when the percentage appears.
                answerPercentageTextView.setVisibility(View.INVISIBLE);
            }

            answerTextView.setText(pollAnswer.getText());

            // Change the colors to reflect which answer is currently selected
            if (pollAnswer.getDbId() == selectedAnswer) {
                // The chosen answer gets an accent background with white text; every other row
                // gets a white background with accent and dark text.
                container.setCardBackgroundColor(VokolTheme.Instance.getColorForBackgroundColor(BackgroundColor.accent100));

                answerLetterTextView.setTextColor(VokolTheme.Instance.getColorForFontColor(FontColor.white));
                answerPercentageTextView.setTextColor(VokolTheme.Instance.getColorForFontColor(FontColor.white));
                answerTextView.setTextColor(VokolTheme.Instance.getColorForFontColor(FontColor.white));
            }
            else {
                container.setCardBackgroundColor(VokolTheme.Instance.getColorForBackgroundColor(BackgroundColor.white));

                answerLetterTextView.setTextColor(VokolTheme.Instance.getColorForFontColor(FontColor.accent400));
                answerPercentageTextView.setTextColor(VokolTheme.Instance.getColorForFontColor(FontColor.accent400));
                answerTextView.setTextColor(VokolTheme.Instance.getColorForFontColor(FontColor.black54));
            }

            return convertView;
        }
    }

}
