/*
 * Backs an edit screen for a list of OptionalBean items, where each row can be ticked for
 * deletion, moved to the top, or opened in EarlyWarnActivity. Tick state is kept in two places
 * that must agree: isCheckMap, keyed by row position, drives the check boxes, and the
 * selected-delete list inside EditOptionalServiceImpl holds the chosen beans. Row clicks and
 * putToCheckMap update both together. After a row moves to the top, updateCheckMap rebuilds the
 * map from the service list by code, because positions have shifted.
 */
package com.jalvirex.android.quotation.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.android.quotation.R;
import com.jalvirex.android.quotation.activities.EarlyWarnActivity;
import com.jalvirex.android.quotation.fragments.OptionalFragment;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.services.EditOptionalServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditOptionOptionalAdapter extends ArrayAdapter<OptionalBean> {

    /**
     * Maps a row position to its tick state; a position missing from the map is added as false
     * when its row is first bound.
     */
    HashMap<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    private LayoutInflater mInflater;
    private int mResourceId;
    private OptionalFragment mOptionalFragment;
	private EditOptionalServiceImpl mEditOptionalService;

	public EditOptionOptionalAdapter(OptionalFragment optionalFragment,EditOptionalServiceImpl mEditOptionalService,
                                     int viewResourceId, ArrayList<OptionalBean> mOptionalList) {
        super(optionalFragment.getActivity(), viewResourceId, mOptionalList);
        mInflater = LayoutInflater.from(optionalFragment.getActivity());
        mResourceId = viewResourceId;
        mOptionalFragment = optionalFragment;
        this.mEditOptionalService = mEditOptionalService;
        // Runs after super, so getCount already covers the list passed in and every row starts
        // unticked.
        notcheckall();
    }

    private void notcheckall(){
        for (int i = 0; i < this.getCount(); i++) {
            isCheckMap.put(i, false);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(mResourceId, null);
            viewHolder.mDrag = (ImageView) convertView.findViewById(R.id.iv_drag);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.tv_stock_name);
            viewHolder.mCode = (TextView) convertView.findViewById(R.id.tv_stock_code);
            viewHolder.mSetTop = (ImageView) convertView.findViewById(R.id.iv_set_top);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            viewHolder.mWarn = (ImageView) convertView.findViewById(R.id.iv_set_warn);
            viewHolder.mCheckHotArea = (RelativeLayout) convertView.findViewById(R.id.rela_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OptionalBean optionalBean = getItem(position);
        setWarn(viewHolder,optionalBean);
        final ViewHolder finalHolder = viewHolder;
        // Listeners are set again on every bind so that a recycled view acts on the current
        // position and bean, not the ones it was first created for.
        viewHolder.mCheckHotArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches flip the box: the checked branch unticks it and drops the bean
                // from the delete list, the other ticks it and adds the bean.
                if (finalHolder.mCheckBox.isChecked() == true) {
                    finalHolder.mCheckBox.setChecked(finalHolder.mCheckBox.isChecked()?false:true);
                    isCheckMap.put(position, false);
                    mEditOptionalService.reMoveSelectedDeleteList(optionalBean);
                } else {
                    finalHolder.mCheckBox.setChecked(finalHolder.mCheckBox.isChecked()?false:true);
                    isCheckMap.put(position, true);
                    mEditOptionalService.addSelectedDeleteList(optionalBean);
                }
            }
        });
        // Recycled check boxes keep their last state, so each bind restores the state from the
        // map.
        if (isCheckMap != null && isCheckMap.containsKey(position)) {
            viewHolder.mCheckBox.setChecked(isCheckMap.get(position));
        } else {
            isCheckMap.put(position, false);
            viewHolder.mCheckBox.setChecked(false);
        }

        viewHolder.mName.setText(optionalBean.getName());
        viewHolder.mCode.setText(optionalBean.getCode());

        viewHolder.mSetTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.Toast(mOptionalFragment.getActivity(), optionalBean.getName() + "置顶成功");
                // Removing and then inserting at 0 moves the bean to the top; clicking row 3, for
                // example, shifts rows 0 to 2 down by one. The drag list's check state is moved
                // the same way, the service renumbers sort values, and the map is rebuilt because
                // its position keys are now out of date.
                remove(optionalBean);
                insert(optionalBean, 0);
                mOptionalFragment.getDragSortListView().moveCheckState(position, 0);
                mEditOptionalService.updateSortValue();
                updateCheckMap();
            }
        });

        viewHolder.mWarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bean's name, code, market and type, with the type turned into a
                // string.
                Intent warn = new Intent(mOptionalFragment.getActivity(),EarlyWarnActivity.class);
                warn.putExtra("stockName", optionalBean.getName());
                warn.putExtra("stockCode",optionalBean.getCode());
                warn.putExtra("stockMarket",optionalBean.getMarket());
                warn.putExtra("type",optionalBean.getType() + "");
                mOptionalFragment.getActivity().startActivity(warn);
            }
        });
        return convertView;
    }

    /**
     * 设置所有CheckBox的选中状态
     */
    public void putToCheckMap(boolean ischecked){
        if(isCheckMap != null){
            // Only positions already in the map are set, which are the rows present when the
            // constructor, updateCheckMap or a bind last filled it. Replacing the value of an
            // existing key does not change the map's structure during the loop.
            for (Map.Entry<Integer, Boolean> entry : isCheckMap.entrySet()) {
                isCheckMap.put(entry.getKey(), ischecked);
                if (ischecked) {
                    if(mEditOptionalService != null){
                    	mEditOptionalService.addSelectedDeleteList(this.getItem(entry.getKey()));
                    }
                } else {
                    if(mEditOptionalService != null){
                    	mEditOptionalService.reMoveSelectedDeleteList(this.getItem(entry.getKey()));
                    }
                }
            }
        }
        // Redraws the rows so the check boxes show the new map values.
        notifyDataSetChanged();
    }

    public final class ViewHolder {
        public ImageView mDrag;
        public CheckBox mCheckBox;
        public TextView mName;
        public TextView mCode;
        public ImageView mSetTop;
        public ImageView mWarn;
        public RelativeLayout mCheckHotArea;
    }

    /**
     * 获取删除集合
     */
    public ArrayList<OptionalBean> getOptionalList() {
       // Returns null when the adapter was built without a service.
       return (mEditOptionalService != null) ? mEditOptionalService.getSelectedDeleteList() : null;
    }

    public void setWarn(ViewHolder viewHolder,OptionalBean optionalBean) {
        // The warn icon shows unless the config value is exactly "false"; INVISIBLE keeps its
        // space so row layout stays the same.
        if (!QuotationConfigUtils.getConfigValue("IS_WARN").equals("false")) {
            viewHolder.mWarn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mWarn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 用来设置初始化ischeckMap
     */
    public void updateCheckMap(){
        // Rebuilds the map from scratch. A position is ticked only if some bean in the service's
        // delete list has the same code: if that list holds code X and X is now at row 0, only key
        // 0 becomes true. Each row scans the whole delete list.
        isCheckMap.clear();
        int count = super.getCount();
        for(int i = 0; i < count; i++){
        	boolean isFind = false;
        	for(OptionalBean item : mEditOptionalService.getSelectedDeleteList()) {
        		if (item.getCode().equals(this.getItem(i).getCode())) {
        			isCheckMap.put(i, true);
        			isFind = true;
        			break;
        		}
        	}
        	if (!isFind) {
        		isCheckMap.put(i, false);
        	}
        }
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public OptionalBean getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public void insert(OptionalBean object, int index) {
        super.insert(object, index);
    }

    @Override
    public void remove(OptionalBean object) {
        super.remove(object);
    }

    @Override
    public int getPosition(OptionalBean item) {
        return super.getPosition(item);
    }

    public HashMap<Integer, Boolean> getIsCheckMap(){
        return isCheckMap;
    }

}
