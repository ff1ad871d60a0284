/*
 * Shows the sticker assets as a picker in a three-column grid under a banner ad. Tapping a sticker
 * returns its path to the calling activity with RESULT_OK and closes the picker, while back
 * returns RESULT_CANCELED.
 */
package com.pelbevio.intromaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.adapters.StickerAdapter;
import com.pelbevio.intromaker.advertisements.AdUtils;
import com.pelbevio.intromaker.utils.AppConstant;
import com.pelbevio.intromaker.utils.Helper;

import java.util.ArrayList;
import java.util.Arrays;

public class StickerListActivity extends BaseActivity implements StickerAdapter.OnStickerClickEvent {
    ArrayList<String> stickerList;
    StickerAdapter stickerAdapter;
    RecyclerView rvStickerList;
    LinearLayout frameBannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_list);

        frameBannerAdView = findViewById(R.id.bannerAdView);

        showBannerAd(AdUtils.adIds.getStickerListBannerShowPlatform(), AdUtils.adIds.getStickerListBannerFacebookAdId(),
                AdUtils.adIds.getStickerListBannerGoogleAdId(), frameBannerAdView);

        findIds();
        initView();
    }

    private void findIds() {
        rvStickerList = findViewById(R.id.rvStickerList);

    }

    private void initView() {
        stickerList = new ArrayList<>();
        // Each entry of the "stickers" asset folder, as listed by Helper.listAssetFolders, becomes
        // one tile in the grid.
        stickerList.addAll(Arrays.asList(Helper.listAssetFolders(context, "stickers")));
        stickerAdapter = new StickerAdapter(context, stickerList, this);
        rvStickerList.setLayoutManager(new GridLayoutManager(context, 3));
        rvStickerList.setAdapter(stickerAdapter);
    }

    @Override
    public void onStickerClick(String stickerPath) {

        // The chosen path goes back to the caller under AppConstant.SELECTED_STICKER with
        // RESULT_OK, and the picker then closes.
        Intent intent = new Intent();
        intent.putExtra(AppConstant.SELECTED_STICKER, stickerPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Setting RESULT_CANCELED before the default back handling finishes the activity tells the
        // caller that no sticker was picked.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
