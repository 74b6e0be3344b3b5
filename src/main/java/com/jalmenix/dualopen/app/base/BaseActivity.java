package com.jalmenix.dualopen.app.base;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.jalmenix.dualopen.R;
import com.jalmenix.dualopen.app.widget.LoadingDialog;
import com.jalmenix.dualopen.data.state.BoxActionState;
import com.jalmenix.dualopen.util.extension.ViewExtensionKt;

/**
 * Base of the app's screens: the layout's toolbar as the action bar, the box user the screen was
 * opened for, and the loading dialog and messages of box actions.
 */
public class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private LoadingDialog loadingDialog;

    /**
     * Shows the loading dialog while an action runs, then its message, if any.
     */
    private final Observer<BoxActionState> boxActionStateObserver = state -> {
        if (state instanceof BoxActionState.Loading) {
            showLoadingDialog();
            return;
        }
        // Any state other than Loading ends the action, so the dialog closes before the message
        // shows.
        dismissLoadingDialog();
        String msg = null;
        if (state instanceof BoxActionState.Success) {
            msg = ((BoxActionState.Success) state).getMsg();
        } else if (state instanceof BoxActionState.Fail) {
            msg = ((BoxActionState.Fail) state).getMsg();
        }
        // A Success or Fail without a message, and any other state, shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            ViewExtensionKt.showToast(this, msg);
        }
    };

    /**
     * Call after setContentView: the layout's R.id.toolbar becomes the action bar, titled with
     * titleRes or, when it is null, the activity's label; initToolbar runs last.
     */
    public void setUpToolbar(@Nullable @StringRes Integer titleRes, boolean showBack) {
        // The toolbar stays null until this runs, so initToolbar and getToolbar depend on
        // setUpToolbar being called first.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (titleRes != null) {
            setTitle(titleRes);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
        initToolbar();
    }

    /**
     * By default the navigation button goes back.
     */
    public void initToolbar() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Through the activity's title, which the action bar follows (the activity sets it again after
     * onCreate).
     */
    public void setToolbarTitle(@StringRes int title) {
        setTitle(title);
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    /**
     * The box user passed as the "userID" extra, 0 when there is none.
     */
    public int currentUserID() {
        return getIntent().getIntExtra("userID", 0);
    }

    public Observer<BoxActionState> getBoxActionStateObserver() {
        return boxActionStateObserver;
    }

    public void showLoadingDialog() {
        // The null check keeps a second Loading from opening a second dialog. Dismissing clears
        // the field, so the next action opens a new one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
            loadingDialog.show(getSupportFragmentManager(), "loading");
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // Allowing state loss lets a result that arrives after the activity saved its state
            // still close the dialog.
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }
}
