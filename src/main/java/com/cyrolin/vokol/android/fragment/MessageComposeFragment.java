/*
 * Shows the selected user's profile header above a text box and sends the typed text to that user
 * through a background service. The user is read from the application object when the view is
 * built. The send button validates the text, registers a receiver for the service's completion
 * broadcast, starts the service with the recipient id and the text, and shows a spinner. When the
 * broadcast arrives, the receiver dismisses the spinner, unregisters itself, and reads the
 * application's stored exception message to choose a success or error toast, leaving the screen on
 * success. Profile images load once, after the header's first layout.
 */
package com.cyrolin.vokol.android.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.service.VokolMessageSendService;
import com.cyrolin.vokol.android.util.ImageHelper;
import com.cyrolin.vokol.android.util.Utils;

import org.springframework.util.StringUtils;

public class MessageComposeFragment extends VokolFragment {

	/**
	 * Passed to configureActionBar as the action bar title.
	 */
	private static final String TITLE = "SEND MESSAGE";
	/**
	 * Rebuilt by each call to sendMessage with the recipient id and the text as extras.
	 */
	Intent intent;
	EditText messageText;
	/**
	 * Rebuilt on each send with only the message-send broadcast action.
	 */
	IntentFilter intentFilter;
	/**
	 * Created on each send and dismissed by the receiver when the result broadcast arrives.
	 */
	private ProgressDialog progressBar;
	/**
	 * Guards loadProfileImageOnce and is read and written only inside that synchronized method.
	 */
	private boolean loadProfileImageStarted = false;

