/*
 * Collects an optional email, a required note and, only for the "other" category, a title, then
 * sends them as a JSON feedback request with PUT. The category, screen type, extra info and name
 * arrive as arguments from newInstance and are read in onCreate. The views are looked up in
 * onActivityCreated, so the send button works only after both methods have run. The click handler
 * validates the input, stores the email in UserPrefs and calls sendFeedback, whose
 * ResponseCallback switches the sending state, shows the result and, through setSendingState,
 * hides the fragment once a response has arrived.
 */
package com.quavatra.android.mpo.fragments.feedback;

import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.callbacks.ResponseCallback;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.locationsearch.EntityConverters;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.locationsearch.UserPrefs;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.mpo.ui.OptionalEditText;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumFeedbackCategory;
import com.quavatra.brivel.enums.EnumScreenType;
import com.quavatra.brivel.json.request.JsonRequestData;
import com.quavatra.brivel.json.request.JsonRequestFeedback;
import com.quavatra.brivel.json.request.JsonRequestRoot;
import com.quavatra.brivel.json.response.JsonResponseRoot;
import com.quavatra.brivel.json.response.enums.EnumResponseMessage;
import com.google.gson.JsonSyntaxException;

public class FeedbackSendFragment extends BaseFragment {

	public FeedbackSendFragment() {
		// The tag passed up is "FeedbackDetailFragment", not the class name.
		super("FeedbackDetailFragment");
	}

	private EnumFeedbackCategory category;
	private EnumScreenType screenType;
	private String additionalInfos;
	private String feedbackName;

	private ErrorView errorView;
	private Button sendButton;
	private EditText emailEditText;
	private EditText noteEditText;
	private EditText titleEditText;

	private ServerRequest requestSender;
	/**
	 * Set on any server response, whatever its message code; setSendingState reads it to decide
	 * whether to hide the fragment.
	 */
	private boolean feedbackSent;

