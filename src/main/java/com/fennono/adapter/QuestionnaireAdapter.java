/*
 * Renders a questionnaire as list rows, one per Ask, and records answers in two maps keyed by
 * question id, which callers read through the getters. getView reuses one ViewHolder per row view.
 * A choice question (type 1) gets a freshly built nested option list; its clicks update the
 * chosen-id set and redraw the whole list. Other types show an EditText whose per-holder
 * TextWatcher copies the text into the text map. The position of the last touched EditText is kept
 * so focus can return to it after a redraw.
 */
package com.fennono.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennono.R;
import com.fennono.model.Ask;
import com.fennono.util.ViewHeightUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Describe:问卷
 * ========================================
 */

public class QuestionnaireAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context context;
    private List<Ask> mList;
    /**
     * Row whose EditText was last touched, read from the EditText's tag; it is -1 before any
     * touch, and getView focuses only the row at this position.
     */
    private int mTouchItemPosition=-1;
    /**
     * Question id to the set of selected option ids; a single-choice question keeps at most one id
     * in its set.
     */
    private Map<Integer,HashSet<Integer>> checkedItems = new HashMap<>();//选项
    /**
     * Question id to the text last shown or typed in that row's EditText.
     */
    private Map<Integer,String> textAnswers = new HashMap<>();//文本内容

    public QuestionnaireAdapter(Context context, List<Ask> mList) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context=context;
        this.mList = mList;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Holder of the row being bound; it is shared across getView calls, so it is only valid within
     * the current call.
     */
    private ViewHolder mViewHolder;
    /**
     * Binds a row in a fixed order: point the holder's watcher at this position, set the title,
     * build the options or show the text box, restore the saved text, tag the EditText with the
     * position, then set focus.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.list_item_questionnaire, null);
            mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.textView);
            mViewHolder.mEditText = (EditText) convertView.findViewById(R.id.et_comment);
            mViewHolder.mListView = (ListView) convertView.findViewById(R.id.listView);

            // A scrollable EditText keeps vertical drags away from its scrolling ancestors until
            // the finger lifts; returning false keeps the normal EditText touch handling such as
            // cursor placement.
            mViewHolder.mEditText.setOnTouchListener((v, event) -> {
                // 解决ScrollView中嵌套EditText导致不能上下滚动的问题
                mTouchItemPosition = (Integer) v.getTag();
                if (v.getId() == R.id.et_comment) {
                    if (canVerticalScroll((EditText) v)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);// 禁止父类ScrollView拦截事件
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);// 打开父类ScrollView拦截事件
                        }
                    }
                }
                return false;
            });

            // 初始化文本监听器
            mViewHolder.mTextWatcher = new MyTextWatcher();

            mViewHolder.mEditText.addTextChangedListener(mViewHolder.mTextWatcher);
            // Must run before setText below, otherwise the watcher of a recycled view would store
            // this row's text under the question bound before.
            mViewHolder.updatePosition(position);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
            mViewHolder.updatePosition(position);
        }
        Ask ask= mList.get(position);


        mViewHolder.mTextView.setText(ask.getQ_title());

        if(ask.getType()==1){
            mViewHolder.mListView.setVisibility(View.VISIBLE);
            mViewHolder.mEditText.setVisibility(View.GONE);
            // A new option adapter is built on every bind, so each redraw reads the checked states
            // from checkedItems again.
            QuickAdapter<Ask.ItemsBean> childAdapter = new QuickAdapter<Ask.ItemsBean>(context,R.layout.activity_questionnaire_child) {
                @Override
                protected void convert(BaseAdapterHelper helper, Ask.ItemsBean item) {
                    CheckBox cb = helper.getView(R.id.checkbox);
                    RadioButton rb = helper.getView(R.id.radio);

                        // With no entry the set stays empty, so nothing is checked until the first
                        // click.
                        HashSet<Integer> hashSet=new HashSet<>();
                        if (checkedItems.get(item.getQid())!=null){
                            hashSet=checkedItems.get(item.getQid());
                        }
                        if (ask.getIs_multiple()==1){
                            cb.setVisibility(View.VISIBLE);
                            cb.setText(item.getItem_title());
                            rb.setVisibility(View.GONE);
                            cb.setChecked(hashSet.contains(item.getItem_id()));
                        }else{
                            rb.setVisibility(View.VISIBLE);
                            rb.setText(item.getItem_title());
                            cb.setVisibility(View.GONE);
                            rb.setChecked(hashSet.contains(item.getItem_id()));
                        }

                }
            };

            childAdapter.addAll(ask.getItems());
            mViewHolder.mListView.setAdapter(childAdapter);

            ViewHeightUtils.setListViewHeightBasedOnChildren(mViewHolder.mListView);
            // Multiple choice toggles the clicked id, e.g. {3} then 5 gives {3,5} and 3 again
            // gives {5}; single choice replaces the set, e.g. {3} then 5 gives {5}, and clicking
            // the selected option keeps it selected.
            mViewHolder.mListView.setOnItemClickListener((parent1, view, position1, id) -> {
                Ask.ItemsBean item=childAdapter.getItem(position1);
                if (item!=null){
                    HashSet<Integer> hashSet=new HashSet<>();
                    if (checkedItems.get(item.getQid())!=null){
                        hashSet=checkedItems.get(item.getQid());
                    }
                    if (ask.getIs_multiple()==1){
                        if (hashSet.contains(item.getItem_id())){
                            hashSet.remove(item.getItem_id());
                        }else{
                            hashSet.add(item.getItem_id());
                        }
                    }else{
                        if (!hashSet.contains(item.getItem_id())){
                            hashSet.clear();
                            hashSet.add(item.getItem_id());
                        }
                    }

                    // Storing the set covers the case where it was just created;
                    // notifyDataSetChanged then rebinds every row so the buttons show the new
                    // state.
                    checkedItems.put(ask.getQid(),hashSet);
                    notifyDataSetChanged();
                }
            });
        }else{
            mViewHolder.mListView.setVisibility(View.GONE);
            mViewHolder.mEditText.setVisibility(View.VISIBLE);
        }
        // setText fires the watcher, already pointed at this position, so the text is written back
        // under the same question id; with no saved text it stores an empty string, also for
        // choice questions whose EditText is hidden.
        mViewHolder.mEditText.setText(textAnswers.get(ask.getQid()));
        // The touch listener reads this tag to learn which row was touched.
        mViewHolder.mEditText.setTag(position);

        // 处理输入框焦点的获取和失去
        if (mTouchItemPosition == position) {
            // Restores focus to the touched row after a redraw and puts the cursor at the end;
            // every other row drops focus so a recycled view does not keep it.
            mViewHolder.mEditText.requestFocus();
            mViewHolder.mEditText.setSelection(mViewHolder.mEditText.getText().length());
        } else {
            mViewHolder.mEditText.clearFocus();
        }

        return convertView;
    }


    /*
     *
    * 判断此edittext是否可以滚动
    */
    private boolean canVerticalScroll(EditText editText) {
        // Example: layout height 300, view height 200 and paddings 10 and 10 give an extent of 180
        // and a difference of 120, so at scrollY 0 the check 0 < 119 returns true. A difference of
        // 0 returns false, and so does short text (negative difference) at scrollY 0.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }


    /**
     * Returns the adapter's own map, so later selections show up in what the caller holds.
     */
    public Map<Integer, HashSet<Integer>> getCheckedItems() {
        return checkedItems;
    }

    public Map<Integer, String> getTextAnswers() {
        return textAnswers;
    }

    /**
     * 存放输入的内容
     */
    class MyTextWatcher implements TextWatcher {
        /**
         * Row whose question receives the text; it is reassigned through the ViewHolder whenever
         * the view is reused.
         */
        private int mPosition;

        public void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 更新数据
            Ask ask =mList.get(mPosition);
            // Overwrites any earlier answer for the question, so the map holds only the latest
            // text.
            textAnswers.put(ask.getQid(),s.toString());
        }
    }

    /**
     * 优化listview
     */
    static final class ViewHolder {
        TextView mTextView;
        EditText mEditText;
        MyTextWatcher mTextWatcher;
        ListView mListView;

        // 更新position
        public void updatePosition(int position) {
            // Each holder has its own watcher, so updating the holder retargets the listener on
            // that row's EditText.
            mTextWatcher.updatePosition(position);
        }
    }
}
