/*
 * Shows one content item fetched from the server by the id passed in the "newId" extra. onCreate
 * reads the id, starts the request, then sets up the navigation bar. The callback later fills the
 * title, creation time, content and image on the UI thread. The image loads through Glide with the
 * app icon as placeholder and error image, or the image view is hidden when the URL is empty.
 */
package belderex.jigaoer.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentDetails extends JiGaoErBaseActivity {

    private String newId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.layout_contentdetails);
        // The id must be read before getDetailMsg, which sends it.
        config();
        getDetailMsg();
        hiddenMask();
        initView();
        initNav();
    }

    private void config(){
        newId = getIntent().getStringExtra("newId");
    }

    private void initNav(){
        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        nav_title.setText("内容详情");
        // A fully transparent ARGB colour, so the content behind shows through the navigation bar.
        findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#00000000"));
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    private void initView(){

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.nav_left_region:
                finish();
                break;
        }
    }

    /**
     * Only a result of 1 updates the views; other results leave the layout as inflated. A missing
     * JSON field throws and stops filling at that point.
     */
    public void getDetailMsg(){
        YueDongHttpPost.getDetailMsg(newId,new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            ServerAnswer json = new ServerAnswer(backJson);
                            if(json.result == 1){
                                JSONObject o = json.getDataObject();
                                ((TextView)findViewById(R.id.title)).setText(o.getString("title"));
                                ((TextView)findViewById(R.id.time)).setText(o.getString("created"));
                                ((TextView)findViewById(R.id.content)).setText(o.getString("content"));
                                // An empty img string hides the image view instead of loading
                                // anything.
                                if(!o.getString("img").equals("")&&o.getString("img") != null){
                                    Glide.with(ContentDetails.this)
                                            .load(o.getString("img"))
                                            .placeholder(R.mipmap.ico)
                                            .error(R.mipmap.ico)
                                            .into(((ImageView)findViewById(R.id.img)));
                                }else{
                                    ((ImageView)findViewById(R.id.img)).setVisibility(View.GONE);
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
