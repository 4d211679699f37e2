/*
 * Base for screens that show one fragment in R.id.fragmentContainer, with themed colors, slide
 * transitions and click forwarding. onCreate runs a fixed sequence: injection, the pre-layout
 * hook, the layout, and then reading the manifest theme. Theme and action-bar setup come last
 * because both depend on that theme value. Subclasses supply the fragment through getFragment,
 * which is called only while the container is still empty.
 */
package com.cyrolin.vokol.android.activity;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.support.FontColor;
import com.cyrolin.vokol.android.view.ViewClicker;

public abstract class SingleFragmentActivity extends VokolAnalyticsActivity implements ViewClicker {

    /**
     * Must implement ViewClicker, because viewClicked casts it and forwards every click to it.
     */
    protected Fragment mainFragment;
    /**
     * Holds the theme resource id declared for this activity, or -1 when the lookup fails.
     * Coloring of the status bar and action bar is skipped when it equals the transparent action
     * bar style.
     */
    private int currentTheme;

    protected void injectSelf() {
        // NO-OP
    }

    protected Vokol getVokol() {
        return (Vokol) getApplication();
    }

    @Override
    public void viewClicked(View view) {
        ((ViewClicker) mainFragment).viewClicked(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectSelf();
        overridePendingTransition(R.anim.push_in_right_to_left, R.anim.push_out_right_to_left);
        onBeforeSetContentView();
        // Must come before the fragment is added, so that R.id.fragmentContainer exists in the
        // view hierarchy.
        setContentView();
        currentTheme = -1;
        try {
            currentTheme = getPackageManager().getActivityInfo(getComponentName(), 0).theme;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        configureTheme();
        configureActionBar();
        FragmentManager fm = getFragmentManager();
        // After recreation the FragmentManager has already restored the fragment, so reusing it
        // avoids stacking a second copy in the container.
        mainFragment = fm.findFragmentById(R.id.fragmentContainer);
        if (mainFragment == null) {
            mainFragment = getFragment();
            fm.beginTransaction().add(R.id.fragmentContainer, mainFragment).commit();
        }
    }

    protected void configureTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets the recents-screen label, icon and accent color; these window APIs exist only
            // from Lollipop on.
            setTaskDescription(new ActivityManager.TaskDescription(getString(R.string.app_name),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.appicon),
                    VokolTheme.Instance.getColorForFontColor(FontColor.accent400)));
            if (currentTheme < 0 || currentTheme != R.style.Vokol_Theme_TransparentActionBar) {
                getWindow().setStatusBarColor(VokolTheme.Instance.getColorForFontColor(FontColor.primary700));
            }
        }
    }

    protected void setContentView() {
        setContentView(R.layout.activity_single_fragment);
    }

    protected void onBeforeSetContentView() {
        // NO-OP
    }

    protected void configureActionBar() {
        if (getSupportActionBar() != null && (currentTheme < 0 || currentTheme != R.style.Vokol_Theme_TransparentActionBar)) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(VokolTheme.Instance.getColorForFontColor(FontColor.primary500)));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the left-to-right slide, the reverse of the one set in onCreate.
        overridePendingTransition(R.anim.push_in_left_to_right, R.anim.push_out_left_to_right);
    }

    protected abstract Fragment getFragment();

}
