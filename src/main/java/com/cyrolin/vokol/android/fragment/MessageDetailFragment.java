/*
 * Shows one received message with its sender's profile header and lets the user reply. The message
 * is read from the application object when the view is built, and its sender becomes the profile
 * shown. The reply button stores that sender as the application's selected user and opens the
 * compose screen, which reads it back when it builds its view. Profile images load once, after the
 * header's first layout.
 */
package com.cyrolin.vokol.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.activity.MessageComposeActivity;
import com.cyrolin.vokol.android.model.VokolMessage;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.util.ImageHelper;
import com.cyrolin.vokol.android.util.Utils;

import org.springframework.util.StringUtils;

public class MessageDetailFragment extends VokolFragment {

	private static final String TITLE = "MESSAGES";
	/**
	 * Read from the application's selected message in onCreateView, which the list screen sets
	 * before opening this one.
	 */
	private VokolMessage mMessage;
	private VokolUser mUser;
	private boolean loadProfileImageStarted = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		Vokol myApp = (Vokol) getActivity().getApplicationContext();
		mMessage = myApp.getSelectedMessage();
		// The sender fills the header and is handed on as the reply recipient.
		mUser = mMessage.getSender();

		View view = inflater.inflate(R.layout.fragment_message_detail, parent, false);

		configureActionBar(TITLE, inflater);

		/**
		 * Send Message
		 */
		Button sendMessageButton = (Button) view.findViewById(R.id.send_message_button);
		sendMessageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Vokol myApp = (Vokol) getActivity().getApplicationContext();
				// The selected user must be set before the compose activity starts, because the
				// compose fragment reads it when it builds its view.
				myApp.setSelectedUser(mUser);
				// Start MessageComposeActivity as a new activity
				Intent intent = new Intent(getActivity(), MessageComposeActivity.class);
				startActivity(intent);
			}
		});

		/**
		 * User Name
		 */
		// Get the Name from the User object
		TextView nameTextView = (TextView) view.findViewById(R.id.user_name);

		String firstName = mUser.getFirstName();
		String lastName = mUser.getLastName();
		String displayName = null;
		// Both name parts set gives "Ana Ruiz", only one part gives that part alone, and neither
		// gives the NO_NAME string resource.
		if (Utils.isStringEmpty(firstName)) {
			if (Utils.isStringEmpty(lastName)) {
				displayName = getResources().getString(R.string.NO_NAME);
			} else {
				displayName = lastName;
			}
		} else {
			if (Utils.isStringEmpty(lastName)) {
				displayName = firstName;
			} else {
				displayName = new StringBuilder().append(firstName).append(" ").append(lastName).toString();
			}
		}
		nameTextView.setText(displayName);

		/**
		 * Twitter Handle
		 */
		TextView userTwitterTextView = (TextView) view.findViewById(R.id.user_twitter);
		String handle = mUser.getContact();
		// A null or empty handle hides the view with INVISIBLE, which keeps its layout space;
		// otherwise an "@" is added where needed.
		if (handle != null && !handle.isEmpty()) {
			// Prepend "@" if necessary
			userTwitterTextView.setText(Utils.prependAtSign(handle));
			userTwitterTextView.setVisibility(View.VISIBLE);
		} else {
			userTwitterTextView.setVisibility(View.INVISIBLE);
		}

		/**
		 * Title
		 */
		TextView userTitleTextView = (TextView) view.findViewById(R.id.user_title);
		userTitleTextView.setText(mUser.getTitle());

		/**
		 * Company
		 */
		TextView companyTextView = (TextView) view.findViewById(R.id.user_company);
		companyTextView.setText(mUser.getCompany());

		/**
		 * Bring profile content to front
		 */
		View contentContainer = view.findViewById(R.id.profile_header_content_container);
		// Raises the text container above its siblings so the portrait images drawn in the same
		// header do not cover it.
		contentContainer.bringToFront();

		/**
		 * Message
		 */
		TextView messageTextView = (TextView) view.findViewById(R.id.message);
		String messageContent = mMessage.getMessage();
		messageTextView.setText(messageContent);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Load the profile images once the header has been laid out,
		// but only load them once
		final View container = view.findViewById(R.id.profile_header_container);
		// The first layout pass removes the listener, so it does not outlive this view.
		container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Runs once the header container has its size, which the image helper receives.
				loadProfileImageOnce();
			}
		});
	}

	/**
	 * Load the profile background and user portrait images. Only allow one
	 * operation at a time.
	 */
	private synchronized void loadProfileImageOnce() {
		// Skips when a load already started, when the fragment has no view, or when the sender has
		// no image URL; in the last two cases the flag stays false.
		if (loadProfileImageStarted || getView() == null || StringUtils.isEmpty(mUser.getImageUrl())) {
			return;
		}
		// Set before loading and never cleared, so one fragment instance loads the images once at
		// most.
		loadProfileImageStarted = true;

		/**
		 * Cell Portrait
		 */

		ImageView imageView = (ImageView) getView().findViewById(R.id.user_portrait);
		ImageView background = (ImageView) getView().findViewById(R.id.user_portrait_background);
		View container = getView().findViewById(R.id.profile_header_container);

		ImageHelper.loadProfileImages(background, imageView, container, mUser.getImageUrl(), getActivity());

	}
}
