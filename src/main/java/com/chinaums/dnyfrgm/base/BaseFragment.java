/*
 * Base for the payment plugin's pages, which are all shown in one hosting activity. Pages are
 * registered by name in a static map. switchPage looks a name up, creates the page through its
 * no-argument constructor and puts it in place of the current page in the same container. The
 * lifecycle sets activity on attach and arguments on create, then calls initViews once the view
 * exists. The dialogs and finishWithResult go through that activity, so the page must be attached
 * when they are used.
 */
package com.chinaums.dnyfrgm.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mposplugin.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the payment plugin. Pages share their hosting activity, read their input from
 * {@link #arguments}, switch to other pages by name, and end the plugin call with
 * {@link #finishWithResult(Bundle)}, which hands the result bundle back as the activity result.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Tag for the warning and error that switchPage logs.
     */
    private static final String TAG = "BaseFragment";

    /**
     * Pages that switchPage can open, by page name.
     */
    private static final Map<String, Class<? extends Fragment>> PAGES = new HashMap<>();

    /**
     * Set in onAttach and null before that. onResume and finishWithResult check for null; the
     * dialog helpers do not.
     */
    protected Activity activity;
    /**
     * This page's arguments; never null, and handed on by the page when it switches.
     */
    protected Bundle arguments;

    /**
     * Makes a page reachable through switchPage under the given name.
     */
    public static void registerPage(String pageName, Class<? extends Fragment> pageClass) {
        // The map is static and shared by all pages, so a name registered once serves every later
        // switchPage. Registering the same name again replaces the earlier class.
        PAGES.put(pageName, pageClass);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here so that it is already available when onCreate and the view callbacks run.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty Bundle so pages can read arguments without a null check.
        arguments = getArguments() != null ? getArguments() : new Bundle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the views are looked up again whenever the page's view
        // is recreated.
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            // Set on each resume, so returning to a page shows its own title again.
            activity.setTitle(getTitle());
        }
    }

    /**
     * Title shown for this page.
     */
    protected abstract String getTitle();

    /**
     * Looks up the page's views once its layout is inflated.
     */
    public abstract void initViews(View rootView);

    /**
     * Listener told when a dialog of this page closes; none by default.
     */
    protected DialogInterface.OnDismissListener getDialogCallback() {
        // Null means no dismiss listener; subclasses can override it to supply one.
        return null;
    }

    protected void showLoading(String msg, boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
        LoadingDialog.show(activity, msg, cancelable, onDismiss);
    }

    protected void showMessage(String msg, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    /**
     * A two-button question; the chosen button's task runs, the dialog is not cancelable.
     */
    protected void showDialog(String msg, String okText, String cancelText, final Runnable onOk,
                              final Runnable onCancel, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Either task may be null, in which case the button only closes the
                        // dialog.
                        if (onOk != null) {
                            onOk.run();
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }
                })
                .setOnDismissListener(onDismiss)
                .show();
    }

    /**
     * Replaces this page, in the same container, with the page registered under pageName. An
     * unknown name leaves this page in place.
     */
    protected void switchPage(String pageName, Bundle args, PageSwitcherConst.AnimType animType) {
        Class<? extends Fragment> pageClass = PAGES.get(pageName);
        // getFragmentManager() is null when the page is not attached. That case also ends here,
        // with the same warning.
        if (pageClass == null || getFragmentManager() == null) {
            Log.w(TAG, "no page registered as " + pageName);
            return;
        }
        Fragment page;
        try {
            // Class.newInstance needs a public no-argument constructor. A page without one is
            // logged and the switch is dropped.
            page = pageClass.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create page " + pageName, e);
            return;
        }
        // args is handed over unchanged. A null args makes the new page fall back to an empty
        // Bundle in its onCreate.
        page.setArguments(args);
        // getId() is the container this page sits in, and the new page is tagged with its name.
        // commitAllowingStateLoss lets a switch run after the activity has saved its state, but
        // the switch can be lost if that state is later restored.
        getFragmentManager().beginTransaction()
                .replace(getId(), page, pageName)
                .commitAllowingStateLoss();
    }

    /**
     * Ends the plugin call: the result becomes the activity's result (RESULT_OK, the bundle as
     * extras) and the activity finishes.
     */
    protected void finishWithResult(Bundle result) {
        // Without an activity there is nothing to return to, so the call is dropped.
        if (activity == null) {
            return;
        }
        // The bundle's entries become the extras of the result intent.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtras(result));
        activity.finish();
    }
}
