/*
 * Shows a small drop-down list of two fixed bank card types anchored under a view. The constructor
 * inflates the list layout and sets a 185dp width. showBelow dims the activity window, shows the
 * popup, then builds the list through initPopup from loadBankModels. The dismiss listener restores
 * full window alpha.
 */
package com.ralsaren.cn.widget.base;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsaren.cn.R;
import com.ralsaren.cn.bean.BankModel;
import com.ralsaren.cn.ui.user.adapter.BankInfoListAdapter;
import com.ralsaren.cn.utils.DensityUtils;
import com.ralsaren.cn.widget.RecycleDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行信息选择器
 */
public class BankSelectDialog extends BasePopup {

    private RecyclerView bankList;
    private RecycleDivider recycleDivider;

    public BankSelectDialog(Activity context) {
        super(context);
        // inflateView also sets this layout as the popup content and measures it; the size set
        // below overrides BasePopup's default of three quarters of the screen width by half its
        // height.
        bankList = (RecyclerView) inflateView(R.layout.view_common_bank_dialog)
                .findViewById(R.id.rv_bank_info);
        setWidth(DensityUtils.dp2px(getActivity(), 185));
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);

        setOnDismissListener(() -> {
            setWindowAlpha(1);
        });

    }

    public void showBelow(View view) {
        setAnimationStyle(R.style.Animation_Alpha_PopWindow);
        setWindowAlpha(0.6f);
        // The offsets are in pixels, not dp: 20 to the right of and 40 below the anchor's
        // bottom-left corner.
        showAsDropDown(view, 20, 40);
        // The list is filled after showing; each call replaces the divider and sets a new adapter.
        initPopup();
    }

    public void initPopup() {

        BankInfoListAdapter adapter = new BankInfoListAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        bankList.setLayoutManager(linearLayoutManager);
        // Removing the previous divider keeps repeated showBelow calls from stacking divider
        // spacing.
        if (recycleDivider != null) {
            bankList.removeItemDecoration(recycleDivider);
        }
        recycleDivider = new RecycleDivider(getActivity());
        recycleDivider.setDividerColor(R.color.app_color_blue);
        recycleDivider.setDividerHeight(DensityUtils.dp2px(getActivity(), 1));
        bankList.addItemDecoration(recycleDivider);
        bankList.setAdapter(adapter);
        adapter.setData(loadBankModels());

    }

    /**
     * Builds a new list on each call, with one unchecked model per fixed name, in array order.
     */
    public List<BankModel> loadBankModels() {
        List<BankModel> bankModels = new ArrayList<>();
        String[] bankInfos = {"储蓄卡","信用卡"};
        for(String name : bankInfos) {
            BankModel bankModel = new BankModel();
            bankModel.setName(name);
            bankModel.setCheck(false);
            bankModels.add(bankModel);
        }
        return bankModels;
    }




}
