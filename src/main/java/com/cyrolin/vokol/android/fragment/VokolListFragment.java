package com.cyrolin.vokol.android.fragment;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.view.ViewClicker;

/**
 * List-based counterpart of VokolFragment with the same helpers. Its onCreate has no injection
 * hook, so subclasses inject themselves.
 */
public class VokolListFragment extends ListFragment implements ViewClicker {
    /** Async thread run handler */
    private Handler uiHandler;

    /** Loading dialog */
    private ProgressDialog progressDialog;

    /**
     * Called to do initial creation of a fragment. This is called after
     * {@link #onAttach(Activity)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound to the looper of the thread running onCreate, normally the main thread. Async
        // callbacks are posted to it.
        uiHandler = new Handler();
    }

    @SuppressLint("InflateParams")
    protected void configureActionBar(String title, LayoutInflater inflater) {
        if (getSupportActionBar() != null) {
            final RelativeLayout actionBar = (RelativeLayout) inflater.inflate(R.layout.actionbar_custom_view, null, false);
            final TextView actionbarTitle = (TextView) actionBar.findViewById(R.id.actionbar_custom_view_title);
            actionbarTitle.setText(title);
            getSupportActionBar().setCustomView(actionBar);
        }
    }

    /**
     * Returns null unless the host is an AppCompatActivity.
     */
    protected ActionBar getSupportActionBar() {
        ActionBar actionBar = null;
        if (getActivity() instanceof AppCompatActivity) {
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        }

        return actionBar;
    }

    protected Handler uiHandler() {
        return uiHandler;
    }

    @Override
    public void viewClicked(View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to this activity's window: it is closed with the view, and a later
        // showLoadingDialog builds a new one for the activity the fragment is attached to then.
        hideLoadingDialog();
        progressDialog = null;
    }

    protected Vokol getVokol() {
        return (Vokol) getActivity().getApplication();
    }

    /**
     * Public here, unlike in VokolFragment. The single dialog is reused and shown only if it is
     * not already showing.
     */
    public void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.interface_progress_dialog_loading));
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
