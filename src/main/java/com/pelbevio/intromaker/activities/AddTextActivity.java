/*
 * Collects a line of text, a font and a color for an intro and returns them to the caller. Tapping
 * a font in the three-column grid applies its typeface to the input and stores its path. The color
 * dialog updates the input and a swatch. Done returns all three as extras with RESULT_OK, while
 * back returns RESULT_CANCELED.
 */
package com.pelbevio.intromaker.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevio.intromaker.R;
import com.pelbevio.intromaker.adapters.FontsAdapter;
import com.pelbevio.intromaker.advertisements.AdUtils;
import com.pelbevio.intromaker.utils.AppConstant;

import yuku.ambilwarna.AmbilWarnaDialog;

public class AddTextActivity extends BaseActivity implements FontsAdapter.OnFontsClickEvent {

    RecyclerView rvAllFontStyle;
    EditText editAddText;
    FontsAdapter fontsAdapter;
    ImageView ivBack,ivDone,imageTextColor;
    /**
     * White until the user confirms a color in the picker, so a color is always sent back even if
     * it was never changed.
     */
    int selectedFontColor=Color.WHITE;
    /**
     * Stays null until a font is tapped, and in that case the FONT_PATH extra is null.
     */
    String selectedFontPath;

  Button btnFontColor;
    LinearLayout frameBannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        rvAllFontStyle =findViewById(R.id.rvAllFontStyle);
        editAddText=findViewById(R.id.editAddText);

        ivBack =findViewById(R.id.ivBack);
        ivDone=findViewById(R.id.ivDone);
        btnFontColor=findViewById(R.id.btnFontColor);
        imageTextColor=findViewById(R.id.imageTextColor);

        frameBannerAdView = findViewById(R.id.bannerAdView);

        showBannerAd(AdUtils.adIds.getAddTextBannerShowPlatform(), AdUtils.adIds.getAddTextBannerFacebookAdId(), AdUtils.adIds.getAddTextBannerGoogleAdId(), frameBannerAdView);


        initView();
    }

    private void initView() {
        fontsAdapter =new FontsAdapter(context,this);
        rvAllFontStyle.setLayoutManager(new GridLayoutManager(context,3));
        rvAllFontStyle.setAdapter(fontsAdapter);



        ivBack.setOnClickListener(v -> onBackPressed());



        ivDone.setOnClickListener(v -> {

            // Input made only of spaces counts as empty, but the returned text keeps its original
            // spacing.
            if (editAddText.getText().toString().trim().length()==0){
                Toast.makeText(context, "Please Enter Text", Toast.LENGTH_SHORT).show();
            }else {

                Intent intent =new Intent();
                intent.putExtra(AppConstant.USER_TEXT,editAddText.getText().toString());
                intent.putExtra(AppConstant.FONT_PATH,selectedFontPath);
                intent.putExtra(AppConstant.FONT_COLOR,selectedFontColor);
                setResult(RESULT_OK,intent);
                finish();
            }
        });


    }

    public void showColorPickerDialog(View view) {

        // The picker opens on the current color, so reopening it starts from the last confirmed
        // choice.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(
                context,
                selectedFontColor,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // The color is stored and shown on both the text and the swatch, so the
                        // preview matches what is returned.
                        selectedFontColor=color;
                        editAddText.setTextColor(selectedFontColor);
                        imageTextColor.setBackgroundColor(color);

                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        // cancel was selected by the user
                    }
                });

        dialog.show();

    }

    @Override
    public void onFontsClick(String fontPath, Typeface typeFace) {
        // Only the path goes back to the caller; the Typeface is used just for the preview here.
        selectedFontPath = fontPath;
        editAddText.setTypeface(typeFace);
    }

    @Override
    public void onBackPressed() {

        // RESULT_CANCELED tells the caller to ignore this screen, and no extras are attached.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
