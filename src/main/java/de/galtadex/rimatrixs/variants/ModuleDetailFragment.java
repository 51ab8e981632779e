/*
 * Shows the detail screen for one module. newInstance stores the module in the fragment's
 * arguments, and onCreate reads it back. onCreateView fills in the title, the description and one
 * row per specification, using resource ids found through SpecsUtil. onViewCreated then starts the
 * module's video. While opening, the screen also hides the activity's level container: it slides
 * out on a fresh start and is hidden at once when state is being restored.
 */
package de.galtadex.rimatrixs.variants;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.model.Module;
import de.galtadex.rimatrixs.views.DetailDescriptionView;

import java.util.List;

public class ModuleDetailFragment extends Fragment {

	private final static String MODULE = "moduleArgument";
	private Module module;

	/**
	 * Passing the module through the arguments Bundle, not a constructor, keeps it available when
	 * the system recreates the fragment; onCreate reads it under the same MODULE key.
	 */
	public static ModuleDetailFragment newInstance(Module m) {
		Bundle args = new Bundle();
		args.putSerializable(MODULE, m);
		ModuleDetailFragment myFragment = new ModuleDetailFragment();
		myFragment.setArguments(args);
		return myFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires a fragment built by newInstance, since only that path sets the arguments
		// holding the module.
		module = (Module) getArguments().getSerializable(MODULE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_module_detail, container,
				false);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.l2_header);

		// hide progress bar
		final View levelContainer = getActivity().findViewById(R.id.levelContainer);
		if (levelContainer.getVisibility() != View.GONE) {
			// On a restore the container is hidden at once, so the slide-out does not replay every
			// time the fragment is recreated.
			if (savedInstanceState != null) {
				levelContainer.setVisibility(View.GONE);
			} else {
				// fade out progress and remove view
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_slide_out);
				levelContainer.startAnimation(anim);
				// The container stays visible while the slide-out runs and is set to GONE only
				// when the animation ends.
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {					
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						levelContainer.setVisibility(View.GONE);
					}
				});
			}
		}
		
	
		// intro text
		TextView moduleName = (TextView) v.findViewById(R.id.textViewModule);
		String title = module.getTitle();
		moduleName.setText(title);

		TextView intro = (TextView) v.findViewById(R.id.textViewDesc);
		// The description is a string resource named after the module id; several ids share one
		// name (see SpecsUtil.getDescId).
		int descId = SpecsUtil.getDescId(getActivity(), module.getId());
		intro.setText(descId);

		// specifications
		LinearLayout specContainer = (LinearLayout) v
				.findViewById(R.id.linearLayoutSpec);
		List<Integer[]> specs = SpecsUtil.getSpecResIds(getActivity(),
				module.getId());
		// Each entry holds the description, value and unit string ids in that order; one
		// DetailDescriptionView row is inflated for each and appended to the container.
		for (Integer[] ids : specs) {
			DetailDescriptionView descView = (DetailDescriptionView) getLayoutInflater(null)
					.inflate(R.layout.view_detail_description_view,
							specContainer, false);
			descView.setStringIds(ids[0], ids[1], ids[2]);
			specContainer.addView(descView);
		}

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		VideoView videoView = (VideoView) view.findViewById(R.id.videoView1);

		// The video is a raw resource addressed by an android.resource URI; playback starts as
		// soon as the view exists, with no user action.
		Uri video = SpecsUtil.getVideoUri(getActivity(), module.getId());
		videoView.setVideoURI(video);
		videoView.start();

	}
}
