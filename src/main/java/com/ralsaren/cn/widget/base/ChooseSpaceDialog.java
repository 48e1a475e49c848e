/*
 * Full-width, full-height popup that shows a file's image and name, a target space name and a
 * four-column grid of members, with cancel and OK buttons. Callers set these values through the
 * setters and then call initPopup. initPopup shows the popup in the center and only then binds the
 * stored values to the views. Setters called afterwards have no effect until bindData runs again.
 * OK reports back through the listener passed to the constructor.
 */
package com.ralsaren.cn.widget.base;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.library.util.ScreenUtil;
import com.ralsaren.cn.R;
import com.ralsaren.cn.bean.MemberBean;
import com.ralsaren.cn.ui.space.adapter.RememberAdapter;
import com.ralsaren.cn.utils.AppUtils;
import com.ralsaren.cn.utils.DensityUtils;
import com.ralsaren.cn.utils.ImageLoadUtils;
import com.ralsaren.cn.widget.GridRecycleDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择云盘的dialog
 */
public class ChooseSpaceDialog extends BasePopup {

    private TextView titleView;
    private ImageView fileImageView;
    private TextView fileNameView;
    private TextView spaceNameView;
    private ConstraintLayout filesLayout;
    private Button cancelButton;
    private Button okButton;
    private RecyclerView rememberList;
    /**
     * Owned copy of the members; setMembers replaces its contents rather than keeping the caller's
     * list.
     */
    private List<MemberBean> members = new ArrayList<>();
    private OnOkListener listener;
    private String imagePath;
    private String spaceName;
    private String fileName;
    private GridRecycleDivider gridRecycleDivider;



    public ChooseSpaceDialog(Activity activity, OnOkListener listener) {
        super(activity);
        this.listener = listener;
        View view = inflateView(R.layout.view_choose_space_dialog);
        titleView = (TextView) view.findViewById(R.id.tv_sales_file);
        fileImageView = (ImageView) view.findViewById(R.id.iv_sales_file_image);
        fileNameView = (TextView) view.findViewById(R.id.tv_sales_file_name);
        filesLayout = (ConstraintLayout) view.findViewById(R.id.constraint_files);
        spaceNameView = (TextView) view.findViewById(R.id.tv_space_name);
        rememberList = (RecyclerView) view.findViewById(R.id.rv_space_remember);
        cancelButton = (Button) view.findViewById(R.id.btn_sale_file_cancel);
        okButton = (Button) view.findViewById(R.id.btn_sale_file_ok);
        // Overrides BasePopup's default size of three quarters of the screen width by half its
        // height.
        setWidth(ScreenUtil.getScreenWidth(getActivity()));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

    }

    public void setMembers(List<MemberBean> members) {
        // Clearing first means each call replaces the list. Passing null makes addAll throw
        // NullPointerException after the old entries are already gone.
        this.members.clear();
        this.members.addAll(members);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void initPopup() {
        setAnimationStyle(R.style.Animation_Alpha_PopWindow);
        // Data is bound after the window is shown, and each call builds a new adapter.
        showAtCenter();
        bindData();
    }

    public void bindData() {
        // The image is loaded only when AppUtils reports the path as not empty; otherwise
        // fileImageView is left untouched.
        if (AppUtils.instance.isNotEmpty(imagePath)) {
            ImageLoadUtils.loadImage(imagePath, fileImageView, 5.0F);
        }
        fileNameView.setText(fileName);
        spaceNameView.setText(spaceName);

        RememberAdapter adapter = new RememberAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        rememberList.setLayoutManager(layoutManager);
        if (gridRecycleDivider != null) {
            rememberList.removeItemDecoration(gridRecycleDivider);
        }
        gridRecycleDivider = new GridRecycleDivider();
        gridRecycleDivider.setDividerHeight(DensityUtils.dp2px(getActivity(), 20));
        // The previous divider is removed before a new one is added, so the spacing does not
        // stack.
        rememberList.addItemDecoration(gridRecycleDivider);
        rememberList.setAdapter(adapter);

        cancelButton.setOnClickListener((View v) -> {
            dismiss();
        });

        // With no listener the OK button does nothing, not even dismiss. With a listener, the
        // popup closes before onOk is called.
        okButton.setOnClickListener((View v) -> {
            if (listener != null) {
                dismiss();
                listener.onOk();
            }
        });
        // The members are handed to the adapter last, after the layout manager, divider and
        // adapter are attached.
        adapter.setData(members, true);
    }


    /**
     * Callback for the OK button. It receives no values, so callers read getFileName, getSpaceName
     * or their own state.
     */
    public interface OnOkListener {
        void onOk();
    }
}
