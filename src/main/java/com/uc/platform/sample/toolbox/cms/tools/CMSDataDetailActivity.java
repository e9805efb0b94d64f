/*
 * Fills a scrolling text view once, in onCreate, from the CMS service's effective data, with one
 * text block per item.
 */
package com.uc.platform.sample.toolbox.cms.tools;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.model.bean.CMSDataItemDetail;

import java.util.List;

/** Lists every resCode with effective CMS data and its items as JSON. */
public class CMSDataDetailActivity extends AppCompatActivity {
    TextView detailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailText = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(detailText);
        setContentView(scroll);

        // This is read only once, so the screen does not change if CMS data is updated while it is
        // open.
        List<CMSDataItemDetail> all = CMSService.getInstance().getAllEffectiveCMSData();
        StringBuilder sb = new StringBuilder();
        for (CMSDataItemDetail detail : all) {
            // Each item adds its resCode, a newline, its data and a blank line.
            sb.append(detail.resCode).append('\n').append(detail.data).append("\n\n");
        }
        // An empty list shows a placeholder instead of a blank screen.
        detailText.setText(all.isEmpty() ? "no cms data" : sb.toString());
    }
}
