/*
 * Lets the user pick an MP3 file and returns its path to the caller. onCreate uses queryMediaStore
 * to ask the media store for music on external and then internal storage, keeps paths ending in
 * "mp3", derives display names and lists them. Tapping an item puts its path in the "url" extra
 * with RESULT_OK and closes the screen. While this screen is open, onPause pauses any playing deck
 * and effect players held in static arrays of Main_dj_studio and records which ones were playing
 * in matching flag arrays. onResume then restarts those players.
 */
package midea.woop.virtual.mixer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Vector;

public class ListViewActivity extends Activity {

	public AdView adView;
    public ListView listView;
    /**
     * Parallel to mediaPaths: the entry at each index is the file name of the path at the same
     * index, and the list adapter shows this vector.
     */
    public Vector<String> displayNames = new Vector<String>();
    public Vector<String> mediaPaths = new Vector<String>();
    public String selectedPath; //path in media store
    public int selectedIndex = 0; //selected index

    public boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager

				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	public String[] mediaColumns;

    /**
     * Returns null instead of throwing when there is no content resolver or the provider rejects
     * the query with UnsupportedOperationException, so callers must check for null. A positive
     * limit is added to the uri as a "limit" query parameter. A limit of 0 or less, which both
     * calls here pass, leaves the uri unchanged.
     */
    public static Cursor queryMediaStore(
			Context context,
	        Uri uri,
	        String[] projection,
	        String selection,
	        String[] selectionArgs,
	        String sortOrder,
	        int limit) {

	    try {
	        ContentResolver contentResolver = context.getContentResolver();
	        if (contentResolver == null) {
	            return null;
	        }
	        if (limit > 0) {
	            uri = uri.buildUpon().appendQueryParameter("limit", String.valueOf(limit)).build();
	        }
	        return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
	    } catch (UnsupportedOperationException ex) {
	        return null;
	    }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.list_view_activity);

		// Column 1 of every returned row is therefore the file path read below.
		String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};

		Cursor audio_cursor_external = queryMediaStore(
				this,
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection,
				MediaStore.Audio.Media.IS_MUSIC + " != 0 ",
				null,null,
				0);
		Cursor audio_cursor_internal = queryMediaStore(
				this,
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
				projection,
				MediaStore.Audio.Media.IS_MUSIC + " != 0 ",
				null,null,
				0);

		// External results are added before internal ones, so they come first in the list.
		if (audio_cursor_external != null){
			for (int i = 0; i < audio_cursor_external.getCount(); i += 1) {
				audio_cursor_external.moveToPosition(i);
				String path = audio_cursor_external.getString(1);
				// The test is case-sensitive and checks only the ending, so "song.MP3" is skipped.
				if (path.endsWith("mp3"))
					mediaPaths.addElement(path);

			}
			audio_cursor_external.close();
		}

		if (audio_cursor_internal != null){
			for (int i = 0; i < audio_cursor_internal.getCount(); i += 1) {
				audio_cursor_internal.moveToPosition(i);
				String path = audio_cursor_internal.getString(1);
				if (path.endsWith("mp3"))
					mediaPaths.addElement(path);
			}
			audio_cursor_internal.close();
		}

		for (int i = 0; i < mediaPaths.size(); i += 1) {
			// Takes the text after the last slash: "/sdcard/Music/a.mp3" gives "a.mp3", and a path
			// with no slash gives lastIndexOf -1 + 1 = 0, which keeps the whole path.
			displayNames.addElement(mediaPaths.get(i).substring(mediaPaths.get(i).lastIndexOf("/") + 1));
		}

		listView = findViewById(R.id.listView1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, displayNames);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(itemListener);

    	// With no files, a toast is shown and setup stops here, before the first path is selected
    	// and before the banner ad is set up.
    	if (mediaPaths.isEmpty()){
			Toast.makeText(this, "no media found", Toast.LENGTH_LONG).show();
			return;
		}
		selectedPath = mediaPaths.elementAt(selectedIndex);

		adView = findViewById(R.id.adView);
		if (isNetworkAvailable()){
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdClosed() {

			}
		});
	}



	@Override
	public void onPause() {
		// Only players that are playing get paused and flagged, so onResume restarts just those
		// and leaves alone any player that was already stopped.
		for( int i = 0; i < Main_dj_studio.deckPlayers.length; i += 1){
			if (Main_dj_studio.deckPlayers[i].isPlaying()){
				Main_dj_studio.deckPlayers[i].pause();
				Main_dj_studio.deckResumeFlags[i] = true;
			}
		}
		for( int i = 0; i < Main_dj_studio.effectPlayers.length; i += 1){
			if (Main_dj_studio.effectPlayers[i].isPlaying()){
				Main_dj_studio.effectPlayers[i].pause();
				Main_dj_studio.effectResumeFlags[i] = true;
			}
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each flag is cleared after its player restarts, so a later resume does not start it
		// again.
		for (int i = 0; i < Main_dj_studio.deckPlayers.length; i += 1){
			if (Main_dj_studio.deckResumeFlags[i]) {
				Main_dj_studio.deckPlayers[i].start();
				Main_dj_studio.deckResumeFlags[i] = false;
			}
		}
		for (int i = 0; i < Main_dj_studio.effectPlayers.length; i += 1){
			if (Main_dj_studio.effectResumeFlags[i]) {
				Main_dj_studio.effectPlayers[i].start();
				Main_dj_studio.effectResumeFlags[i] = false;
			}
		}
	}

	public AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
    	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
    		// A match happens only when position lies within mediaPaths, and the path at that
    		// index is what goes back to the caller.
    		for (int i = 0; i < mediaPaths.size(); i += 1){
    			// find selected
				if (i == position){

					selectedPath = mediaPaths.elementAt(i);
					Intent intent = new Intent();
					intent.putExtra("url", selectedPath);
				    setResult(RESULT_OK, intent);
				    finish();
				    return;
				  }
			}
		}
	};

}
