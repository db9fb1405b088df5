/*
 * Declares a fragment that adds nothing to the base class; the public no-argument constructor lets
 * the system recreate it.
 */
package edu.daltalia.andar.layout;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentHello extends Fragment {

	public FragmentHello() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
