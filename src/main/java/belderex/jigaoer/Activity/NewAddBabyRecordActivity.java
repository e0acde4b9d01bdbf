/*
 * Shows a grid of eight care-record categories and opens a record-entry screen for the tapped one.
 * The grid is built from the parallel titles and images arrays through a SimpleAdapter.
 * onItemClick maps each position to one of two entry activities and a type key, and turnPage
 * forwards that key together with the defaultDate received from the launching intent. The
 * transparent nav bar's left region closes the screen.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belderex.jigaoer.R;

public class  NewAddBabyRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * titles[i] and images[i] together describe grid cell i, and onItemClick's switch depends on
     * this same order. getList loops over images.length, so titles must hold at least that many
     * entries.
     */
    String[] titles = new String[] { "睡眠", "饮奶", "换片", "大小便",
            "体温记录", "洗澡清洁", "生病记录", "接种疫苗"};
    Integer[] images = new Integer[] { R.mipmap.sleep_ico, R.mipmap.milk_drink,
            R.mipmap.diaper, R.mipmap.urine,
            R.mipmap.temperature, R.mipmap.take_a_shower, R.mipmap.fall_ill, R.mipmap.vaccine };

    private GridView gridView;
    private String defaultDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_baby_record);

        // This is null when the caller passed no "defaultDate" extra; it is stored as is and
        // forwarded unchanged to every entry screen.
        defaultDate = getIntent().getStringExtra("defaultDate");
        initNav();
        initView();
    }

    private void initView(){
        gridView = (GridView) findViewById(R.id.mineMainview);
        // The from and to fields are filled at construction, so they are already set here even
        // though they are declared further down.
        SimpleAdapter pictureAdapter = new SimpleAdapter(this, getList(),
                R.layout.add_baby_record_item, from, to);
        gridView.setAdapter(pictureAdapter);
        gridView.setOnItemClickListener(this);
    }

    private void initNav(){
        ((TextView)findViewById(R.id.nav_title)).setText("新添宝宝记录");
        RelativeLayout nav = (RelativeLayout)findViewById(R.id.nav);
        // Alpha 00 makes the nav bar background fully transparent.
        nav.setBackgroundColor(Color.parseColor("#00000000"));
        ((ImageView)findViewById(R.id.nav_right_img_btn)).setImageResource(R.mipmap.ok_btn_white);
        findViewById(R.id.nav_right_img_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.right_click_region_a).setVisibility(View.VISIBLE);

        ((ImageView)findViewById(R.id.nav_left_img_btn)).setImageResource(R.mipmap.cancel_btn_white);
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    /**
     * Each key must match a map key written in getList; SimpleAdapter binds the value under
     * from[k] to the view with id to[k], so the image resource goes to R.id.image and the title to
     * R.id.title.
     */
    private String[] from = new String[] { "image", "title" };

    private int[] to = new int[] { R.id.image, R.id.title };

    /**
     * Builds one map per grid cell, holding an image resource id and its title.
     */
    public List<Map<String, Object>> getList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < images.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", images[i]);
            map.put("title", titles[i]);
            list.add(map);
        }

        return list;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nav_left_region: {
                finish();
                break;
            }
            default:break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The position is the cell index in titles. Sleep, milk and bathing open
        // AddNewCareRecordActivity, and the other five open AddNewCareRecord2Activity. For
        // example, position 3 ("大小便") starts AddNewCareRecord2Activity with type "shit".
        switch (position) {
            case 0: {
                turnPage(AddNewCareRecordActivity.class, "sleep");
                break;
            }
            case 1: {
                turnPage(AddNewCareRecordActivity.class, "drinkMilk");
                break;
            }
            case 2: {
                turnPage(AddNewCareRecord2Activity.class, "changingDiapers");
                break;
            }
            case 3: {
                turnPage(AddNewCareRecord2Activity.class, "shit");
                break;
            }
            case 4: {
                turnPage(AddNewCareRecord2Activity.class, "temperatureRecord");
                break;
            }
            case 5: {
                turnPage(AddNewCareRecordActivity.class, "takeShower");
                break;
            }
            case 6: {
                turnPage(AddNewCareRecord2Activity.class, "illRecord");
                break;
            }
            case 7: {
                turnPage(AddNewCareRecord2Activity.class, "vaccination");
                break;
            }
            default: break;
        }
    }

    /**
     * Passes the category key as the "type" extra and relays defaultDate under the same extra name
     * it arrived with.
     */
    private void turnPage(Class<?> cls , String type){
        Intent intent = new Intent();
        intent.setClass(this , cls);
        intent.putExtra("type" , type);
        intent.putExtra("defaultDate" , defaultDate);
        startActivity(intent);
    }
}
