/*
 * Shows problem-type groups, each as a section title above a grid of selectable types. Every group
 * list holds its title entry at index 0 and its selectable types after it. setFilter rebuilds the
 * shown groups from a second, unfiltered copy. A selection is stored in the shared activity state,
 * and then the whole list is redrawn so each grid is rebuilt with the current choice.
 */
package com.obderel.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.obderel.feedback.R;
import com.obderel.feedback.bean.ProblemType;
import com.obderel.feedback.uistate.SelectCategoryActivityState;
import com.obderel.feedback.util.OLogger;
import com.obderel.oui.sectiontitlebar.OSectionTitleBar;

import java.util.ArrayList;
import java.util.List;

public class CategoryArrayAdapter extends BaseAdapter {
    private static final String TAG = CategoryArrayAdapter.class.getSimpleName();
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * The filtered list read by getCount and getView; setFilter clears and refills it in place.
     */
    private List<List<ProblemType>> mProblemTypes;
    /**
     * Kept apart from mProblemTypes so each setFilter call starts again from all groups.
     */
    private final List<List<ProblemType>> mRawProblemTypes;
    private final CategorySelectedListener mItemClickListener;
    private final SelectCategoryActivityState mSelectCategoryActivityState;

    public CategoryArrayAdapter(Context context, SelectCategoryActivityState state, CategorySelectedListener itemClickListener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mSelectCategoryActivityState = state;
        mRawProblemTypes = ProblemType.allProblems();
        mProblemTypes = ProblemType.allProblems();
        // Wraps the caller's listener so the state update and redraw happen before the caller
        // hears of the selection.
        mItemClickListener = new CategorySelectedListener() {
            @Override
            public void onProblemTypeSelected(ProblemType problemType) {
                OLogger.d(TAG, "onProblemTypeSelected problemType: " + problemType);
                mSelectCategoryActivityState.setCurProblemType(problemType);
                notifyDataSetChanged();
                itemClickListener.onProblemTypeSelected(problemType);
            }
        };
    }

    @Override
    public int getCount() {
        return mProblemTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return mProblemTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<ProblemType> data = mProblemTypes.get(position);
        CategoryArrayViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.view_category_group, null);
            OSectionTitleBar headView = convertView.findViewById(R.id.group_name_text);
            GridView bodyView = convertView.findViewById(R.id.category_gird_view);
            // The listener is attached once per inflated row. It reads the item from whichever
            // adapter the grid holds at click time, so a recycled row reports the group it is
            // currently bound to.
            bodyView.setOnItemClickListener(((gridView, view, itemPosition, id) -> {
                ProblemType item = (ProblemType) bodyView.getAdapter().getItem(itemPosition);
                mItemClickListener.onProblemTypeSelected(item);
            }));
            viewHolder = new CategoryArrayViewHolder(headView, bodyView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryArrayViewHolder) convertView.getTag();
        }

        initView(data, viewHolder, position);

        return convertView;
    }

    private void initView(List<ProblemType> data, CategoryArrayViewHolder viewHolder, int position) {
        //head
        ProblemType head = data.get(0);
        viewHolder.headView.setTitleText(this.mContext.getString(head.rId));
        //body
        ArrayList<ProblemType> bodyDatas = new ArrayList<>();
        for (int i = 1; i < data.size(); i++) {
            bodyDatas.add(data.get(i));
        }
        // A new grid adapter is built on every bind and given the current selection from the
        // activity state.
        CategoryGirdAdapter bodyAdapter = new CategoryGirdAdapter(this.mContext, bodyDatas, viewHolder.bodyView, mSelectCategoryActivityState.getCurProblemType());
        viewHolder.bodyView.setAdapter(bodyAdapter);
        bodyAdapter.show();
    }

    public void setFilter(String filter) {
        // Matching is a case-insensitive substring test on the localized name of each non-title
        // type. For example, the filter "net" keeps a type named "Network" but not one named
        // "Wi-Fi". An empty filter keeps every type.
        String filterLowerCase = filter.toLowerCase();
        mProblemTypes.clear();
        for (List<ProblemType> data : mRawProblemTypes) {
            List<ProblemType> group = new ArrayList<>();
            for(int i = 0; i < data.size(); i++){
                ProblemType item = data.get(i);
                //第一个是标题，所以要保存下来
                if(i == 0){
                    group.add(item);
                }else {
                    if(mContext.getString(item.rId).toLowerCase().contains(filterLowerCase)) {
                        group.add(item);
                    }
                }
            }
            // A group stays only if at least one type matched, because size 1 means only the title
            // is left.
            if(group.size() > 1) {
                mProblemTypes.add(group);
            }
        }
        notifyDataSetChanged();
    }

    public interface CategorySelectedListener {
        void onProblemTypeSelected(ProblemType problemType);
    }

    private static class CategoryArrayViewHolder {
        OSectionTitleBar headView;
        GridView bodyView;

        CategoryArrayViewHolder(OSectionTitleBar headView, GridView bodyView) {
            this.headView = headView;
            this.bodyView = bodyView;
        }
    }
}
