/*
 * Hosts one ContainerFragment beneath a shared header with back, cancel, title and logo views. The
 * fragment's action type comes from the launching intent's "action_type" extra. onCreate sets the
 * orientation from GumpSDK.landscape, then addActionFragment inflates and wires the header before
 * adding the fragment, so the public setters only work once onCreate has run. Back, from the key
 * or the header button, pops the fragment back stack, and cancel finishes the activity.
 */
package com.lormebex.sdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormebex.sdk.ui.container.ContainerFragment;
import com.lormebex.sdk.util.ResourceUtil;

public class ContainerActivity extends FragmentActivity {
	private ImageView backButton;
	private ImageView cancelButton;
	private TextView titleView;
	private ImageView logoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(GumpSDK.landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent i = getIntent();
		// A missing extra yields -1, which is passed on unchanged to the fragment under
		// "actionType".
		int type = i.getIntExtra("action_type", -1);
		addActionFragment(type);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is only consumed while fragments are stacked; with an empty stack the default
		// handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public void setBackVisibility(int visibility) {
		this.backButton.setVisibility(visibility);
	}

	public void setCancelVisibility(int visibility) {
		this.cancelButton.setVisibility(visibility);
	}

	public void setLogoVisibility(int visibility) {
		this.logoView.setVisibility(visibility);
	}

	public void setLogoImage(int imageId) {
		logoView.setImageResource(imageId);
	}

	public void setTitleText(String title) {
		this.titleView.setText(title);
	}

	private void addActionFragment(int type) {
		initViews();
		// Back starts hidden because the first fragment is added without a back-stack entry, so
		// there is nothing to pop yet.
		setBackVisibility(View.INVISIBLE);
		ContainerFragment fragment = new ContainerFragment();
		Bundle args = new Bundle();
		args.putInt("actionType", type);
		fragment.setArguments(args);
		getSupportFragmentManager()
				.beginTransaction()
				.add(ResourceUtil.getId(this, "container"), fragment)
				.commit();
	}

	private void initViews() {
		// The layout must be set before the lookups below, or every findViewById call returns
		// null.
		setContentView(ResourceUtil.getLayout(this, "container"));
		backButton = findViewById(ResourceUtil.getId(this, "btn_back"));
		cancelButton = findViewById(ResourceUtil.getId(this,
				"btn_cancel"));
		titleView = findViewById(ResourceUtil.getId(this, "title"));
		logoView = findViewById(ResourceUtil.getId(this, "log"));
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContainerActivity.this.getSupportFragmentManager().popBackStack();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContainerActivity.this.finish();
			}
		});
	}

}
