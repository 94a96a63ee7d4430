/*
 * Abstract base for share dialogs. It lists the channels a subclass returns from getShareOptions
 * and, on a tap, builds the matching intent or clipboard entry from the subclass's subject and
 * text. createDialog builds a themed list from ShareOptionAdapter with itemListener attached;
 * itemListener maps the tapped row back to a ShareOption and calls shareVia. Exceptions thrown
 * while sharing are logged and reported with a toast instead of propagating.
 */
package com.quavatra.android.mpo.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.fragments.SupportDialogFragment;
import com.quavatra.android.salzburgag.R;

public abstract class ShareDialogFragment extends SupportDialogFragment {

	/**
	 * Each channel pairs a label string resource with an icon drawable resource, both shown in its
	 * row.
	 */
	public static enum ShareOption {
		SMS(R.string.ft_mpo_route_detail_share_option_sms, R.drawable.ft_mpo_icon_share_sms),
		EMAIL(R.string.ft_mpo_route_detail_share_option_email, R.drawable.ft_mpo_icon_share_mail),
		CALENDAR(R.string.ft_mpo_route_detail_share_option_calendar, R.drawable.ft_mpo_icon_share_calendar),
		FEEDBACK(R.string.ft_mpo_route_detail_share_option_feedback, R.drawable.ft_mpo_icon_share_feedback),
		OTHER(R.string.ft_mpo_route_detail_share_option_other, R.drawable.ft_mpo_icon_share_other),
		LINK(R.string.ft_mpo_route_detail_share_option_link, R.drawable.ft_mpo_icon_share_clipboard);

		private final int labelRes;
		private final int iconRes;

		private ShareOption(final int labelRes, final int iconRes) {
			this.labelRes = labelRes;
			this.iconRes = iconRes;
		}

		public int getIconRes() {
			return iconRes;
		}

		public int getLabelRes() {
			return labelRes;
		}
	}

	/**
	 * Draws one ShareOption per row, reusing recycled rows through a ViewHolder kept in the view
	 * tag.
	 */
	private static class ShareOptionAdapter extends BaseListAdapter<ShareOption> {
		private static class ViewHolder {
			TextView label;

			public ViewHolder(final View convertView) {
				label = (TextView) convertView.findViewById(R.id.ft_mpo_route_detail_share_dialog_row_tv);
			}
		}

		private LayoutInflater inflater;

		public ShareOptionAdapter(final Context context) {
			super(context);

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;

			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.ft_mpo_route_detail_share_dialog_row, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			ShareOption item = getItem(position);

			holder.label.setText(item.getLabelRes());
			holder.label.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);

			return view;
		}
	}

	/**
	 * Set in createDialog. itemListener reads it, so it holds nothing until the dialog has been
	 * built.
	 */
	protected ShareOptionAdapter adapter;

	@Override
	public Dialog createDialog(final Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(), R.style.DialogStyle));

		adapter = new ShareOptionAdapter(getActivity());

		builder.setTitle(R.string.ft_mpo_route_detail_share_title);
		builder.setAdapter(adapter, itemListener);

		// Rows appear in the same order as the array that getShareOptions returns.
		adapter.addItems(getShareOptions());

		return builder.create();
	}
	
	/**
	 * Subclasses may return different text per channel, such as a bare link for LINK.
	 */
	protected abstract String getShareText(ShareOption option);
	
	protected abstract String getShareSubject(ShareOption option);

	protected abstract ShareOption[] getShareOptions();

	@SuppressWarnings("deprecation")
	protected void shareVia(final ShareOption option) {
		try
		{
			switch (option) {
			
			case EMAIL:
				// A mailto URI with an empty recipient limits the chooser to email apps and leaves
				// the address for the user to fill in.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("mailto", "", null));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, getShareSubject(option));
				emailIntent.putExtra(Intent.EXTRA_TEXT, getShareText(option));
				startActivity(Intent.createChooser(emailIntent, getString(R.string.ft_mpo_route_detail_share_chooser_mail)));
				
				break;

			case OTHER:
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, getShareText(option));
				// The plain-text type lets any app that accepts shared text appear in the chooser.
				shareIntent.setType("text/plain");
				startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.ft_mpo_route_detail_share_chooser_other)));
				
				break;
				
			case SMS:
				Intent intent;
				
				// From API 19 the text is sent with ACTION_SEND to the default SMS app. If no
				// default is set, the package stays open and the chooser lists every text
				// receiver.
				if (Build.VERSION.SDK_INT >= 19) {
					// sms handled by default sms app (API 19+)
					String packageName = Telephony.Sms.getDefaultSmsPackage(getActivity());
	
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, getShareText(option));
	
					if (packageName != null) {
						intent.setPackage(packageName);
					}
				} else {
					// sms handled by messaging app
					intent = new Intent(Intent.ACTION_VIEW);
					// Older devices get a view intent on an sms: URI, with the message in the
					// "sms_body" extra.
					intent.setData(Uri.parse("sms:"));
					intent.putExtra("sms_body", getShareText(option));
				}
				
				startActivity(Intent.createChooser(intent, getString(R.string.ft_mpo_route_detail_share_chooser_sms)));
				
				break;
				
			case LINK:
				// Below API 11 only the deprecated text clipboard is used. Newer devices get a
				// ClipData labelled with the share subject.
				if (Build.VERSION.SDK_INT < 11) {
					ClipboardManager clipboard = (ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(getShareText(option));
				} else {
					// handleMessage is called directly, so the clip is set synchronously on this
					// thread before the toast appears.
					new Handler() {
						@Override
						@TargetApi(11)
						public void handleMessage(Message msg) {
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard
									.setPrimaryClip(ClipData.newPlainText(
											getShareSubject(option),
											getShareText(option)));
						}
					}.handleMessage(null);
				}

				// The confirmation toast shows on both clipboard paths.
				Toast.makeText(getActivity(), R.string.ft_mpo_route_detail_share_clipboard, Toast.LENGTH_SHORT).show();

				break;
				
			default:
				Toast.makeText(getActivity(), "no event receiver", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e) {
			// Any exception in the switch, such as no app able to handle an intent, ends here: it
			// is logged and a short toast is shown.
			LogFacade.error(e, "error starting intent");
			Toast.makeText(getActivity(), "Die gewählte Option ist nicht verfügbar", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created with the fragment, before createDialog; it reads adapter only when a row is clicked.
	 */
	private DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			ShareOption item = adapter.getItem(which);

			shareVia(item);
		}
	};
}
