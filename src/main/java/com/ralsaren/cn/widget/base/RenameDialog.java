/*
 * Centered popup for entering a new name, with clear, cancel and confirm controls. The constructor
 * dims the activity to 30% alpha and requests the soft keyboard. Callers then set text through
 * setName, setHint and setMessage and call initPopup, which shows the window, wires the buttons
 * and preselects the name. setName must come before initPopup for the preselection to see the
 * text. Confirm rejects blank input, asks for confirmation when the extension after the last dot
 * changes, and passes the trimmed name to the listener.
 */
package com.ralsaren.cn.widget.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.library.util.InputMethodHelper;
import com.base.library.util.ScreenUtil;
import com.base.library.util.ToastUtil;
import com.ralsaren.cn.R;
import com.ralsaren.cn.common.CommonDialog;
import com.ralsaren.cn.utils.AppUtils;

/**
 * 重命名dialog
 */
public class RenameDialog extends BasePopup {

    public TextView messageView;
    public EditText nameEdit;
    public ImageView clearView;

    public TextView cancelView, confirmView;
    private OnConfirmListener listener;
    /**
     * The name given to setName, kept so that confirm can compare its extension with the edited
     * one.
     */
    private String originalName;

    public void setOnButtonClickListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public RenameDialog(Activity context) {
        super(context);

        View view = inflateView(R.layout.view_app_common_modify_dialog);

        cancelView = (TextView) view.findViewById(R.id.tv_app_common_rename_cancel);
        confirmView = (TextView) view.findViewById(R.id.tv_rename_confirm);
        nameEdit = (EditText) view.findViewById(R.id.edt_modify_name);
        clearView = (ImageView) view.findViewById(R.id.btn_rename_clear);
        messageView = (TextView) view.findViewById(R.id.tv_modify_dialog_message);

        setWindowAlpha(0.3f);
        setWidth((int) (ScreenUtil.getScreenWidth(getActivity()) * 0.75));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        InputMethodHelper.showSoftInput(nameEdit,getActivity());
        nameEdit.requestFocus();
    }

    public void initPopup() {
        setAnimationStyle(R.style.Animation_Alpha_PopWindow);
        showAtCenter();
        initListeners();
    }

    @Override
    public void setMessage(String message) {
        // Unlike the base class, this writes the text straight to the message view rather than to
        // a field.
        this.messageView.setText(message);
    }

    public void setHint(String hint) {
        nameEdit.setHint(hint);
    }

    public void setName(String name) {
        this.originalName = name;
        nameEdit.setText(name);
    }

    public void initListeners() {
        clearView.setOnClickListener((View v) -> {
            nameEdit.setText("");
        });

        cancelView.setOnClickListener((View v) -> {
            dismiss();
        });

        confirmView.setOnClickListener((View v) -> {
            if (listener != null) {
                String newName = nameEdit.getText().toString();

                if (newName.isEmpty() || newName.trim().isEmpty()) {
                    ToastUtil.showStyledToast(getActivity(), getActivity().getString(R.string.folder_name_not_empty)
                    );
                    return;
                }

                // The extension includes the dot. An original of "report.pdf" and a new name of
                // "report.txt" give ".pdf" against ".txt", so the confirmation dialog opens. A new
                // name without a dot compares against null and also opens it. Originals without a
                // dot skip the check.
                if (AppUtils.instance.isNotEmpty(originalName) &&
                        originalName.contains(".") &&
                        !originalName.substring(originalName.lastIndexOf(".")).equals(newName.contains(".") ? newName.substring(newName.lastIndexOf(".")) : null)) {
                    String content = getActivity().getString(R.string.text_file_type_no_use);
                    new CommonDialog().show(getActivity(), null, content, getActivity().getString(R.string.cancel), getActivity().getString(R.string.ok), new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onPositiveClick() {
                            dismiss();
                            // Only the positive button closes the rename popup; the negative one
                            // leaves it open for editing.
                            listener.onConfirm(newName.trim());

                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    }, 0, 0);
                    return;
                }

                dismiss();
                listener.onConfirm(newName.trim());
            }
        });


        // Names without a dot are fully selected. For a name with a dot, only the part before the
        // last dot is selected: "photo.jpg" selects indexes 0 to 5, which is "photo".
        String name = nameEdit.getText().toString();
        if (AppUtils.instance.isNotEmpty(name)) {
            if(!name.contains(".")){
                //文件夹
                nameEdit.setSelection(0, name.length());
                nameEdit.requestFocus();
            }else {
                int index = nameEdit.getText().toString().lastIndexOf(".");
                nameEdit.setSelection(0, index);
                nameEdit.requestFocus();
            }
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden and the alpha restored before the window closes; the cancel and
        // confirm paths in this class all go through this override.
        InputMethodHelper.hideSoftInput(nameEdit,getActivity());
        setWindowAlpha(1f);
        super.dismiss();
    }

    public interface OnConfirmListener {
        void onConfirm(String name);
    }

}
