/*
 * Shows the recommendation screen: a turning banner, a row of monthly album covers and three album
 * grids, all filled from one server request. onCreateView runs initView before loadData because
 * the handler that receives the response uses the adapters, the banner and monthContainer that
 * initView sets up. The HTTP callback parses the reply with ServerAnswer and posts its data object
 * to mHandler. The handler clears the five lists, refills them from five JSON arrays through
 * changeDataToList, notifies the grid adapters and rebuilds the banner and the month row. Tapping
 * a month cover or a recommended item opens MusicSetHeadActivity with the album id.
 */
package belderex.jigaoer.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.Adapter.MusicGridAdapter;
import belderex.jigaoer.Adapter.NewAdapter;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.MuisInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.AutoHeightGridView;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends ReflashFragment implements NewAdapter.ItemActionListener, View.OnClickListener {
    private static final int MSG_DATA_LOADED=1000;
    private NewAdapter.ItemActionListener mListener=null;
    private ConvenientBanner convenientBanner;
    private LinearLayout monthContainer;
    private List<MuisInfo> slidData=new ArrayList<>();
    private List<MuisInfo> monthData=new ArrayList<>();
    private List<MuisInfo> recommendationData=new ArrayList<>();
    private List<MuisInfo> ChildrenSongData=new ArrayList<>();
    private List<MuisInfo> classicData=new ArrayList<>();
    private List<String> imgs=new ArrayList<>();
    private MusicGridAdapter recommendAdapter;
    private MusicGridAdapter childAdapter;
    private MusicGridAdapter classicAdapter;
    /**
     * Created with the looper of the thread that builds the fragment, so handleMessage runs there.
     * Returning false lets the Handler's own handleMessage run as well, which adds nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_LOADED:
                    // Each adapter holds the same list object that is refilled here in place, so
                    // notifying is enough. The lists must never be reassigned.
                    try {
                        JSONObject data = (JSONObject) msg.obj;
                        clearData();
                        slidData.addAll(changeDataToList(data,"topAlbum"));
                        monthData.addAll(changeDataToList(data,"monthAlbum"));
                        recommendationData.addAll(changeDataToList(data,"todayRecommend"));
                        ChildrenSongData.addAll(changeDataToList(data,"childrenMusic"));
                        classicData.addAll(changeDataToList(data,"classicRhyme"));
                    }catch (JSONException e){
                        e.printStackTrace();
                        break;
                    }
                    recommendAdapter.notifyDataSetChanged();
                    childAdapter.notifyDataSetChanged();
                    classicAdapter.notifyDataSetChanged();
                    // The banner and the month row are not backed by adapters, so they are rebuilt
                    // from slidData and monthData after every load.
                    setPagesforViewpage();
                    monthDataChanged();
                    break;
            }
            return false;
        }
    });
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recommend_fragment, container, false);
        initView(rootView);
        loadData();
        return rootView;
    }
    private void monthDataChanged() {
        // Old cover views are removed first, so a second load replaces the row rather than
        // appending to it. A detached fragment with a null context is left with an empty row.
        monthContainer.removeAllViews();
        if(monthData.size()>0 && getContext()!=null) {
            Context mContext = this.getContext();
            // Converts 2 dp to pixels for this display, truncated to int (for example 6 px at
            // density 3.0), and uses it as the left and right margin of each cover.
            int px2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, mContext.getResources().getDisplayMetrics());
            for (int i = 0; i < monthData.size(); i++) {

                LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_music_three, null);
                // The tag stores the item's index so the click handler can find its album in
                // monthData.
                view.setTag(i);
                MuisInfo data = monthData.get(i);
                Glide.with(mContext)
                        .load(data.getCoverLarge())
                        .into((ImageView) view.findViewById(R.id.item_music_icon));
                // The name view is removed so only the cover shows in this row.
                view.removeView(view.findViewById(R.id.item_music_name));
                monthContainer.addView(view);
                // Read only after addView: inflating with a null root leaves the view without
                // layout params, and addView gives it the LinearLayout defaults that this cast
                // relies on.
                LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) view.getLayoutParams();
                llparams.setMargins(px2,0,px2,0);
                view.setLayoutParams(llparams);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MusicSetHeadActivity.class);
                        view.getTag().toString();
                        // Looks up the album by the stored index at click time, so it reads
                        // whatever monthData holds at that moment.
                        intent.putExtra("id", monthData.get(Integer.valueOf(view.getTag().toString())).getId());
                        getActivity().startActivity(intent);
                    }
                });
            }
        }
    }


    /**
     * All five keys are required. A missing one throws JSONException from changeDataToList, and the
     * adapters are not told.
     */
    private void loadData() {
                YueDongHttpPost.getRecommendAlbums(new YueDongHttpPostCallback() {
                    @Override
                    public void callBack(String result) {
                        try {
                            // A reply that ServerAnswer cannot parse is only logged, so the screen
                            // keeps its previous content.
                            ServerAnswer answer = new ServerAnswer(result);
                            JSONObject data = answer.getDataObject();
                            // The lists are refilled in mHandler, on the thread that draws them.
                            mHandler.obtainMessage(MSG_DATA_LOADED, data).sendToTarget();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void clearData() {
        slidData.clear();
        monthData.clear();
        recommendationData.clear();
        ChildrenSongData.clear();
        classicData.clear();

    }

    /**
     * Builds one MuisInfo for each element of the array under key, in array order, and an empty
     * array gives an empty list. Each of the thirteen fields is read with getString, which turns
     * numbers into text and throws JSONException when a field is absent. One incomplete album
     * therefore aborts the whole load.
     */
    private List<MuisInfo> changeDataToList(JSONObject data,String key) throws JSONException {
        List<MuisInfo> result = new ArrayList<MuisInfo >();
        JSONArray array = data.getJSONArray(key);
        for (int i=0;i < array.length();i++){
            MuisInfo musicInfo = new MuisInfo();
            JSONObject musicInfoJson = array.getJSONObject(i);
            musicInfo.setId(musicInfoJson.getString("id"));
            musicInfo.setCoverLarge(musicInfoJson.getString("coverLarge"));
            musicInfo.setCoverMiddle(musicInfoJson.getString("coverMiddle"));
            musicInfo.setCoverSmall(musicInfoJson.getString("coverSmall"));
            musicInfo.setIntro(musicInfoJson.getString("intro"));
            musicInfo.setTitle(musicInfoJson.getString("title"));
            musicInfo.setMusicNum(musicInfoJson.getString("musicNum"));
            musicInfo.setIs_classic(musicInfoJson.getString("is_classic"));
            musicInfo.setIsRecommend(musicInfoJson.getString("is_recommend"));
            musicInfo.setIs_child(musicInfoJson.getString("is_child"));
            musicInfo.setCreated(musicInfoJson.getString("created"));
            musicInfo.setShortIntro(musicInfoJson.getString("shortIntro"));
            musicInfo.setShortTitle(musicInfoJson.getString("shortTitle"));
            result.add(musicInfo);
        }
        return result;
    }

    @Override
    public void onClickOrigin(int position, int action, View v, String msgid) {

    }

    @Override
    public void onClickChild(int position, int action, int value) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
    private void initView(View rootView){
        convenientBanner= (ConvenientBanner) rootView.findViewById(R.id.convenientBanner);
        monthContainer=(LinearLayout)rootView.findViewById(R.id.imageContainer);
        AutoHeightGridView rGridView=(AutoHeightGridView)rootView.findViewById(R.id.music_recommend);
        AutoHeightGridView cGridView=(AutoHeightGridView)rootView.findViewById(R.id.music_child);
        AutoHeightGridView lGridView=(AutoHeightGridView)rootView.findViewById(R.id.music_classic);
            // Recommended items use the item_music_two layout, while the child and classic grids
            // use item_music_three.
            recommendAdapter=new MusicGridAdapter(this.getContext(),recommendationData,R.layout.item_music_two);
            childAdapter=new MusicGridAdapter(this.getContext(),ChildrenSongData,R.layout.item_music_three);
            classicAdapter=new MusicGridAdapter(this.getContext(),classicData,R.layout.item_music_three);
            rGridView.setAdapter(recommendAdapter);
            cGridView.setAdapter(childAdapter);
            lGridView.setAdapter(classicAdapter);

        // Only the recommended grid reacts to item buttons. The intent carries the album id at the
        // tapped position of recommendationData.
        recommendAdapter.setOnItemButtonClickListener(new MusicGridAdapter.ItemButtonClickListener() {
            @Override
            public void btnClick(int position, View v) {
                Intent intent=new Intent(getActivity(), MusicSetHeadActivity.class);
                Bundle bundle=new Bundle();
                intent.putExtras(bundle);
                intent.putExtra("id",recommendationData.get(position).getId());
                startActivity(intent);
            }
        });
        // Runs here while slidData is still empty, so the banner starts with no pages until the
        // first load rebuilds it.
        setPagesforViewpage();
    }
    private void setPagesforViewpage(){
        // imgs is reused: it is cleared and refilled with each banner album's large cover URL, in
        // slidData order, before being passed to the banner.
        imgs.clear();
        for (int i=0;i<slidData.size();i++){
            imgs.add(slidData.get(i).getCoverLarge());
        }
        // setPages gets a creator that makes one LocalImageHolderView per page, together with the
        // URL list. Each call after a load replaces the pages and calls startTurning and
        // setManualPageable again.
        convenientBanner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new LocalImageHolderView();
                    }
                }, imgs)
                //设置小圆圈的位置和形状
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.mipmap.point_white, R.mipmap.point_grey})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                //设置滚动的时间（毫秒）
                .startTurning(2000)
                //设置是否可手动切换
                .setManualPageable(true);
    }
    /**
     * A banner page that shows one cover URL. createView makes a full-size FIT_XY image view and
     * keeps it in the field, and UpdateUI later loads the URL into that same view with Glide.
     * Tapping a page only writes a debug log.
     */
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context).load(data).into(imageView);//通过Glide加载过来
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("part1","进入专辑详情");
                }
            });
        }




    }
}
