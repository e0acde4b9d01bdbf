/*
 * Shows a grid of children's music or rhyme items, chosen by the "flag" argument set in
 * newInstance. onCreateView inflates and initialises the view once, and initViews binds listData
 * to a ChildrenSongAdapter and starts a load. onLoadMore fetches from the server, parses each JSON
 * item into a MuisInfo and posts the batch to mHandler. The handler appends the batch to listData,
 * the list the adapter reads, and refreshes the grid.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.Adapter.ChildrenSongAdapter;
import belderex.jigaoer.Adapter.NewAdapter.ItemActionListener;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.MuisInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenSongFragment extends Fragment implements ItemActionListener {
    
    private static final int MSG_IMAGE_UPLOADED = 149020;

    /**
     * The what value of the message carrying a parsed List of MuisInfo from either load to
     * mHandler.
     */
    private static final int MSG_DISCOVER_DATA_LOAD = 149030;

    
	
	private ChildrenSongAdapter adapter;
	
	/**
	 * The same list object the adapter holds, so appending here is what the grid shows after
	 * notifyDataSetChanged.
	 */
	private List<MuisInfo> listData = new ArrayList<MuisInfo>();
    
    private ItemActionListener mListener = null;
    
    /**
     * "0" loads children music, "1" loads rhymes; null or any other value loads nothing.
     */
    private String flag;
    
    private View rootView = null;
    
    
    /**
     * Built without a Looper argument, so messages are handled on the thread that constructed the
     * fragment.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISCOVER_DATA_LOAD:
                	// Each message appends, so every onLoadMore call adds another copy of the
                	// server list rather than replacing it.
                	listData.addAll((List<MuisInfo>) msg.obj);
                	adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	// The view is kept across onCreateView calls, so initViews and its load run only once per
    	// fragment instance.
    	if(rootView == null){
    		rootView = inflater.inflate(R.layout.children_song_list, container, false);
    		initViews(rootView);
    	}
        return rootView;
    }
    
    private void initViews(View view) {
        GridView list = (GridView) view.findViewById(R.id.children_song_list);
        // getArguments() is null unless arguments were set, as newInstance does, and then this
        // line throws.
        flag = getArguments().getString("flag");
        list.setFocusable(false);
        adapter = new ChildrenSongAdapter(getActivity(), listData);
        list.setAdapter(adapter);
        onLoadMore();
    }
    
    public void onLoadMore() {
    	if(flag!=null){
    		if(flag.equals("0")){
    			YueDongHttpPost.getChildrenMusic( new YueDongHttpPostCallback() {
    				
    				@Override
    				public void callBack(String json) {
    					try {
							ServerAnswer answer = new ServerAnswer(json);
							JSONArray data = answer.getDataArray();
							List<MuisInfo> list = new ArrayList<MuisInfo>();
							// getString throws JSONException for any missing key, so one
							// incomplete item drops the whole batch and nothing is posted.
							for(int i=0;i<data.length();i++){
								JSONObject o = data.getJSONObject(i);
								MuisInfo info = new MuisInfo();
								info.setId(o.getString("id"));
								info.setCoverLarge(o.getString("coverLarge"));
								info.setCoverMiddle(o.getString("coverMiddle"));
								info.setCoverSmall(o.getString("coverSmall"));
								info.setIntro(o.getString("intro"));
								info.setTitle(o.getString("title"));
								info.setMusicNum(o.getString("musicNum"));
								info.setIs_classic(o.getString("is_classic"));
								info.setIsRecommend(o.getString("is_recommend"));
								info.setIs_child(o.getString("is_child"));
								info.setCreated(o.getString("created"));
								info.setShortIntro(o.getString("shortIntro"));
								info.setShortTitle(o.getString("shortTitle"));
								list.add(info);
							}
							// listData grows in mHandler, on the thread where the adapter is told.
							mHandler.obtainMessage(MSG_DISCOVER_DATA_LOAD, list).sendToTarget();
    					} catch (JSONException e) {
							e.printStackTrace();
						}
    				}
    			});
    		}else if(flag.equals("1")){
    			YueDongHttpPost.getRhyme(new YueDongHttpPostCallback() {
					
					@Override
					public void callBack(String json) {
						try {
							ServerAnswer answer = new ServerAnswer(json);
							JSONArray data = answer.getDataArray();
							List<MuisInfo> list = new ArrayList<MuisInfo>();
							for(int i=0;i<data.length();i++){
								JSONObject o = data.getJSONObject(i);
								MuisInfo info = new MuisInfo();
								info.setId(o.getString("id"));
								info.setCoverLarge(o.getString("coverLarge"));
								info.setCoverMiddle(o.getString("coverMiddle"));
								info.setCoverSmall(o.getString("coverSmall"));
								info.setIntro(o.getString("intro"));
								info.setTitle(o.getString("title"));
								info.setMusicNum(o.getString("musicNum"));
								info.setIs_classic(o.getString("is_classic"));
								info.setIsRecommend(o.getString("is_recommend"));
								info.setIs_child(o.getString("is_child"));
								info.setCreated(o.getString("created"));
								info.setShortIntro(o.getString("shortIntro"));
								info.setShortTitle(o.getString("shortTitle"));
								list.add(info);
							}
							mHandler.obtainMessage(MSG_DISCOVER_DATA_LOAD, list).sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
    		}
    	}
    }
    @Override
    public void onClickOrigin(int pos, int action, View v, String msgid) {
    }
    @Override
    public void onClickChild(int pos, int action, int value) {
    }
    
    /**
     * flag travels in the arguments bundle, which the framework restores when it re-creates the
     * fragment, rather than in a constructor parameter.
     */
    public static ChildrenSongFragment newInstance(String flag) {
    	ChildrenSongFragment displayFragment = new ChildrenSongFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        displayFragment.setArguments(args);
        return displayFragment;
    }
    
}
