/*
 * Declares the views of the layout returned by getLayoutID, which ButterKnife fills through the
 * @BindView annotations, and exposes them through getters. The fields fall into three groups, each
 * with its own ConstraintLayout container: cardholder name and card number inputs; bank and card
 * type choices with a phone input and a protocol checkbox; and a phone display with a code entry
 * widget. Apart from the title bar, all fields are package-private: the same-package binding
 * writes them directly, and other code reads them through the getters. The title bar id comes from
 * the base library's R, the rest from the app's R.
 */
package com.ralsaren.cn.ui.user.view;

import android.support.constraint.ConstraintLayout;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.base.library.main.mvp.view.BaseView;
import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.R;
import com.ralsaren.cn.widget.CommonEdittext;
import com.ralsaren.cn.widget.CommonGetCodeEdittext;
import com.ralsaren.cn.widget.FormatPhoneNumTextView;

public class BindBankCardView extends BaseView {
    /**
     * This is the only public field, and its id is fully qualified to the base library's R because
     * the import points at the app's R.
     */
    @BindView(com.base.library.R.id.custom_title_bar)
    public TitleBarLayout titleBarLayout;

    /**
     * Package-private so the generated binding in this package can assign it; getBtnNextStep is
     * the accessor for other code.
     */
    @BindView(R.id.btn_next_step)
    TextView btnNextStep;

    /**
     * First group: a prompt, two labels, and the cardholder name and card number inputs, both
     * CommonEdittext.
     */
    @BindView(R.id.tv_first_bank_card_prompt)
    TextView tvFirstBankCardPrompt;
    @BindView(R.id.tv_first_cardholder_word)
    TextView tvFirstCardholderWord;
    @BindView(R.id.edit_first_cardholder_name)
    CommonEdittext editFirstCardholderName;
    @BindView(R.id.tv_first_card_number)
    TextView tvFirstCardNumber;
    @BindView(R.id.edit_first_input_card_number)
    CommonEdittext editFirstInputCardNumber;

    /**
     * Second group: choice texts for bank and card type, the phone number input, and the protocol
     * checkbox with its text.
     */
    @BindView(R.id.tv_second_bank_card_prompt)
    TextView tvSecondBankCardPrompt;
    @BindView(R.id.tv_second_cardholder_word)
    TextView tvSecondCardholderWord;
    @BindView(R.id.tv_second_choose_bank)
    TextView tvSecondChooseBank;
    @BindView(R.id.tv_second_card_type_word)
    TextView tvSecondCardTypeWord;
    @BindView(R.id.tv_second_choose_card_type)
    TextView tvSecondChooseCardType;
    @BindView(R.id.tv_second_phone_word)
    TextView tvSecondPhoneWord;
    @BindView(R.id.edt_second_input_phone_number)
    CommonEdittext edtSecondInputPhoneNumber;
    @BindView(R.id.cb_second_agree_protocol)
    CheckBox cbSecondAgreeProtocol;
    @BindView(R.id.tv_second_protocol)
    TextView tvSecondProtocol;

    /**
     * Third group: app-specific widgets for showing the phone number and entering a code.
     */
    @BindView(R.id.tv_third_receiving_code_phone)
    FormatPhoneNumTextView tvThirdReceivingCodePhone;
    @BindView(R.id.common_get_code)
    CommonGetCodeEdittext commonGetCode;

    /**
     * One container per group, each bound by its own id and returned by its own getter.
     */
    @BindView(R.id.layout_bind_bank_card_first)
    ConstraintLayout layoutBindBankCardFirst;
    @BindView(R.id.layout_bind_bank_card_second)
    ConstraintLayout layoutBindBankCardSecond;
    @BindView(R.id.layout_bind_bank_card_third)
    ConstraintLayout layoutBindBankCardThird;

    public TitleBarLayout getTitleBarLayout() {
        return titleBarLayout;
    }

    public TextView getBtnNextStep() {
        return btnNextStep;
    }

    public TextView getTvFirstBankCardPrompt() {
        return tvFirstBankCardPrompt;
    }

    public TextView getTvFirstCardholderWord() {
        return tvFirstCardholderWord;
    }

    public CommonEdittext getEditFirstCardholderName() {
        return editFirstCardholderName;
    }

    public TextView getTvFirstCardNumber() {
        return tvFirstCardNumber;
    }

    public CommonEdittext getEditFirstInputCardNumber() {
        return editFirstInputCardNumber;
    }

    public TextView getTvSecondBankCardPrompt() {
        return tvSecondBankCardPrompt;
    }

    public TextView getTvSecondCardholderWord() {
        return tvSecondCardholderWord;
    }

    public TextView getTvSecondChooseBank() {
        return tvSecondChooseBank;
    }

    public TextView getTvSecondCardTypeWord() {
        return tvSecondCardTypeWord;
    }

    public TextView getTvSecondChooseCardType() {
        return tvSecondChooseCardType;
    }

    public TextView getTvSecondPhoneWord() {
        return tvSecondPhoneWord;
    }

    public CommonEdittext getEdtSecondInputPhoneNumber() {
        return edtSecondInputPhoneNumber;
    }

    public CheckBox getCbSecondAgreeProtocol() {
        return cbSecondAgreeProtocol;
    }

    public TextView getTvSecondProtocol() {
        return tvSecondProtocol;
    }

    public FormatPhoneNumTextView getTvThirdReceivingCodePhone() {
        return tvThirdReceivingCodePhone;
    }

    public ConstraintLayout getLayoutBindBankCardFirst() {
        return layoutBindBankCardFirst;
    }

    public ConstraintLayout getLayoutBindBankCardSecond() {
        return layoutBindBankCardSecond;
    }

    public ConstraintLayout getLayoutBindBankCardThird() {
        return layoutBindBankCardThird;
    }

    public CommonGetCodeEdittext getCommonGetCode() {
        return commonGetCode;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_bind_bank_card;
    }
}
