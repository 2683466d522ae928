/*
 * Shows the in-game settings panel: resume, full-image preview, toggles for tile numbers and
 * sound, and four puzzle-size buttons. onCreateView inflates the layout, then initViews binds the
 * widgets and restores the toggle states, and only after that does initListeners attach handlers.
 * Handlers call into the host activity. Sound is written as a stored parameter, while numbers,
 * full image and size changes go through PuzzleActivity methods. A size change is applied only
 * after the user accepts a confirmation dialog built in showConfirmDialog.
 */
package com.pelsanex.slidepuzzle.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.pelsanex.base.KogiActivity;
import com.pelsanex.slidepuzzle.KogiSlidePuzzleApp;
import com.pelsanex.slidepuzzle.R;
import com.pelsanex.slidepuzzle.constants.Constants;
import com.pelsanex.slidepuzzle.puzzleactivity.PuzzleActivity;
import com.pelsanex.slidepuzzle.util.FontsUtil;

public class SettingsFragment extends Fragment {

	/**
	 * View references are assigned in initViews and read by the listeners, so they are null until
	 * onCreateView has run.
	 */
	private Button bSettingsResumePuzzle;
	private Button bSettingsFullImage;
	private ToggleButton tBSettingsNumbers;
	private ToggleButton tBSettingsSound;
	
	/**
	 * One button per supported board side length, each mapped to a PUZZLE_SIZE constant in
	 * initListeners.
	 */
	private Button bPuzzleSize3x3;
	private Button bPuzzleSize4x4;
	private Button bPuzzleSize5x5;
	private Button bPuzzleSize6x6;


	/**
	 * Create a new instance of SettingsFragment that will be initialized
	 * with the given arguments.
	 */
	public static SettingsFragment newInstance(String title) {
		SettingsFragment f = new SettingsFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		// Fragment arguments are kept by the framework when the fragment is re-created, unlike
		// values passed through a constructor.
		f.setArguments(args);

		return f;
	}

	private void initVars() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initVars();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.settings_fragment, container, false);

		// initViews must run first, because initListeners dereferences the fields it assigns.
		initViews(v, savedInstanceState);
		initListeners();

		return v;
	}

	private void initViews(View v, Bundle savedInstanceState) {
		bSettingsResumePuzzle = (Button) v.findViewById(R.id.bSettingsResumePuzzle);
		bSettingsFullImage = (Button) v.findViewById(R.id.bSettingsFullImage);
		tBSettingsNumbers = (ToggleButton) v.findViewById(R.id.tBSettingsNumbers);
		tBSettingsSound = (ToggleButton) v.findViewById(R.id.tBSettingsSound);

		bPuzzleSize3x3 = (Button) v.findViewById(R.id.bPuzzleSize3x3);
		bPuzzleSize4x4 = (Button) v.findViewById(R.id.bPuzzleSize4x4);
		bPuzzleSize5x5 = (Button) v.findViewById(R.id.bPuzzleSize5x5);
		bPuzzleSize6x6 = (Button) v.findViewById(R.id.bPuzzleSize6x6);
		
		// Both toggles default to checked when no value is stored. They are set here, before their
		// listeners exist, so restoring the state does not trigger a write back.
		tBSettingsNumbers.setChecked(((KogiActivity) getActivity()).getBooleanParameter(KogiSlidePuzzleApp.PARAMETERS.SHOW_NUMBERS, true));
		tBSettingsSound.setChecked(((KogiActivity) getActivity()).getBooleanParameter(KogiSlidePuzzleApp.PARAMETERS.ENABLE_SOUND, true));
		
		// FontsUtil caches the typeface statically, so only the first of these calls loads the
		// font asset.
		FontsUtil.setTextViewFontTypeGillSans(tBSettingsNumbers, getActivity());
		FontsUtil.setTextViewFontTypeGillSans(tBSettingsSound, getActivity());
		
		FontsUtil.setButtonFontTypeGillSans(bPuzzleSize3x3, getActivity());
		FontsUtil.setButtonFontTypeGillSans(bPuzzleSize4x4, getActivity());
		FontsUtil.setButtonFontTypeGillSans(bPuzzleSize5x5, getActivity());
		FontsUtil.setButtonFontTypeGillSans(bPuzzleSize6x6, getActivity());
	}

	private void initListeners() {
		// Resuming just delegates to the activity's back handling, which is expected to close this
		// panel.
		bSettingsResumePuzzle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		// Requires the host to be a PuzzleActivity; the cast throws ClassCastException otherwise.
		bSettingsFullImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((PuzzleActivity) getActivity()).showFullImageDialog();
				FlurryAgent.logEvent(Constants.FLURRY_EVENT_SEE_FULL_IMAGE);
			}
		});

		// The numbers option goes through the activity rather than setParameter, even though
		// initViews reads it from the SHOW_NUMBERS parameter.
		tBSettingsNumbers.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 ((PuzzleActivity) getActivity()).setShowNumbersOption(isChecked);
			}
		});
		
		// Sound is persisted directly as the ENABLE_SOUND parameter on every toggle.
		tBSettingsSound.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				((KogiActivity) getActivity()).setParameter(KogiSlidePuzzleApp.PARAMETERS.ENABLE_SOUND, isChecked);				
			}
		});
		
		// The analytics event is logged as soon as the dialog opens, whether or not the user later
		// accepts the change.
		bPuzzleSize3x3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog(Constants.PUZZLE_SIZE_3);
				FlurryAgent.logEvent(Constants.FLURRY_EVENT_CHANGE_PUZZLE_SIZE_TO_3X3);
			}
		});
		
		bPuzzleSize4x4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog(Constants.PUZZLE_SIZE_4);
				FlurryAgent.logEvent(Constants.FLURRY_EVENT_CHANGE_PUZZLE_SIZE_TO_4X4);
			}
		});
		
		bPuzzleSize5x5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog(Constants.PUZZLE_SIZE_5);
				FlurryAgent.logEvent(Constants.FLURRY_EVENT_CHANGE_PUZZLE_SIZE_TO_5X5);
			}
		});
		
		bPuzzleSize6x6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				showConfirmDialog(Constants.PUZZLE_SIZE_6);
				FlurryAgent.logEvent(Constants.FLURRY_EVENT_CHANGE_PUZZLE_SIZE_TO_6X6);
			}
		});		
	}
	
	/**
	 * Display a dialog to confirm the selected size of puzzle.
	 * 
	 * @param size Puzzle size
	 */
	private void showConfirmDialog(final int size) {
		// A new dialog is built on each click, so nothing is carried over between size requests.
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		// Window features must be requested before setContentView, or Android throws at runtime.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.setContentView(R.layout.confirm_change_puzzle_size);

		// These lookups work only after setContentView, since the buttons belong to the dialog's
		// layout and not to the fragment's view.
		Button bPuzzleChangeSizeAccept = (Button) dialog.findViewById(R.id.bPuzzleChangeSizeAccept);
		Button bPuzzleChangeSizeCancel = (Button) dialog.findViewById(R.id.bPuzzleChangeSizeCancel);
		
		// size is captured from the final parameter, so each dialog applies the size of the button
		// that opened it.
		bPuzzleChangeSizeAccept.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {				
				((PuzzleActivity) getActivity()).changePuzzleSize(size);
				dialog.dismiss();
			}
		});
		
		bPuzzleChangeSizeCancel.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {				
				dialog.dismiss();			
			}
		});
		
		dialog.show();
	}	
}
