/*
 * Shows a list of recommended albums. onCreate starts the recommended-albums request, then
 * initView binds a MuisAdapter to the ListView over the shared MuisData list. When the server
 * answer reports success, the callback turns each entry of the todayRecommend array into a
 * MuisInfo. Then, on the UI thread, it replaces MuisData's contents in place and tells the adapter
 * to redraw.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.Adapter.MuisAdapter;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.MuisInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MuisListActivity extends Activity {

    private TextView muisPlaylist;
    private TextView muisName;
    private ImageView muisImg;
    private TextView muisProfile;

    private MuisAdapter muisAdapter;

    /**
     * The adapter holds this same list object, so updates clear and refill it and never assign a
     * new one. It starts empty, so the screen shows no rows until a successful answer arrives.
     */
    private ArrayList<MuisInfo> MuisData = new ArrayList<MuisInfo>();//儿歌库列表

    /**
     * The request is started before initView. The UI-thread update in the callback uses
     * muisAdapter, which exists only after initView has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muis_list);

        getRecommendListDatas();

        initView();
    }

    /**
     * 实例化组件
     */
    private void initView() {
        muisImg = (ImageView)findViewById(R.id.muis_img);
        muisName = (TextView)findViewById(R.id.muis_name);
        muisPlaylist = (TextView)findViewById(R.id.muis_playlist);
        muisProfile = (TextView)findViewById(R.id.profile);

        ListView muisListView = (ListView) findViewById(R.id.layout_care_record_list);

        // The adapter gets the MuisData reference itself, which is why the in-place refill in the
        // callback is enough for notifyDataSetChanged to show the new rows.
        muisAdapter = new MuisAdapter(this, MuisData);
        muisListView.setAdapter(muisAdapter);

    }


    /**
     * 我的推荐列表数据
     */
    private void getRecommendListDatas() {

        // The callback receives the raw response text and wraps it in a ServerAnswer to read its
        // result code and data object.
        YueDongHttpPost.getRecommendAlbums(new YueDongHttpPostCallback() {
            @Override
            public void callBack(String result) {
                ServerAnswer answer = null;
                try {
                    answer = new ServerAnswer(result);

                    // A result other than 1 skips all parsing, so nothing on screen changes.
                    if (answer.result == 1) {

                        // A data object without a todayRecommend array throws JSONException, which
                        // lands in the outer catch.
                        JSONArray jsonData = answer.getDataObject().getJSONArray("todayRecommend");
                        // MuisData is replaced only on success, on the UI thread, so a failed answer
                        // keeps the previous entries.
                        final ArrayList<MuisInfo> list = new ArrayList<MuisInfo>();

                        // Builds one MuisInfo per array element, in array order, each filled from
                        // twelve string fields. An empty array yields an empty list, which still
                        // clears the rows shown.
                        for (int i = 0; jsonData.length() > i; i++) {

                            MuisInfo muisData = new MuisInfo();
                            JSONObject json = null;

                            try {
                                json = jsonData.getJSONObject(i);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // getString throws JSONException when a key is absent. The outer catch
                            // then ends the loop, and MuisData keeps its previous entries.
                            muisData.setId(json.getString("id"));
                            muisData.setCoverLarge(json.getString("coverLarge"));
                            muisData.setCoverMiddle(json.getString("coverMiddle"));
                            muisData.setCoverSmall(json.getString("coverSmall"));
                            muisData.setIntro(json.getString("intro"));
                            muisData.setTitle(json.getString("title"));
                            muisData.setMusicNum(json.getString("musicNum"));
                            muisData.setIs_classic(json.getString("is_classic"));
                            muisData.setIs_child(json.getString("is_child"));
                            muisData.setCreated(json.getString("created"));
                            muisData.setShortIntro(json.getString("shortIntro"));
                            muisData.setShortTitle(json.getString("shortTitle"));

                            list.add(muisData);

                        }
                        // Changing the adapter's list and notifying it are done together on the UI
                        // thread, where the ListView reads that list.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MuisData.clear();
                                MuisData.addAll(list);
                                muisAdapter.notifyDataSetChanged();
                            }
                        });

                    }


                } catch (JSONException e) {
                    // Parsing errors are only printed: there is no retry and no message to the
                    // user.
                    e.printStackTrace();
                }

            }
        });

    }


}
