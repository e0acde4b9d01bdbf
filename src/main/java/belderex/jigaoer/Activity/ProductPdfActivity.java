package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

/**
 * The product manual, as a plain text page. Back returns to the product tab, which opened this
 * page in its place.
 */
public class ProductPdfActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_pdf);
        ((TextView) findViewById(R.id.nav_title)).setText("产品说明书");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left_region) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Global.turnPage(this, productInstruction.class, 0);
    }
}
