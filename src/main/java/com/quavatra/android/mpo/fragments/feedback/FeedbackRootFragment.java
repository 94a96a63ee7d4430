/*
 * The feedback entry screen, linking to four places: the feedback type selection, the category
 * overview, an email app filled with device details, and a Facebook page. newInstance stores the
 * root flag, the extra info and the screen type in the arguments, and onCreate reads them back.
 * contactDeveloperClick then passes the type and the info on. onActivityCreated shows or hides the
 * info button and the Facebook container according to AppSettings flags.
 */
package com.quavatra.android.mpo.fragments.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavatra.android.brivel.util.view.ViewUtils;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumScreenType;

public class FeedbackRootFragment extends BaseFragment {
  

    /**
     * This default stays only when the fragment has no arguments. Otherwise onCreate replaces it
     * with the value under "args_screentype".
     */
    private EnumScreenType screenType = EnumScreenType.feedback;
    private String additionalInfo;
    
    @Bind(R.id.ft_mpo_feedback_info_btn)
    Button infoBtn;
    @Bind(R.id.ft_mpo_feedback_facebook_container)
    View facebookContainer;

    public FeedbackRootFragment() {
        super("FeedbackFragment", false, true);
    }

    public static FeedbackRootFragment newInstance(boolean setRootLevel, EnumScreenType type, String additionalInfo) {
        FeedbackRootFragment fragment = new FeedbackRootFragment();
        Bundle args = new Bundle();
        args.putBoolean("root", setRootLevel);
        args.putString("add_info", additionalInfo);
        args.putSerializable("args_screentype", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            screenType = (EnumScreenType)getArguments().getSerializable("args_screentype");
            // The "root" flag is passed to setRootLevel as soon as the fragment is created.
            setRootLevel(getArguments().getBoolean("root"));
            additionalInfo = getArguments().getString("add_info");
        }   
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ft_mpo_feedback_root_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // hide info button if not supported
        infoBtn.setVisibility(ViewUtils.visibilityOrGone(AppSettings.getInstance().isTicketsEnabled()));
        // facebook
        facebookContainer.setVisibility(ViewUtils.visibilityOrGone(AppSettings.getInstance().isCrashReportingEnabled()));

        // show screen title
        setActionBarTitleRes(R.string.ft_mpo_feedback_root_title);
    }

    @OnClick(R.id.ft_mpo_feedback_contact_developer_btn)
    void contactDeveloperClick() {
        // The screen type and extra info from the arguments are passed unchanged to the next
        // screen.
        postFragment(FeedbackTypeSelectFragment.newInstance(screenType, additionalInfo));
    }

    @OnClick(R.id.ft_mpo_feedback_info_btn)
    void infoClick() {
        postFragment(FeedbackCategoriesOverviewFragment.newInstance());
    }

    @OnClick(R.id.ft_mpo_feedback_email_btn)
    void emailClick() {
        // send feedback email
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", AppSettings.getInstance().getSupportEmail(), null));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, AppSettings.getInstance().getSupportEmailSubject());
        // The body lists the app version, the device maker and product, and the model, and ends
        // with a blank line.
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                "Version: " + AppSettings.getInstance().getVersionName() + "\n" +
                        "Device: " + Build.MANUFACTURER + " " + Build.PRODUCT + "\n" +
                        "Model: " + Build.MODEL + "\n\n"
        );
        // add CC address, if configured
        if (AppSettings.getInstance().getSupportEmailCc() != null) {
            // The CC address is wrapped in a String array, the type that EXTRA_CC takes.
            emailIntent.putExtra(android.content.Intent.EXTRA_CC,
                    new String[] {
                            AppSettings.getInstance().getSupportEmailCc()
                    });
        }

        // The chooser lets the user pick a mail app. ACTION_SENDTO with a mailto uri limits the
        // choice to apps that handle that scheme.
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    @OnClick(R.id.ft_mpo_feedback_facebook_btn)
    void facebookClick() {
        // open facebook page, in the facebook app if installed
        try {
            // getPackageInfo throws when the package is not installed. Any exception from this
            // block, that one included, falls back to the web address.
            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // The app link and the web fallback both use getTrackingId as the page id.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/" + AppSettings.getInstance().getTrackingId())));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/" + AppSettings.getInstance().getTrackingId())));
        }
    }
}
