/*
 * Backs an editable list of stock entries. Each row shows a name and code, a checkbox, a
 * move-to-top button and a warning button. Check state is kept in two places that must agree:
 * isCheckMap, keyed by row position, decides what each recycled checkbox shows, and the service's
 * selected-delete list holds the beans themselves. Row clicks and putToCheckMap update both at
 * once. Moving a row to the top reorders the adapter, then asks the activity's drag-sort list and
 * the service to follow, and rebuilds isCheckMap from the service list.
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
import com.jalvirex.android.quotation.activities.EditOptionalActivity;
import com.jalvirex.aqf.bean.OptionalBean;
import com.jalvirex.aqf.services.EditOptionalServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EditOptionalAdapter extends ArrayAdapter<OptionalBean> {

    private EditOptionalActivity mEditZXGActivity;

    private EditOptionalServiceImpl mEditOptionalService;

    private int mResourceId;

    private LayoutInflater mInflater;

    /**
     * Maps row position to checked flag; the constructor seeds each initial position with false,
     * and getView adds false for any position it has not recorded yet.
     */
    HashMap<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    public EditOptionalAdapter(EditOptionalActivity editZXGActivity,
            EditOptionalServiceImpl service, int resource,
            ArrayList<OptionalBean> optionalList) {
        super(editZXGActivity, resource, optionalList);
        mInflater = LayoutInflater.from(editZXGActivity);
        mResourceId = resource;
        mEditZXGActivity = editZXGActivity;
        mEditOptionalService = service;
        // Runs after super so getCount already reflects the list passed in; an empty list leaves
        // the map empty.
        notcheckall();
    }

    private void notcheckall() {
        for (int i = 0; i < getCount(); i++) {
            isCheckMap.put(i, false);
        }
    }

    public Context getContext() {
        return super.getContext();
    }

    public int getCount() {
        return super.getCount();
    }

    public OptionalBean getItem(int position) {
        return super.getItem(position);
    }

    public void insert(OptionalBean object, int index) {
        super.insert(object, index);
    }

    public void remove(OptionalBean object) {
        super.remove(object);
    }

    public int getPosition(OptionalBean item) {
        return super.getPosition(item);
    }

    /**
     * Reuses the ViewHolder stored in a recycled row's tag, then rebinds every listener with this
     * call's position and bean; otherwise a recycled row would act on the item it showed last.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(mResourceId, null);
            holder.mDrag = (ImageView) convertView.findViewById(R.id.iv_drag);
            holder.mName = (TextView) convertView
                    .findViewById(R.id.tv_stock_name);
            holder.mCode = (TextView) convertView
                    .findViewById(R.id.tv_stock_code);
            holder.mSetTop = (ImageView) convertView
                    .findViewById(R.id.iv_set_top);
            holder.mCheckBox = (CheckBox) convertView
                    .findViewById(R.id.cb_check);
            holder.mWarn = (ImageView) convertView
                    .findViewById(R.id.iv_set_warn);
            holder.mCheckHotArea = (RelativeLayout) convertView
                    .findViewById(R.id.rela_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OptionalBean optionalBean = getItem(position);
        setWarn(holder, optionalBean);

        final ViewHolder finalHolder = holder;
        // The hot area, not the checkbox itself, toggles the state: it flips the checkbox and
        // writes the new value to both isCheckMap and the service list, so the two stay matched.
        holder.mCheckHotArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (finalHolder.mCheckBox.isChecked()) {
                    finalHolder.mCheckBox
                            .setChecked(finalHolder.mCheckBox.isChecked() ? false
                                    : true);
                    isCheckMap.put(position, false);
                    mEditOptionalService.reMoveSelectedDeleteList(optionalBean);
                } else {
                    finalHolder.mCheckBox.setChecked(finalHolder.mCheckBox
                            .isChecked() ? false : true);
                    isCheckMap.put(position, true);
                    mEditOptionalService.addSelectedDeleteList(optionalBean);
                }
            }
        });

        // Restores the checkbox from isCheckMap so a recycled view does not keep the previous
        // row's tick; a position not yet known is recorded as unchecked.
        if (isCheckMap != null && isCheckMap.containsKey(position)) {
            holder.mCheckBox.setChecked(isCheckMap.get(position));
        } else {
            isCheckMap.put(position, false);
            holder.mCheckBox.setChecked(false);
        }
        holder.mName.setText(optionalBean.getName());
        holder.mCode.setText(optionalBean.getCode());

        // 置顶
        holder.mSetTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ToastUtils.Toast(mEditZXGActivity,
                        optionalBean.getName() + "置顶成功");
                // Remove then insert at 0 shifts every row that was above this one down by one,
                // e.g. moving position 3 turns old rows 0..2 into 1..3; moveCheckState and
                // updateCheckMap realign check state with that new order.
                remove(optionalBean);
                insert(optionalBean, 0);
                mEditZXGActivity.getDragSortListView().moveCheckState(position,
                        0);
                mEditOptionalService.updateSortValue();
                updateCheckMap();
            }
        });

        holder.mWarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mEditZXGActivity,
                        EarlyWarnActivity.class);
                intent.putExtra("stockName", optionalBean.getName());
                intent.putExtra("stockCode", optionalBean.getCode());
                intent.putExtra("stockMarket", optionalBean.getMarket());
                intent.putExtra("type", optionalBean.getType() + "");
                mEditZXGActivity.startActivity(intent);
            }
        });

        return convertView;
    }

    public final class ViewHolder {
        public RelativeLayout mCheckHotArea;
        public ImageView mDrag;
        public TextView mName;
        public TextView mCode;
        public ImageView mSetTop;
        public CheckBox mCheckBox;
        public ImageView mWarn;

        ViewHolder() {
        }
    }

    /**
     * Sets every position already in isCheckMap to ischecked and adds or removes the matching bean
     * in the service list, giving select-all and clear-all; positions never recorded are not
     * touched, then the list is redrawn.
     */
    public void putToCheckMap(boolean ischecked) {
        if (isCheckMap != null) {
            Iterator iter = isCheckMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                isCheckMap.put((Integer) entry.getKey(), ischecked);
                if (ischecked) {
                    if (mEditOptionalService != null) {
                        mEditOptionalService
                                .addSelectedDeleteList(getItem((Integer) entry
                                        .getKey()));
                    }
                } else {
                    if (mEditOptionalService != null) {
                        mEditOptionalService
                                .reMoveSelectedDeleteList(getItem((Integer) entry
                                        .getKey()));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the service's selected list, or null when the adapter was built without a service.
     */
    public ArrayList<OptionalBean> getOptionalList() {
        if (mEditOptionalService != null) {
            return mEditOptionalService.getSelectedDeleteList();
        }
        return null;
    }

    // 根据配置显示或隐藏预警按钮
    public void setWarn(ViewHolder viewHolder, OptionalBean optionalBean) {
        if (!QuotationConfigUtils.getConfigValue("IS_WARN")
                .equals("false")) {
            viewHolder.mWarn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mWarn.setVisibility(View.GONE);
        }
    }

    // 刷新checkedMap
    public void updateCheckMap() {
        isCheckMap.clear();
        int count = super.getCount();
        for (int i = 0; i < count; i++) {
            boolean isChecked = false;
            for (OptionalBean optionalBean : mEditOptionalService
                    .getSelectedDeleteList()) {
                if (optionalBean.getCode().equals(getItem(i).getCode())) {
                    isCheckMap.put(i, true);
                    isChecked = true;
                    break;
                }
            }
            if (!isChecked) {
                isCheckMap.put(i, false);
            }
        }
    }

    /**
     * Returns the field itself, so a caller's changes to the map affect what getView shows next.
     */
    public HashMap<Integer, Boolean> getIsCheckMap() {
        return isCheckMap;
    }
}
