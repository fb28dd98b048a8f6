/*
 * Shows up to three download choices from the intent's parallel links1 and links2 arrays under the
 * title and hides the unused buttons. A tap calls the matching MainActivity.getvideo method and
 * closes the screen. Empty arrays show MainActivity's no-video message instead.
 */
package com.quadara.vmiggaeton.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadara.vmiggaeton.R;

/**
 * Lists the download options that MainActivity.processHTML found (quality and size) under the
 * video's title; the first three rows of the page's table can be chosen.
 */
public class ActivityPlay extends Activity implements View.OnClickListener {
    /**
     * Index i here pairs with links1[i] and links2[i], so bt_option2 shows the table's second row.
     */
    private static final int[] OPTIONS = {R.id.bt_option1, R.id.bt_option2, R.id.bt_option3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        String[] links1 = getIntent().getStringArrayExtra("links1");
        String[] links2 = getIntent().getStringArrayExtra("links2");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("titles"));

        if (links1.length == 0) {
            // The activity finishes right after, so nothing of this screen stays behind the
            // message, and the return skips the button loop.
            MainActivity.nohayvid("No download was found for this video.");
            finish();
            return;
        }
        for (int i = 0; i < OPTIONS.length; i++) {
            Button option = (Button) findViewById(OPTIONS[i]);
            // links2 is read at the same index, so it must be at least as long as links1; with two
            // choices the third button is hidden.
            if (i < links1.length) {
                option.setText(links1[i] + "   " + links2[i]);
                option.setOnClickListener(this);
            } else {
                option.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_option1:
                MainActivity.getvideo1();
                break;
            case R.id.bt_option2:
                MainActivity.getvideo2();
                break;
            case R.id.bt_option3:
                MainActivity.getvideo3();
                break;
        }
        finish();
    }
}
