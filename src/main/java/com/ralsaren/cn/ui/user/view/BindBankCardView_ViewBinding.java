/*
 * Assigns every BindBankCardView field from a source view in the constructor and clears the same
 * fields in unbind. Each lookup goes through ButterKnife's findRequiredViewAsType, so a missing id
 * or a view of a different class throws, naming the field in the message. The imported R is the
 * base library's, so only the title bar uses the short form; the other twenty ids are written with
 * the app's fully qualified R. unbind works once: it nulls target before clearing the fields, and
 * a second call throws IllegalStateException.
 */
package com.ralsaren.cn.ui.user.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.library.R;
import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.widget.CommonEdittext;
import com.ralsaren.cn.widget.CommonGetCodeEdittext;
import com.ralsaren.cn.widget.FormatPhoneNumTextView;

public class BindBankCardView_ViewBinding implements Unbinder {
    /**
     * Set from construction until unbind; null means the bindings are already cleared.
     */
    private BindBankCardView target;

    @UiThread
    public BindBankCardView_ViewBinding(BindBankCardView target, View source) {
        // Stored before the lookups so that unbind can later reach the same object.
        this.target = target;

        // The short R here is the base library's because of the import, and the view must be a
        // TitleBarLayout.
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.custom_title_bar, "field 'titleBarLayout'", TitleBarLayout.class);
        // From here on the ids use the app's R, spelled out because the short name refers to the
        // library's R. Using the wrong R would look up a different id.
        target.btnNextStep = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.btn_next_step, "field 'btnNextStep'", TextView.class);
        target.tvFirstBankCardPrompt = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.tv_first_bank_card_prompt, "field 'tvFirstBankCardPrompt'", TextView.class);
        target.tvFirstCardholderWord = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.tv_first_cardholder_word, "field 'tvFirstCardholderWord'", TextView.class);
        target.editFirstCardholderName = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.edit_first_cardholder_name, "field 'editFirstCardholderName'", CommonEdittext.class);
        target.tvFirstCardNumber = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.tv_first_card_number, "field 'tvFirstCardNumber'", TextView.class);
        target.editFirstInputCardNumber = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.edit_first_input_card_number, "field 'editFirstInputCardNumber'", CommonEdittext.class);
        target.tvSecondBankCardPrompt = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.tv_second_bank_card_prompt, "field 'tvSecondBankCardPrompt'", TextView.class);
        target.tvSecondCardholderWord = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.tv_second_cardholder_word, "field 'tvSecondCardholderWord'", TextView.class);
        target.tvSecondChooseBank = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.tv_second_choose_bank, "field 'tvSecondChooseBank'", TextView.class);
        target.tvSecondCardTypeWord = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.tv_second_card_type_word, "field 'tvSecondCardTypeWord'", TextView.class);
        target.tvSecondChooseCardType = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.tv_second_choose_card_type, "field 'tvSecondChooseCardType'", TextView.class);
        target.tvSecondPhoneWord = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.tv_second_phone_word, "field 'tvSecondPhoneWord'", TextView.class);
        target.edtSecondInputPhoneNumber = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.edt_second_input_phone_number, "field 'edtSecondInputPhoneNumber'", CommonEdittext.class);
        // The layout must use a CheckBox at this id, or the typed lookup throws.
        target.cbSecondAgreeProtocol = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.cb_second_agree_protocol, "field 'cbSecondAgreeProtocol'", CheckBox.class);
        target.tvSecondProtocol = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.tv_second_protocol, "field 'tvSecondProtocol'", TextView.class);
        target.tvThirdReceivingCodePhone = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.tv_third_receiving_code_phone, "field 'tvThirdReceivingCodePhone'", FormatPhoneNumTextView.class);
        target.commonGetCode = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.common_get_code, "field 'commonGetCode'", CommonGetCodeEdittext.class);
        // The three group containers are bound last, each as a ConstraintLayout.
        target.layoutBindBankCardFirst = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.layout_bind_bank_card_first, "field 'layoutBindBankCardFirst'", ConstraintLayout.class);
        target.layoutBindBankCardSecond = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.layout_bind_bank_card_second, "field 'layoutBindBankCardSecond'", ConstraintLayout.class);
        target.layoutBindBankCardThird = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.layout_bind_bank_card_third, "field 'layoutBindBankCardThird'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindBankCardView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any repeated call fail at the check above.
        this.target = null;

        // Every field assigned in the constructor is nulled here. A new field added to
        // BindBankCardView needs a line in both places.
        target.titleBarLayout = null;
        target.btnNextStep = null;
        target.tvFirstBankCardPrompt = null;
        target.tvFirstCardholderWord = null;
        target.editFirstCardholderName = null;
        target.tvFirstCardNumber = null;
        target.editFirstInputCardNumber = null;
        target.tvSecondBankCardPrompt = null;
        target.tvSecondCardholderWord = null;
        target.tvSecondChooseBank = null;
        target.tvSecondCardTypeWord = null;
        target.tvSecondChooseCardType = null;
        target.tvSecondPhoneWord = null;
        target.edtSecondInputPhoneNumber = null;
        target.cbSecondAgreeProtocol = null;
        target.tvSecondProtocol = null;
        target.tvThirdReceivingCodePhone = null;
        target.commonGetCode = null;
        target.layoutBindBankCardFirst = null;
        target.layoutBindBankCardSecond = null;
        target.layoutBindBankCardThird = null;
    }
}
