/*
 * Robolectric checks of the home screen: its buttons reach their screens with interstitials turned
 * on, back shows either the exit bottom sheet or the rate dialog, and a denied storage request is
 * asked again only when a rationale should be shown. AdUtils.adIds is static state shared by every
 * test in the run. The navigation test changes it, so resetConfig puts back a fresh AdsData after
 * each test.
 */
package com.pelbevio.intromaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelbevio.intromaker.activities.AnimationListActivity;
import com.pelbevio.intromaker.activities.HomeActivity;
import com.pelbevio.intromaker.activities.MyCreation;
import com.pelbevio.intromaker.advertisements.AdUtils;
import com.pelbevio.intromaker.network.model.AdsData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Without this reset, ad settings changed in one test would still be set in whichever test
     * runs next in the same process.
     */
    @After
    public void resetConfig() {
        AdUtils.adIds = new AdsData();
    }

    @Test
    public void buttonsOpenTheirScreensAfterTheInterstitial() {
        // Both ad platforms are asked for an interstitial; neither fills, and navigation goes on.
        AdUtils.adIds.setShouldShowAds(true);
        // Each button reads its own platform setting, so giving the two buttons different values
        // makes the screen request an interstitial from both platforms.
        AdUtils.adIds.setHomeStartButtonClickShowPlatform("google");
        AdUtils.adIds.setHomeMycreationButtonClickShowPlatform("facebook");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

        home.startMainActivity(null);
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity then
        // removes it, so the wait on the next button sees only that button's screen.
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(AnimationListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.openMyCreation(null);
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(MyCreation.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The privacy and share actions start their intents at once, so these are read without
        // waiting.
        home.openPrivacyPolicy(null);
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(home.getString(R.string.privacy_policy_link), privacy.getDataString());
        home.openShareApp(null);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.pelbevio.intromaker"));
    }

    @Test
    public void backShowsTheExitSheetOrTheRateDialog() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The rate dialog is the non-bottom-sheet dialog. Its rate button must open the app's Play
        // Store page.
        Dialog rateDialog = pressBackUntil(home, false);
        rateDialog.findViewById(R.id.tv_rate_us).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.pelbevio.intromaker",
                shadowOf(home).getNextStartedActivity().getDataString());
        // The dialog is shown again so that the exit button is clicked on a showing dialog after
        // the rate click.
        rateDialog.show();
        rateDialog.findViewById(R.id.tv_exit).performClick();
        assertTrue(home.isFinishing());

        // A new activity is needed because the first one is already finishing.
        HomeActivity again = Robolectric.setupActivity(HomeActivity.class);
        pressBackUntil(again, true).findViewById(R.id.btnExit).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void deniedStoragePermissionIsAskedAgainUnlessTheUserSaidNever() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Rationale defaults to false, so a double denial with request code 101 must not lead to a
        // new permission request.
        home.onRequestPermissionsResult(101, storage, denied);
        assertNull(shadowOf(home).getLastRequestedPermission());

        // Once the rationale flag is on for the write permission, the same denied result must
        // request the permissions again with code 101.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        home.onRequestPermissionsResult(101, storage, denied);
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    /**
     * Which one back shows is random: about one press in four gives the rate dialog.
     */
    private static Dialog pressBackUntil(HomeActivity home, boolean exitSheet) {
        // This loops until the wanted kind appears, so it relies on back choosing each kind some
        // of the time.
        while (true) {
            home.onBackPressed();
            Dialog shown = ShadowDialog.getLatestDialog();
            // instanceof binds tighter than ==, so the dialog's type is compared as a boolean. For
            // example, with exitSheet false, a rate dialog gives false == false and is returned.
            if (shown instanceof BottomSheetDialog == exitSheet) {
                return shown;
            }
            // The unwanted dialog is dismissed so that the next press's dialog becomes the latest
            // one.
            shown.dismiss();
        }
    }
}
