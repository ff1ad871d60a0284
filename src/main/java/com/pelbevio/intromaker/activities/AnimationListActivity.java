/*
 * Loads the animation templates stored under "IntroMaker" in the Firebase Realtime Database once
 * and shows them in a vertical list with banner-ad slots mixed in. Each child becomes a MainModel
 * tagged with its key. The models and the mixed list go to the adapter, which calls back to fill
 * ad slots and to report taps. A tap first shows an interstitial ad and only then opens
 * LottiePreViewActivity. A blocking loading dialog stays up until the read succeeds or fails.
 */
package com.pelbevio.intromaker.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.adapters.MainAdapter;
import com.pelbevio.intromaker.advertisements.AdUtils;
import com.pelbevio.intromaker.advertisements.interstitialads.InterstitialAdsKt;
import com.pelbevio.intromaker.models.MainModel;
import com.pelbevio.intromaker.utils.Helper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Objects;

public class AnimationListActivity extends BaseActivity implements MainAdapter.OnVideoItemClick {

    private static final String TAG = "MainActivity";
    RecyclerView mainRecycler;
    Toolbar toolbar;
    DatabaseReference db;
    MainModel mainModel;
    Dialog previewDialog;
    LottieAnimationView lottie;
    Button edit;
    ProgressBar progressBar;

    MainAdapter mainAdapter;
    int position;
    /**
     * Set when an item is tapped and read back inside the ad callback, which may run after the tap
     * handler has returned.
     */
    MainModel adapterResponseModel;


    ArrayList<MainModel> mainModelArrayList=new ArrayList<>();
    /**
     * Holds MainModel items and empty strings, where each empty string marks a spot for the
     * adapter to show an ad.
     */
    ArrayList<Object> finalAnimationList=new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        db= FirebaseDatabase.getInstance().getReference();
        mainRecycler = findViewById(R.id.mainRecycler);
        toolbar = findViewById(R.id.toolbar);

        init();
    }

    void init(){

        // setHeader looks up a view in the layout, so it has to run after setContentView in
        // onCreate.
        setHeader(getResources().getString(R.string.text_animations));
        initPreviewDialog();
        setSupportActionBar(toolbar);
        showLoadingDialog();

        db.child("IntroMaker").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                mainModelArrayList.clear();

                for (DataSnapshot dataSnapshot:snapshot.getChildren()){

                    // requireNonNull throws if getValue yields null for a child, so one such child
                    // stops the whole load.
                    mainModel = dataSnapshot.getValue(MainModel.class);
                    Objects.requireNonNull(mainModel).setKey(dataSnapshot.getKey());
                    mainModelArrayList.add(mainModel);
                }


                // insert an ad placeholder before every showAdsAfter-th item
                for (int item=0;item<mainModelArrayList.size();item++){
                    // For example, if showAdsAfter were 3, seven models would become m0, m1, m2,
                    // slot, m3, m4, m5, slot, m6; item 0 is excluded so the list never opens with
                    // an ad.
                    if (( item%Helper.showAdsAfter==0)&&item!=0){

                        finalAnimationList.add("");
                        finalAnimationList.add(mainModelArrayList.get(item));

                    }else {
                        finalAnimationList.add(mainModelArrayList.get(item));
                    }
                }


                // The adapter gets both the mixed list for display and the plain model list.
                mainAdapter = new MainAdapter(context, finalAnimationList,mainModelArrayList,AnimationListActivity.this);
                mainRecycler.setLayoutManager(new LinearLayoutManager(AnimationListActivity.this));
                mainRecycler.setAdapter(mainAdapter);
                dismissLoadingDialog();

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e(TAG, "onCancelled: "+ error.getDetails());
                // The dialog is not cancelable, so it has to be dismissed on failure as well or
                // the screen stays blocked.
                dismissLoadingDialog();
            }
        });
    }
    private void initPreviewDialog() {
        previewDialog=new Dialog(context);
        previewDialog.setContentView(R.layout.preview_layout);
        lottie=previewDialog.findViewById(R.id.lottie);
        edit=previewDialog.findViewById(R.id.edit);
        progressBar=previewDialog.findViewById(R.id.progressBar);
        // Rewinding to frame 0 and stopping means the next preview starts from the beginning.
        previewDialog.setOnDismissListener(dialog -> {
            lottie.setFrame(0);
            lottie.cancelAnimation();
        });
    }


    @Override
    public void onVideoClick(int position, MainModel mainModel) {
        this.position = position;
        this.adapterResponseModel = mainModel;
        InterstitialAdsKt.showInterstitialAd(context, AdUtils.adIds.getAnimationVideoListClickShowPlatform(), AdUtils.adIds.getAnimationVideoListClickFacebookAdId(), AdUtils.adIds.getAnimationVideoListClickGoogleAdId(), () -> {
            openNextActivity(this.position, this.adapterResponseModel);
            // The callback is a Kotlin function returning Unit, so the Java lambda has to return
            // null.
            return null;
        });
    }



    @Override
    public void showAdInside(LinearLayout adPlaceholder) {

        showBannerAd(AdUtils.adIds.getAnimationListBannerShowPlatform(), AdUtils.adIds.getAnimationListBannerFacebookAdId(), AdUtils.adIds.getAnimationListBannerGoogleAdId(), adPlaceholder);
    }


    private void openNextActivity(int position, MainModel mainModel) {

        startActivity(new Intent(context, LottiePreViewActivity.class).putExtra("model",mainModel).putExtra("position",position));
    }



}
