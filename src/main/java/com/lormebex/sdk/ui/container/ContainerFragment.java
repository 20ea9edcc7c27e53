/*
 * Once its activity exists, sets the ContainerActivity's title from the action_titles string
 * array, indexed by the actionType argument, and shows or hides the logo per GumpSDK.logoShow.
 */
package com.lormebex.sdk.ui.container;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lormebex.sdk.ContainerActivity;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.util.ResourceUtil;

public class ContainerFragment extends Fragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ContainerActivity activity = (ContainerActivity) getActivity();
		int actionType = getArguments().getInt("actionType");
		// An actionType outside the array throws ArrayIndexOutOfBoundsException.
		activity.setTitleText(ResourceUtil.getStringArray(activity, "action_titles")[actionType]);
		// INVISIBLE keeps the logo's space in the layout.
		activity.setLogoVisibility(GumpSDK.logoShow ? View.VISIBLE : View.INVISIBLE);
	}
}
