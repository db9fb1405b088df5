package edu.daltalia.andar.layout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ltt.camera.R;

/**
 * Fragment that inflates one of six page layouts chosen by Page. Page must be set before the view
 * is created; it is saved with the fragment's state, so a recreated fragment keeps its page.
 */
public class ImageFragment extends Fragment {
    public int Page;
    public Context context;
    int fragVal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Page = savedInstanceState.getInt("Page");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("Page", Page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating the layout for each page
        View layoutView = null;

        // Pages 0 to 5 map to page1 to page6. Any other value returns null, so the fragment has no
        // view.
        switch (Page) {
            case 0:
                layoutView = inflater.inflate(R.layout.page1, container, false);
                break;
            case 1:
                layoutView = inflater.inflate(R.layout.page2, container, false);
                break;
            case 2:
                layoutView = inflater.inflate(R.layout.page3, container, false);
                break;
            case 3:
                layoutView = inflater.inflate(R.layout.page4, container, false);
                break;
            case 4:
                layoutView = inflater.inflate(R.layout.page5, container, false);
                break;
            case 5:
                layoutView = inflater.inflate(R.layout.page6, container, false);
                break;
        }

        return layoutView;
    }


}
