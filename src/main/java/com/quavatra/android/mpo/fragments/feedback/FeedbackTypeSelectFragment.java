/*
 * Shows four buttons for crash, wrong data, improvement and other feedback. A click maps the
 * button to a feedback category and a localized name, then posts a FeedbackSendFragment with them.
 * The screen type and extra info given to newInstance are read from the arguments in
 * onActivityCreated, where the click listeners are also set, so both are loaded before any click
 * and are passed on unchanged.
 */
package com.quavatra.android.mpo.fragments.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumFeedbackCategory;
import com.quavatra.brivel.enums.EnumScreenType;

public class FeedbackTypeSelectFragment extends BaseFragment implements View.OnClickListener {

	public static FeedbackTypeSelectFragment newInstance(EnumScreenType type, String screen) {
		FeedbackTypeSelectFragment fragment = new FeedbackTypeSelectFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("feedback_type", type);
		// A null screen leaves the key out, and it reads back as null.
		if (screen != null)
			bundle.putString("additional_infos", screen);

		fragment.setArguments(bundle);
		return fragment;
	}

	private EnumScreenType screenType;
	private String additionalInfos;

	public FeedbackTypeSelectFragment() {
		super("FeedbackTypeSelectFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ft_mpo_feedback_typeselect_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		screenType = (EnumScreenType) getArguments().getSerializable("feedback_type");
		additionalInfos = getArguments().getString("additional_infos");

		setActionBarTitleRes(R.string.ft_mpo_feedback_contact_developer);

		getView().findViewById(R.id.ft_mpo_feedback_typeselect_crash_btn).setOnClickListener(this);
		getView().findViewById(R.id.ft_mpo_feedback_typeselect_improvement_btn).setOnClickListener(this);
		getView().findViewById(R.id.ft_mpo_feedback_typeselect_wrongdata_btn).setOnClickListener(this);
		getView().findViewById(R.id.ft_mpo_feedback_typeselect_other_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// These defaults apply to a click from any other view: category other with an empty name,
		// which then becomes the send screen's title.
		EnumFeedbackCategory cat = EnumFeedbackCategory.other;
		String name = "";

		switch (view.getId()) {

			case R.id.ft_mpo_feedback_typeselect_crash_btn:
				cat = EnumFeedbackCategory.crash;
				name = getString(R.string.ft_mpo_feedback_select_reason_crash);
				break;
			case R.id.ft_mpo_feedback_typeselect_wrongdata_btn:
				// The wrong-data button maps to the issue category, and the improvement button
				// maps to suggestion.
				cat = EnumFeedbackCategory.issue;
				name = getString(R.string.ft_mpo_feedback_select_reason_wrongdata);
				break;
			case R.id.ft_mpo_feedback_typeselect_improvement_btn:
				cat = EnumFeedbackCategory.suggestion;
				name = getString(R.string.ft_mpo_feedback_select_reason_improvement);
				break;
			case R.id.ft_mpo_feedback_typeselect_other_btn:
				cat = EnumFeedbackCategory.other;
				name = getString(R.string.ft_mpo_feedback_select_reason_other);
				break;

			default:
				break;
		}

		postFragment(FeedbackSendFragment.newInstance(cat, screenType, additionalInfos, name));
	}

}
