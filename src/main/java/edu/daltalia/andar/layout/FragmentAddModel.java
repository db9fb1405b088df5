/*
 * Declares a fragment with no members of its own; the base class supplies all behavior.
 */
package edu.daltalia.andar.layout;

import android.support.v4.app.Fragment;

public class FragmentAddModel extends Fragment {
}
