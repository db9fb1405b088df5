/*
 * Runs a four-page tutorial screen: a ViewPager whose adapter builds one ImageFragment per page,
 * with four dot images below it and back and next buttons. The `page` field holds the current
 * index. Swipes update it through onPageSelected, and button clicks change it and move the pager.
 * The up action in the action bar either runs PlayButton.initData when the model_data.db database
 * file does not exist yet, or closes the screen. The hardware back key does nothing.
 */
package edu.daltalia.andar.pub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ltt.camera.R;

import edu.daltalia.andar.interfaces.PlayButton;
import edu.daltalia.andar.layout.ImageFragment;

import java.io.File;

public class HelpFragment extends ActionBarActivity implements View.OnClickListener{
    /**
     * Page count used by the adapter's getCount and as the upper bound for the next button; the
     * four dot views match it.
     */
    static final int ITEMS = 4;
    /**
     * Static, so every new instance overwrites it in onCreate.
     */
    static public FragmentManager fragManage;
    MyAdapter mAdapter;
    ViewPager mPager;
	/**
	 * Only written by newInstance, and shared by all instances because it is static.
	 */
	public static Context context;
	/**
	 * Static holder for the last fragment the adapter created.
	 */
	static ImageFragment imgFrag = null;
	SharedPreferences sharedPreferences;
	ImageView imgPage1;
	ImageView imgPage2;
	ImageView imgPage3;
	ImageView imgPage4;
	ImageView imgPage5;
	ImageView imgPage6;
	ImageView imgPlay;
	ImageView imgBack;
	ImageView imgNext;
	File database;
	boolean isMenuHomeClick;
	int height;
	/**
	 * Index of the visible page, kept within 0 to ITEMS - 1 by onClick and rewritten by
	 * onPageSelected.
	 */
	int page = 0;


	/**
	 * Only records cont in the static context field and returns a bare object; it has not gone
	 * through onCreate, so its views, pager and database path are still null.
	 */
	public static HelpFragment newInstance(Context cont, FragmentManager fragmentManager) {
		HelpFragment f = new HelpFragment();
		context = cont;
		return f;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.menu_help, menu);
		
		// Shows the up arrow, so tapping it reaches onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		

	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Set for every menu item, not only the home item.
		isMenuHomeClick = true;
		
