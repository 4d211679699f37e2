/*
 * Base fragment holding what its subclasses share: a Handler for posting async results, a lazily
 * created loading dialog, a title-only custom action bar and access to the Vokol application.
 * onCreate creates the handler and then calls the injectSelf hook, so a subclass that overrides
 * the hook gets its fields before onCreateView runs. The dialog is created on first show, reused
 * while the view lives and dropped in onDestroyView.
 */
package com.cyrolin.vokol.android.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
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

public class VokolFragment extends Fragment implements ViewClicker {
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

        // Handler() binds to the looper of the calling thread, here the main thread that runs
        // onCreate, so runnables posted to it execute on the UI thread.
        uiHandler = new Handler();

        injectSelf();
    }

    /**
     * Empty hook; subclasses override it to inject their dependencies.
     */
    protected void injectSelf() { }

    @SuppressLint("InflateParams")
    protected void configureActionBar(String title, LayoutInflater inflater) {
        // Does nothing when the host activity is not an AppCompatActivity or has no support action
        // bar.
        if (getSupportActionBar() != null) {
            final RelativeLayout actionBar = (RelativeLayout) inflater.inflate(R.layout.actionbar_custom_view, null, false);
            final TextView actionbarTitle = (TextView) actionBar.findViewById(R.id.actionbar_custom_view_title);
            actionbarTitle.setText(title);
            getSupportActionBar().setCustomView(actionBar);
        }
    }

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
        // Requires the fragment to be attached, and throws ClassCastException if the application
        // object is not a Vokol.
        return (Vokol) getActivity().getApplication();
    }

    protected void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.interface_progress_dialog_loading));
        }

        // Repeated calls leave a single visible dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
