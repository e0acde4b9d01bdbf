/*
 * Loads a list of articles from the server into a ListView. onCreateView binds a NewAdapter to
 * listData and calls getParentingkits. The callback parses each entry of the data array into a
 * NewInfo and hands the finished list to mHandler. mHandler replaces the contents of listData and
 * refreshes the adapter, on the thread the Handler was created on rather than the callback's
 * thread.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.Adapter.NewAdapter;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.NewInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 育儿资讯列表（Parentingkits 第一页），点一条进入 ContentDetails
 */
public class oneFragment extends Fragment {
    /**
     * The what code that marks the load message; its value only has to differ from any other what
     * sent to mHandler.
     */
    private static final int MSG_DATA_LOAD = 146010;
    private NewAdapter adapter;
    /**
     * Given to NewAdapter in onCreateView. The handler clears and refills this list instead of
     * assigning a new one, so the reference given to the adapter stays valid.
     */
    private List<NewInfo> listData = new ArrayList<NewInfo>();

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The list change and notifyDataSetChanged both happen here, on the handler's thread,
            // and never on the network callback's thread.
            if (msg.what == MSG_DATA_LOAD) {
                listData.clear();
                listData.addAll((List<NewInfo>) msg.obj);
                adapter.notifyDataSetChanged();
            }
            // Returning false lets the Handler's own handleMessage run as well; a plain Handler's
            // version does nothing.
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_news_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.layout_news_list);
        adapter = new NewAdapter(getActivity(), listData);
        listView.setAdapter(adapter);
        loadData();
        return view;
    }

    private void loadData() {
        YueDongHttpPost.getParentingkits(new YueDongHttpPostCallback() {
            @Override
            public void callBack(String json) {
                try {
                    ServerAnswer answer = new ServerAnswer(json);
                    // A result other than 1 leaves the current list as it is.
                    if (answer.result != 1) {
                        return;
                    }
                    JSONArray data = answer.getDataArray();
                    List<NewInfo> list = new ArrayList<NewInfo>();
                    for (int i = 0; i < data.length(); i++) {
                        // getString throws if id, title, created or content is missing, which
                        // drops the whole batch; only img is optional and defaults to "".
                        JSONObject o = data.getJSONObject(i);
                        NewInfo info = new NewInfo();
                        info.setId(o.getString("id"));
                        info.setTitle(o.getString("title"));
                        info.setCreated(o.getString("created"));
                        info.setContent(o.getString("content"));
                        info.setImg(o.optString("img", ""));
                        list.add(info);
                    }
                    // The finished list travels as the message's obj, and handleMessage casts it
                    // back to List<NewInfo>.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_LOAD, list));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