	/**
	 * Handles one result per send: sendMessage registers it and its first broadcast unregisters
	 * it.
	 */
	private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressBar != null && progressBar.isShowing()) {
				progressBar.dismiss();
			}
			// Unregistering here means a later broadcast for this action is ignored until the next
			// send registers the receiver again.
			getActivity().unregisterReceiver(intentReceiver);
			Vokol myApp = (Vokol) getActivity().getApplicationContext();
			// An empty message means the service reported no error; otherwise the error toast
			// shows and the screen stays open with the typed text kept.
			String errorMessage = myApp.getExceptionMessage();
			if (Utils.isStringEmpty(errorMessage)) {
				Utils.showVokolToast(getActivity(), R.string.TAG_MESSAGE_SENT, Toast.LENGTH_SHORT);
				getActivity().onBackPressed();
			} else {
				Utils.showVokolToast(getActivity(), R.string.TAG_MESSAGE_ERROR, Toast.LENGTH_SHORT);
			}
		}
	};
	/**
	 * Set from the application's selected user in onCreateView; its database id becomes the
	 * recipient.
	 */
	private VokolUser mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		Vokol myApp = (Vokol) getActivity().getApplicationContext();
		mUser = myApp.getSelectedUser();

		View view = inflater.inflate(R.layout.fragment_message_compose, parent, false);

		configureActionBar(TITLE, inflater);

		/**
		 * Send Message
		 */
		Button sendMessageButton = (Button) view.findViewById(R.id.send_message_button);
		sendMessageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});

		/**
		 * User Title
		 */
		TextView titleTextView = (TextView) view.findViewById(R.id.user_title);
		// A missing or empty title is hidden with INVISIBLE, so the view keeps its space in the
		// layout.
		if (mUser != null && mUser.getTitle() != null && !mUser.getTitle().isEmpty()) {
			titleTextView.setText(mUser.getTitle());
		} else {
			titleTextView.setVisibility(View.INVISIBLE);
		}

		/**
		 * User Name
		 */
		// Get the Name from the User object
		TextView nameTextView = (TextView) view.findViewById(R.id.user_name);

		String firstName = mUser.getFirstName();
		String lastName = mUser.getLastName();
		String displayName = null;
		// Both name parts set gives "Ana Ruiz", only the first gives "Ana", only the last gives
		// "Ruiz", and neither gives the NO_NAME string resource.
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
		// Prepend "@" if necessary
		userTwitterTextView.setText(Utils.prependAtSign(handle));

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
		messageText = (EditText) view.findViewById(R.id.message);
		// Need Scroller
		messageText.setScroller(new Scroller(getActivity()));
		// Show up to 20 lines
		messageText.setMaxLines(20);
		// Show the scrollbar
		messageText.setVerticalScrollBarEnabled(true);
		// Clear the text
		messageText.setText("");

		// Asks for the soft keyboard each time the message box gains focus, using the
		// SHOW_IMPLICIT flag.
		messageText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(messageText, InputMethodManager.SHOW_IMPLICIT);
				}
			}

		});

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
				// By now the header container has been laid out, and it is passed to the image
				// helper along with both image views.
				loadProfileImageOnce();
			}
		});
	}

	/**
	 * Load the profile background and user portrait images. Only allow one
	 * operation at a time.
	 */
	private synchronized void loadProfileImageOnce() {
		// This guard limits the load to one. The flag is set before loading, so a failed load is
		// not retried.
		if (loadProfileImageStarted || getView() == null || StringUtils.isEmpty(mUser.getImageUrl())) {
			// Skips when a load already started, when the fragment has no view, or when the user
			// has no image URL; in the last two cases the flag stays false.
			return;
		}
		loadProfileImageStarted = true;

		/**
		 * Cell Portrait
		 */

		ImageView imageView = (ImageView) getView().findViewById(R.id.user_portrait);
		ImageView background = (ImageView) getView().findViewById(R.id.user_portrait_background);
		View container = getView().findViewById(R.id.profile_header_container);

		// The URL is not empty here because of the guard above.
		ImageHelper.loadProfileImages(background, imageView, container, mUser.getImageUrl(), getActivity());

	}

	/**
	 * Does nothing beyond the toast shown by validateMessage when the text is rejected.
	 */
	private void sendMessage() {
		// Validate all appropriate fields are filled in and correct
		if (validateMessage()) {
			intentFilter = new IntentFilter();
			intentFilter.addAction(getString(R.string.broadcast_action_message_send_downloaded));
			// The receiver is registered before the service starts, so a fast completion broadcast
			// is not missed.
			getActivity().registerReceiver(intentReceiver, intentFilter);

			Bundle b = new Bundle();
			intent = new Intent(getActivity(), VokolMessageSendService.class);
			// The id is sent as a string, and the text is sent as typed, with no trimming.
			b.putString("recipient_id", String.valueOf(mUser.getDbId()));
			b.putString("message", messageText.getText().toString());

			// Add all of the strings to the intent
			intent.putExtras(b);
			// Start the messageService, passing in the new extras
			getActivity().startService(intent);
			// The spinner is shown after the service starts and is dismissed only by the receiver.
			progressBar = new ProgressDialog(getActivity());
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.setIndeterminate(true);
			progressBar.setMessage("Loading. Please wait...");
			progressBar.show();
		}

	}

	/**
	 * Length counts every character, spaces included: "" gets the type-a-message toast, "hi" (2)
	 * gets the longer-message toast, and "hello" (5) passes.
	 */
	private boolean validateMessage() {
		try {
			String message = messageText.getText().toString();

			// Make sure message is not blank
			if (message.length() == 0) {
				Utils.showVokolToast(getActivity(), R.string.TAG_MESSAGE_VALIDATE_TYPE_MESSAGE, Toast.LENGTH_SHORT);
				return false;
			}

			// Make sure message is at least 5 characters long
			if (message.length() < 5) {
				Utils.showVokolToast(getActivity(), R.string.TAG_MESSAGE_VALIDATE_TYPE_LONGER_MESSAGE, Toast.LENGTH_SHORT);
				return false;
			}

		} catch (Exception e) {
			// Any exception while reading the text is reported to the user the same way as an
			// empty message.
			Utils.showVokolToast(getActivity(), R.string.TAG_MESSAGE_VALIDATE_TYPE_MESSAGE, Toast.LENGTH_SHORT);
			return false;
		}

		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// Unregisters a receiver still waiting on a send; if the receiver already unregistered
			// itself, the exception is swallowed. A result arriving after this point is not
			// handled.
			getActivity().unregisterReceiver(intentReceiver);
		} catch (Exception e) {
			//Intentionally blank
		}
	}
}
