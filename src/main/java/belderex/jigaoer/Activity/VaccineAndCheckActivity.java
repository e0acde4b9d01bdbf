/*
 * Vaccine and checkup screen that only inflates its layout; it wires no views and loads no data.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;

import belderex.jigaoer.R;

/*疫苗和体检页面*/
public class VaccineAndCheckActivity extends BaseActivity   {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_and_check);
    }
}
