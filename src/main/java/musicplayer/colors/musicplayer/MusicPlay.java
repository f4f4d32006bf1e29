/*
 * A search screen that themes itself from stored settings, shows a banner ad, and lists tracks
 * returned by a remote JSON search. onCreate picks the theme before inflating the layout, wires
 * the list adapter and the SearchView, and runs a first search when the launching intent has
 * extras. buscar empties musicList, fetches results with Volley and refills that list, which the
 * MusicAdpater displays, so the list and adapter are state shared between the two. Both back paths
 * lead to SplashActivity.
 */
package musicplayer.colors.musicplayer;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zensatix.mp3player.R;

import musicplayer.colors.musicplayer.adapter.MusicAdpater;
import musicplayer.colors.musicplayer.constants.IMyMusicPlayerConstants;
import musicplayer.colors.musicplayer.dataMng.MusicModel;
import musicplayer.colors.musicplayer.dataMng.TotalDataManager;
import musicplayer.colors.musicplayer.playerservice.IMusicConstant;
import musicplayer.colors.musicplayer.setting.SettingManager;
import musicplayer.colors.theme.task.IDBConstantURL;
import musicplayer.colors.theme.utils.ResolutionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlay extends DBFragmentActivity implements
        IMyMusicPlayerConstants, IDBConstantURL, IMusicConstant {
    public TotalDataManager mTotalMng;

    /**
     * Resolved in onCreate. Text and background colors come from the theme; accent and primary
     * colors come from the settings or, when those are 0, from the theme.
     */
    public int mTextColor, mAccentColor, mPrimaryColor, mBgColor;

    public Typeface mTypefaceNormal, mTypefaceLight, mTypefaceBold;

    private Random mRando;

    /**
     * When true, onCreate applies the stored theme and the action bar color.
     */
    public boolean isAllowCheckActionBar = true;

    private int screenHeight;
    private int screenWidth;
    /**
     * Static so that callSmallPlayer can reach it without an instance; each onCreate assigns it.
     */
    public static LinearLayout playSmall;
    AdView adView;
    private ListView listView;
    private MusicAdpater adapter;
    /**
     * Backs the adapter; buscar changes it in place and then notifies the adapter.
     */
    private List<MusicModel> musicList = new ArrayList<MusicModel>();
    private ProgressBar loading;
    public boolean mostrarAnuncio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before the layout is inflated to take effect. A stored value
        // other than 1 or 2 keeps the manifest theme.
        if (isAllowCheckActionBar) {
            if (SettingManager.getCurrentTheme(this) == 1) {
                setTheme(R.style.AppCompatDark);
            } else if (SettingManager.getCurrentTheme(this) == 2) {
                setTheme(R.style.AppCompatLight);

            }

        }
        setContentView(R.layout.music_play);

        playSmall = (LinearLayout) findViewById(R.id.layout_child_listen);


        mostrarAnuncio = true;

        adView = (AdView) findViewById(R.id.adView);

        // The emulator and the listed device receive test ads.
        AdRequest adRequestB = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("C08814DA08415DC30AACF0FE1DE40FBF")
                .build();
        adView.loadAd(adRequestB);


        listView = (ListView) findViewById(R.id.listViewMusic);
        adapter = new MusicAdpater(this, musicList);
        listView.setAdapter(adapter);

        Bundle extras = getIntent().getExtras();
        // Volley delivers results on the main thread, so the callbacks that use loading run only
        // after onCreate has assigned it. This search does not show the spinner.
        if (extras != null) {

            buscar(extras.getString("busca"));

        }

        loading = (ProgressBar) findViewById(R.id.loading);


        SearchView searchView = (SearchView)findViewById(R.id.fragment_address_search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The spinner stays visible until buscar's response or error listener hides it.
                loading.setVisibility(View.VISIBLE);
                buscar(query);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; only submitting the query runs a search.
                return true;
            }

            public void callSearch(String query) {
            }

        });


        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Keeps the keyboard hidden when the screen opens, even though a SearchView is present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mTypefaceNormal = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        mTypefaceLight = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        mTypefaceBold = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Bold.ttf");


        // The screen size stays at 0 when the utility returns null or an array whose length isn't
        // two.
        int[] mRes = ResolutionUtils.getDeviceResolution(this);
        if (mRes != null && mRes.length == 2) {
            screenWidth = mRes[0];
            screenHeight = mRes[1];
        }

        mTextColor = getColorFromAttr(android.R.attr.textColor);

        // A stored color of 0 means none is set, so the theme attribute is used instead; for
        // example, a main color of 0 gives colorPrimary.
        if (SettingManager.getCurrentAccentColor(this) != 0) {
            mAccentColor = SettingManager.getCurrentAccentColor(this);
        } else {
            mAccentColor = getColorFromAttr(R.attr.colorAccent);
        }

        if (SettingManager.getCurrentMainColor(this) != 0) {
            mPrimaryColor = SettingManager.getCurrentMainColor(this);
        } else {
            mPrimaryColor = getColorFromAttr(R.attr.colorPrimary);
        }

        mBgColor = getColorFromAttr(android.R.attr.windowBackground);

        mRando = new Random();

        mTotalMng = TotalDataManager.getInstance();

        if (isAllowCheckActionBar) {

            setColorForActionBar();

        }
    }


    /**
     * Requires that a MusicPlay onCreate has already run, because playSmall is null until then.
     */
    public static void callSmallPlayer() {
        playSmall.setVisibility(View.VISIBLE);
    }

    /**
     * Kept so that repeated calls recolor one drawable instead of creating a new one each time.
     */
    private ColorDrawable mColorDrawable;

    /**
     * Method uses for update color for action bar
     */
    @Override
    public void setColorForActionBar() {

        ActionBar mActionBar = getSupportActionBar();

        if (mActionBar == null) {
            return;
        }

        // With no stored main color, the action bar keeps the theme's background.
        if (SettingManager.getCurrentMainColor(this) != 0) {

            if (mColorDrawable == null) {
                mColorDrawable = new ColorDrawable(
                        SettingManager.getCurrentMainColor(this));

            } else {
                mColorDrawable.setColor(SettingManager
                        .getCurrentMainColor(this));
            }

            mActionBar.setBackgroundDrawable(mColorDrawable);
        }
    }

    /**
     * Returns the resolved value's data, which for a color attribute is the ARGB color. It returns
     * 0 when the attribute doesn't resolve or the lookup throws.
     */
    private int getColorFromAttr(int attId) {
        try {

            TypedValue typedValue = new TypedValue();
            if (getTheme().resolveAttribute(attId, typedValue, true)) {
                return typedValue.data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens SplashActivity and closes this screen; returning true marks the key as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {

            Intent i = new Intent(MusicPlay.this, SplashActivity.class);
            startActivity(i);
            finish();

            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Also opens SplashActivity, so this back path ends the same way as the key handler above.
        super.onBackPressed();
        Intent i = new Intent(MusicPlay.this, SplashActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Replaces the shown results with those for busca. The list empties at once and refills as the
     * response is parsed.
     */
    public void buscar(String busca) {
        musicList.clear();
        adapter.notifyDataSetChanged();
        // One queue per search, stopped once its answer or error has come, so no threads pile up.
        final RequestQueue queue = Volley.newRequestQueue(this);
        String query;
        try {
            // UTF-8 form encoding turns spaces into '+', so "rock ballads" becomes "rock+ballads".
            // The fallback gives the same result for spaces.
            query = URLEncoder.encode(busca, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            query = busca.replaceAll(" ", "+");
        }
        JsonArrayRequest req = new JsonArrayRequest("http://www.musicsearch.example/api/musica/n.php?busca=" + query,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d("JSON", "Resposta: json " + response.toString());
                        // This request is the queue's only one, so the queue can stop as soon as
                        // the reply arrives.
                        queue.stop();
                        loading.setVisibility(View.GONE);
                        try {
                            // Each element needs title, urlmp3, duration and image. A missing key
                            // throws, which ends the loop with earlier items kept and shows the
                            // error in a toast.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject obj = response.getJSONObject(i);
                                MusicModel music = new MusicModel();
                                music.setTitle(obj.getString("title"));
                                music.setUrlmp3(obj.getString("urlmp3"));
                                music.setDuration(obj.getString("duration"));
                                music.setThumbnailUrl(obj.getString("image"));
                                Log.d("-->", "json -->" + obj.getString("title"));
                                musicList.add(music);
                                // The adapter is notified per item, so rows appear as they are
                                // parsed.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("", "Error: " + error.getMessage());
                queue.stop();
                loading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Volley.newRequestQueue already starts the queue, so adding the request dispatches it.
        queue.add(req);
    }

}