		// Relies on onCreate having set database; no file yet means PlayButton.initData runs,
		// otherwise the activity finishes.
		if (!database.exists()){
			item.getItemId();
			PlayButton playButton = new PlayButton(this);
			playButton.initData();
		}else{
			finish();
		}
	  return super.onOptionsItemSelected(item);
	}
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	    
	    setContentView(R.layout.fragment_pager);
	    // Assigned before the adapter is built, since the adapter takes it as its fragment
	    // manager.
	    fragManage = getSupportFragmentManager();
	    mAdapter = new MyAdapter(fragManage, HelpFragment.this);

	    // getDatabasePath only resolves a path and does not create the file; onOptionsItemSelected
	    // checks whether it exists.
	    database = getApplicationContext().getDatabasePath("model_data.db");

	    imgPage1 = (ImageView) findViewById(R.id.img_page1);
	    imgPage2 = (ImageView) findViewById(R.id.img_page2);
	    imgPage3 = (ImageView) findViewById(R.id.img_page3);
	    imgPage4 = (ImageView) findViewById(R.id.img_page4);
	    getSupportActionBar().setTitle("Tutorial");
	    imgBack = (ImageView) findViewById(R.id.img_back);
	    // This preference file is read and written only by checkFirstGuide.
	    sharedPreferences = getSharedPreferences("first_show", MODE_PRIVATE);

	    
	    imgNext = (ImageView) findViewById(R.id.img_next);
	    imgBack.setOnClickListener(this);
	    imgNext.setOnClickListener(this);
    	
	    mPager = (ViewPager) findViewById(R.id.pager);
	    mPager.setAdapter(mAdapter);
	    // Also fires after onClick calls setCurrentItem, so dots and page stay in step for both
	    // swipes and buttons.
	    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    	@Override
	    	public void onPageScrolled(int arg0, float arg1, int arg2) {
	    		
	    	}
	    	
	    	@Override
	        public void onPageScrollStateChanged(int state) {
	        }

	        @Override
	        public void onPageSelected(int position) {
	        	// Highlight the dot of the selected page
	        	switch (position) {
				// Example: swiping to the second page gives position 1, so dot two turns blue, the
				// rest black, and page becomes 1.
				case 0:
					imgPage1.setBackgroundResource(R.drawable.blue_dot);
					imgPage2.setBackgroundResource(R.drawable.black_dot);
					imgPage3.setBackgroundResource(R.drawable.black_dot);
					imgPage4.setBackgroundResource(R.drawable.black_dot);
					page = 0;
					break;
				case 1:
					imgPage1.setBackgroundResource(R.drawable.black_dot);
					imgPage2.setBackgroundResource(R.drawable.blue_dot);
					imgPage3.setBackgroundResource(R.drawable.black_dot);
					imgPage4.setBackgroundResource(R.drawable.black_dot);
					page = 1;
					break;
				case 2:
					imgPage1.setBackgroundResource(R.drawable.black_dot);
					imgPage2.setBackgroundResource(R.drawable.black_dot);
					imgPage3.setBackgroundResource(R.drawable.blue_dot);
					imgPage4.setBackgroundResource(R.drawable.black_dot);
					page = 2;
					break;

				case 3:
					imgPage1.setBackgroundResource(R.drawable.black_dot);
					imgPage2.setBackgroundResource(R.drawable.black_dot);
					imgPage3.setBackgroundResource(R.drawable.black_dot);
					imgPage4.setBackgroundResource(R.drawable.blue_dot);
					page = 3;
					break;

				default:
					break;
				}
	        }
	    }
	    );
	  
	  }
	  
	  /**
	   * Static nested adapter that hands the activity context to each page fragment it builds.
	   */
	  public static class MyAdapter extends FragmentPagerAdapter {
		  Context context;
	    public MyAdapter(FragmentManager fm, Context context ) {
	      super(fm);
	      this.context = context;
	      }

	    @Override
	    public int getCount() {
	    	
	      return ITEMS;
	    }

	    @Override
	    public Fragment getItem(int position) {
	      // Each call creates a new ImageFragment whose Page equals the position.
	      // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
	      // position yet.
	      switch (position) {
		  case 0:
			  imgFrag = new ImageFragment();
			  imgFrag.context =  context;
			  imgFrag.Page = 0;
			  break;
		  case 1:
			  imgFrag = new ImageFragment();
			  imgFrag.context = context;
			  imgFrag.Page = 1;
			  break;
		  case 2:
			  imgFrag = new ImageFragment();
			  imgFrag.context =  context;
			  imgFrag.Page = 2;
			  break;
		  case 3:
			  imgFrag = new ImageFragment();
			  imgFrag.context =  context;
			  imgFrag.Page = 3;
			  break;
		  }
		  // The new fragment is also left in the static imgFrag field.
		  return imgFrag;
       }

	    @Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	  }
	  
	  @Override
	  public void onDestroy() {
	    super.onDestroy();
	  }

	@Override
	public void onClick(View v) {
		// Example: with page 3, next does nothing because 3 is not below ITEMS - 1. With page 0,
		// back does nothing.
		switch (v.getId()) {
		case R.id.img_next:
			if(page < ITEMS - 1){
				page++;
				mPager.setCurrentItem(page);
			}
			break;

		case R.id.img_back:
			if(page > 0){
				page--;
				mPager.setCurrentItem(page);
			}
			break;
			
		default:
			break;
		}
		
	}
	/**
	 * Empty override, so the back key never closes this screen; leaving goes through the up
	 * action.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	/**
	 * Returns the stored flag, and stores true when it was false. So the first call returns false
	 * and every later call returns true; commit writes synchronously.
	 */
	private boolean checkFirstGuide() {
		boolean firstShow = sharedPreferences
				.getBoolean("first_guide", false);
		if (!firstShow) {
			SharedPreferences.Editor editor = sharedPreferences
					.edit();
			editor.putBoolean("first_guide", true);
			editor.commit();
		}
		return firstShow;
	}


}
