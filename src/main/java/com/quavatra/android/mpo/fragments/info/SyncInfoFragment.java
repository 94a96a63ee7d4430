/*
 * Shows a sync info message whose title, body, link button and skip text come from a serialized
 * JsonResponseSyncInfo passed as an argument, picking German or English strings from the device
 * language. Each part is hidden when its data is absent. The level field then hides more controls
 * and changes back handling. On Lollipop and later, the window background is switched to black
 * while the view exists and restored when it is destroyed.
 */
package com.quavatra.android.mpo.fragments.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavatra.android.brivel.base.util.Bundler;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.data.SyncPreferences;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.json.response.sync.JsonResponseSyncInfo;

import java.util.Locale;

/**
 * Simple info fragment.
 * Currently displays text, title info and an optional link
 */
public class SyncInfoFragment extends BaseFragment {

    @Bind(R.id.ft_mpo_sync_info_title_tv)
    TextView titleTv;
    @Bind(R.id.ft_mpo_sync_info_text_tv)
    TextView textTv;
    @Bind(R.id.ft_mpo_sync_info_link_btn)
    Button linkBtn;
    @Bind(R.id.ft_mpo_sync_info_action_btn)
    Button actionButton;
    @Bind(R.id.ft_mpo_sync_info_help_tv)
    TextView helpTv;
    /**
     * This evaluates to "SyncInfoFragmentInfo" and is shared by newInstance and onCreate to store
     * and read the info.
     */
    protected static final String infoArgumentKey = SyncInfoFragment.class.getSimpleName() + "Info";

    protected JsonResponseSyncInfo syncInfo;

    public static BaseFragment newInstance(JsonResponseSyncInfo syncInfo) {
        BaseFragment fragment = new SyncInfoFragment();
        // Storing the info in the arguments bundle lets onCreate read it back when the fragment is
        // recreated.
        fragment.setArguments(new Bundler().putSerializable(infoArgumentKey, syncInfo).getBundle());
        return fragment;
    }

    /**
     * Set in onActivityCreated and read in onDestroyView, in both cases only on Lollipop and
     * later.
     */
    private int previousBackgroundColor;

    public SyncInfoFragment() {
        super(SyncInfoFragment.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ft_mpo_sync_info_framgent;
    }

    @Override
    public boolean handleBackPressed() {
        // A level above 1 finishes the whole activity and consumes the back press. For level 1 or
        // null, super runs and false is returned whatever super decided.
        if (syncInfo.getiLevel() != null && syncInfo.getiLevel() > 1) {
            getActivity().finish();
            return true;
        } else {
            super.handleBackPressed();
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // syncInfo stays null without this argument, and the later methods read it unchecked, so
        // the fragment must be created through newInstance.
        if (getArguments() != null && getArguments().containsKey(infoArgumentKey)) {
            syncInfo = (JsonResponseSyncInfo) getArguments().getSerializable(infoArgumentKey);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The current background is assumed to be a ColorDrawable. It is saved before being
            // overwritten with black so it can be restored.
            previousBackgroundColor = ((ColorDrawable) getActivity().getWindow().getDecorView().getBackground()).getColor();
            getActivity().getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ft_tutoriallib_black));
        }
        // Any language other than "de" falls back to the English strings.
        boolean isGerman = "de".equalsIgnoreCase(Locale.getDefault().getLanguage());
        if (syncInfo.getTitle() != null) {
            titleTv.setText(isGerman ? syncInfo.getTitle().getDe() : syncInfo.getTitle().getEn());
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (syncInfo.getText() != null) {
            textTv.setText(isGerman ? syncInfo.getText().getDe() : syncInfo.getText().getEn());
        } else {
            textTv.setVisibility(View.GONE);
        }
        if (syncInfo.getLink() != null) {
            // The label comes from getLinkButton, while visibility depends on getLink, so both are
            // expected together.
            String linkText = isGerman ? syncInfo.getLinkButton().getDe() : syncInfo.getLinkButton().getEn();
            linkBtn.setText(linkText.toUpperCase());
        } else {
            linkBtn.setVisibility(View.GONE);
        }
        if (syncInfo.getSkipScreenButton() != null) {
            // Wrapping the text in u tags and parsing it with Html.fromHtml makes the text view
            // render it underlined.
            String underlined = "<u>" + (isGerman ? syncInfo.getSkipScreenButton().getDe() : syncInfo.getSkipScreenButton().getEn()) + "</u>";
            helpTv.setText(Html.fromHtml(underlined));
        } else {
            helpTv.setVisibility(View.INVISIBLE);
        }
        // This runs after the skip-text check and overrides it. For example, level 2 hides the
        // help text, removes the action button and makes back finish the activity.
        if (syncInfo.getiLevel() != null) {
            if (syncInfo.getiLevel() > 0) {
                helpTv.setVisibility(View.INVISIBLE);
            }
            if (syncInfo.getiLevel() > 1) {
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same API check as in onActivityCreated ensures only a color that was actually saved
        // gets restored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setBackgroundColor(previousBackgroundColor);
        }
    }

    @OnClick(R.id.ft_mpo_sync_info_link_btn)
    public void onLinkClick() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(syncInfo.getLink().getAndroid())));
        } catch (Exception e) {
            LogFacade.error(e, "Error opening provided link");
        }
    }

    @OnClick(R.id.ft_mpo_sync_info_action_btn)
    public void onActionClick() {
        // Unlike onHelpClick, this hides the screen without storing anything in SyncPreferences.
        MenuRegistry.notifyFragmentHidden(this);
    }

    @OnClick(R.id.ft_mpo_sync_info_help_tv)
    public void onHelpClick() {
        // The info's id is stored as the sync info level before the fragment is reported hidden.
        SyncPreferences.setSyncInfoLevel(getContext(), syncInfo.getId());
        MenuRegistry.notifyFragmentHidden(this);
    }

}
