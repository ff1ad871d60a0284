/*
 * Lists every audio file on external storage, newest first, and plays one as a preview when it is
 * tapped. The other item action stops playback and opens MusicCutterActivity for that path. When
 * that screen returns OK, the chosen path goes back to the caller under "musicPath", and back
 * press returns a cancelled result. One MediaPlayer is reused for all previews and released in
 * onDestroy.
 */
package com.pelbevio.intromaker.activities;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.adapters.MusicAdapter;

import java.io.IOException;
import java.util.ArrayList;

public class AddMusicActivity extends BaseActivity implements MusicAdapter.OnItemClickEvent, MusicAdapter.OnItemMiscOpenDialog {

    /**
     * File paths from the MediaStore DATA column, filled once by fetchAllMusic before the adapter
     * is built.
     */
    private ArrayList<String> allMusics =new ArrayList<>();
    private RecyclerView rvAllMusic;
    MusicAdapter musicAdapter;
    private MediaPlayer mediaPlayer;
    private ImageView imageBack;
    FrameLayout frameBannerAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);
        Log.i("TAG", "onCreate: Add Music Activity");
        rvAllMusic =findViewById(R.id.rvAllMusic);
        imageBack =findViewById(R.id.ivback);

        frameBannerAdView = findViewById(R.id.bannerAdView);
        initView();
    }

    private void initView() {
        imageBack.setOnClickListener(v -> onBackPressed());
        fetchAllMusic();

        // The adapter receives the list after it has been filled, and this activity acts as both
        // its tap listener and its dialog listener.
        musicAdapter =new MusicAdapter(context,allMusics,this,this);
        rvAllMusic.setLayoutManager(new LinearLayoutManager(context));
        rvAllMusic.setAdapter(musicAdapter);
        mediaPlayer =new MediaPlayer();
    }



    private void fetchAllMusic() {

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // DATE_ADDED descending puts the most recently added tracks first.
        String sortOrder = MediaStore.Audio.AudioColumns.DATE_ADDED+" DESC";
        String projections[] ={MediaStore.Audio.AudioColumns.DATA};

        Cursor cursor=getContentResolver().query(uri,projections,null,null,sortOrder);
        // The query can return null, in which case the list stays empty and the screen shows no
        // tracks.
        if (cursor !=null){


            while (cursor.moveToNext()){

                allMusics.add(cursor.getString(0));
            }

            cursor.close();
        }

    }

    @Override
    public void onItemClick(String musicPath) {


        try {
            if ((mediaPlayer !=null)||mediaPlayer.isPlaying()){
                mediaPlayer.reset();
            }
            Log.i("TAG", "onItemClick: == >>>"+musicPath);
            // setDataSource only works on an idle player, so the reset just before clears any
            // track that was loaded earlier.
            mediaPlayer.setDataSource(musicPath);
            mediaPlayer.prepare();
            mediaPlayer.start();


        } catch (IOException e) {
            e.printStackTrace();
            // Resetting after a failed load returns the player to idle so the next tap can load
            // another file.
            mediaPlayer.reset();
            Toast.makeText(context, "Can't play this file", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onBackPressed() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the native player, and it must not be used after this.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onItemMusicOpenDialog(String path) {

        if (mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }

        try {

            // The path is parsed as a Uri and the class name is set explicitly, so the editor
            // inside this app handles the edit action.
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(path));
            intent.putExtra("was_get_content_intent", "true");
            intent.setClassName("com.pelbevio.intromaker", MusicCutterActivity.class.getName());

            startActivityForResult(intent, 1212);
        } catch (Exception e) {
            Log.e("Ringdroid", "Couldn't start editor");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 1212 is handled; the editor's "selectedMusic" extra is
        // forwarded as "musicPath" and this screen closes.
        if (requestCode == 1212 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }else {
                String selectedMusic = data.getStringExtra("selectedMusic");
                Intent intent = new Intent();
                intent.putExtra("musicPath", selectedMusic);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }
}