	public static FeedbackSendFragment newInstance(EnumFeedbackCategory category, EnumScreenType type, String additionalInfos, String feedbackName) {
		FeedbackSendFragment fragment = new FeedbackSendFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("feedback_category", category);
		bundle.putSerializable("feedback_type", type);
		// Without extra info the key is left out, and onCreate then reads null for it.
		if (additionalInfos != null)
			bundle.putString("additional_infos", additionalInfos);
		bundle.putString("feedback_name", feedbackName);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category = (EnumFeedbackCategory) getArguments().getSerializable("feedback_category");
		screenType = (EnumScreenType) getArguments().getSerializable("feedback_type");
		additionalInfos = getArguments().getString("additional_infos");
		feedbackName = getArguments().getString("feedback_name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ft_mpo_feedback_send_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);

		// The email and title fields sit inside OptionalEditText wrappers, so the inner EditText
		// is taken from each. The email is prefilled with the last stored address.
		emailEditText = ((OptionalEditText) getView().findViewById(R.id.ft_mpo_send_feedback_email_oet)).getEditText();
		emailEditText.setHint(R.string.ft_mpo_send_feedback_email_et);
		emailEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailEditText.setText(UserPrefs.getUserEmail(getActivity()));

		noteEditText = (EditText) getView().findViewById(R.id.ft_mpo_send_feedback_note_et);

		titleEditText = ((OptionalEditText) getView().findViewById(R.id.ft_mpo_send_feedback_title_oet)).getEditText();
		titleEditText.setHint(R.string.ft_mpo_send_feedback_title_et);
		titleEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);


		sendButton = (Button) getView().findViewById(R.id.ft_mpo_send_feedback_send_btn);

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String email = emailEditText.getText().toString();
				String note = noteEditText.getText().toString();
				String title = null;

				if(category == EnumFeedbackCategory.other) {
					// An empty title falls back to the toolbar's current title, which
					// onActivityCreated set to feedbackName.
					title = !titleEditText.getText().toString().isEmpty() ? titleEditText.getText().toString() : getToolbar().getTitle().toString();
				}

				// The email is optional: an empty one passes, and any other text must match the
				// platform email pattern. For example, "abc" gets the format toast, while "" goes
				// on to the note check.
				if (email.length() != 0 && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
					Toast.makeText(getActivity(), getString(R.string.ft_mpo_send_feedback_incorrect_email_format), Toast.LENGTH_SHORT).show();
				} else {
					// The email is saved before the note is checked, so it is kept even when
					// sending is refused for an empty note.
					UserPrefs.setUserEmail(getActivity(), email);
					if (note.length() > 0) {

						if (additionalInfos != null) {
							// Extra info is appended after a blank line under a fixed English
							// heading.
							note += "\n\nAdditional Infos:\n" + additionalInfos;
						}

						sendFeedback(email, note, title);
					} else {
						Toast.makeText(getActivity(), getString(R.string.ft_mpo_send_feedback_missing_note), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		View titleOet = getView().findViewById(R.id.ft_mpo_send_feedback_title_oet);
		// For every category other than "other", the whole parent row of the title field is
		// hidden, not only the field.
		if(category != EnumFeedbackCategory.other)  ((View)titleOet.getParent()).setVisibility(View.GONE);

		setRefreshVisible(false);
		setActionBarTitle(feedbackName);

	}

	private void sendFeedback(String email, String description, String title) {

		JsonRequestFeedback feedback = new JsonRequestFeedback();

		feedback.setCategory(category);
		feedback.setDescription(description);
		feedback.setType(screenType);
		feedback.setEmail(email);
		if(title != null) {
			feedback.setTitle(title);
		}

		// The feedback is wrapped in a data object and then a root object before Gson turns it
		// into the request body.
		String json = EntityConverters.getGson().toJson(new JsonRequestRoot(new JsonRequestData(feedback)));

		LogFacade.debug("sending: " + json);

		requestSender = new ServerRequest(getActivity(), new StaticUrlBuilder("feedback", "feedback"));
		// The request is sent as a PUT to the static "feedback" URL; the callback drives the
		// sending state.
		requestSender.put(new ResponseCallback() {
			@Override
			public void onStart() {
				setSendingState(true);
			}

			@Override
			public void handleResponse(String response) {
				feedbackSent = true;
				LogFacade.debug("got result " + response);
				if (response != null) {
					try {
						JsonResponseRoot feedbackResponse = EntityConverters.getGson().fromJson(response, JsonResponseRoot.class);
						// Only the OK code clears the fields and hides the fragment through
						// MenuRegistry; any other code re-enables the button and hides the refresh
						// indicator.
						if (feedbackResponse.getMessage().getMessageCode().intValue() == EnumResponseMessage.OK.getCode()) {
							Toast.makeText(getActivity(), getString(R.string.ft_mpo_send_feedback_successfully_sent), Toast.LENGTH_SHORT).show();
							noteEditText.setText("");
							emailEditText.setText("");
							MenuRegistry.notifyFragmentHidden(FeedbackSendFragment.this);
						} else {
							sendButton.setEnabled(true);
							setRefreshVisible(false);
						}
					} catch (JsonSyntaxException ex) {
						LogFacade.error(ex, "could not parse json");
					}
				}
			}

			@Override
			public void onError(Throwable t) {
				LogFacade.error(t, "error");
				// Errors show in the inline ErrorView; feedbackSent is not changed here.
				errorView.showError(t);
			}

			@Override
			public void onFinish() {
				setSendingState(false);
			}
		}, json);
	}

	/**
	 * Disables the button and shows the loading indicator while sending. Afterwards it hides the
	 * indicator and closes the fragment if a response arrived; the isAdded check skips hiding once
	 * the fragment has been removed.
	 */
	private void setSendingState(boolean isSending) {
		sendButton.setEnabled(!isSending);
		if (isSending) {
			setRefreshLoading(true);
		} else {
			setRefreshVisible(false);
			if (feedbackSent && isAdded()) {
				hideFragment();
			}
		}
	}
}
