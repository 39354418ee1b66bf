/*
 * onCreate sets up the list and requests the first page. parseResult, overridden from
 * BaseActivity, receives the data as a JSON array string and turns each notice into a row of the
 * shared list.
 */
package com.fennono.ui.profile;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fennono.R;
import com.fennono.http.API;
import com.fennono.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息: the first page of the user's notices, newest first as the server sends them. Each notice
 * shows its title, then its content and time.
 */
public class MessageActivity extends BaseActivity {

    private List<Map<String, String>> mList = new ArrayList<>();
    private SimpleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitle("消息");
        // Each row's title key goes to the first line of the two-line item and its content key to
        // the second.
        mAdapter = new SimpleAdapter(this, mList, android.R.layout.simple_list_item_2,
                new String[]{"title", "content"}, new int[]{android.R.id.text1, android.R.id.text2});
        ((ListView) findViewById(R.id.lv_message)).setAdapter(mAdapter);
        onBaseLoading();
        setDefaultText("暂无消息");
        Map<String, Object> params = new HashMap<>();
        // Only page 1 is requested; nothing here asks for further pages.
        params.put("pageNo", 1);
        onListRefresh(API.getNoticeAll, params);
    }

    @Override
    protected void parseResult(String result, Map<String, Object> param) {
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject notice = array.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                row.put("title", notice.getString("title"));
                // Content and time share the second line: content "发货" and time "10:00" show as
                // two lines under the title.
                row.put("content", notice.getString("content") + "\n" + notice.getString("time"));
                mList.add(row);
            }
            // The adapter reads mList itself, so one notify after the loop redraws all the
            // appended rows.
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // getString throws when a notice lacks title, content or time, and the constructor
            // throws when the string is not an array.
            onError();
        }
    }
}
