/*
 * Runs a three-step bank card binding form inside one screen. Step 0 takes the cardholder name and
 * card number. Step 1 shows the bank and card type derived from that number and takes a phone
 * number. Step 2 shows that phone number for code entry. currentStep is the shared state: the next
 * button validates the current step before advancing, back moves one step down, and
 * showCurrentStep redraws the panels from the counter. A card number is accepted only if its
 * length is in range and its last digit matches the Luhn check digit from getBankCardCheckCode.
 */
package com.ralsaren.cn.ui.user;

import android.text.TextUtils;
import android.view.View;

import com.base.library.main.mvp.presenter.BasePresenter;
import com.base.library.main.mvp.view.IBaseView;
import com.ralsaren.cn.R;
import com.ralsaren.cn.base.AppBaseActivity;
import com.ralsaren.cn.bean.BankInfoBean;
import com.ralsaren.cn.common.CommonCountDownTimer;
import com.ralsaren.cn.ui.user.view.BindBankCardView;
import com.ralsaren.cn.widget.base.BankSelectDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class BindBankCardActivity extends AppBaseActivity<BindBankCardView, BasePresenter<?>> implements View.OnClickListener {

    /**
     * Ranges from 0 to 2, and every change is followed by showCurrentStep so the visible panel
     * matches.
     */
    private int currentStep = 0;//当前的步骤

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseView createViewInterface() {
        return null;
    }

    @Override
    protected void initView() {
        // Step 0 is shown first because currentStep starts at 0.
        showCurrentStep();
    }

    @Override
    protected void initData() {

        getView().getTitleBarLayout().getLeftTitleView().setOnClickListener(this);
        getView().getTitleBarLayout().getLeftIconView().setOnClickListener(this);
        getView().getBtnNextStep().setOnClickListener(this);
        getView().getTvSecondChooseCardType().setOnClickListener(this);

        // Each tap on get-code creates and starts a new timer on the code view, ticking every 1000
        // ms.
        getView().getCommonGetCode().setOnGetCodeClick(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                //启动60s倒计时
                CommonCountDownTimer commonCountDownTimer = new CommonCountDownTimer(getView().getCommonGetCode().getGetCodeView(), 60000, 1000);
                commonCountDownTimer.start();
                return null;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_title_bar_left_title:
            // Both title bar back controls share the step-aware back handling below.
            case R.id.custom_title_bar_left_icon: {
                onBackPressed();
                break;
            }
            case R.id.btn_next_step: {
                // Validation runs for the step being left; on failure the error is shown and the
                // step stays.
                if (!initWindow()) return;
                // On step 2 validation passes because no rule exists for it, and the increment to
                // 3 is clamped back, so the third panel is simply shown again.
                if (++currentStep > 2) {
                    currentStep = 2;
                }
                showCurrentStep();
                break;
            }
            case R.id.tv_second_choose_card_type: {
                // The card type picker opens anchored below the card type text.
                new BankSelectDialog(this).showBelow(getView().getTvSecondChooseCardType());
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only from step 0; otherwise it returns one step. For example,
        // going from step 2 to step 1 rebuilds step 1 from the stored card number.
        if (currentStep == 0) {
            super.onBackPressed();
        } else {
            currentStep--;
            showCurrentStep();
        }
    }

    /**
     * 校验当前步骤的输入
     *
     * @return true 输入合法
     */
    private boolean initWindow() {
        switch (currentStep) {
            case 0: {
                String cardholderName = this.getView().getEditFirstCardholderName().getText();
                String cardNumber = this.getView().getEditFirstInputCardNumber().getText();
                if (TextUtils.isEmpty(cardholderName)) {
                    getView().getEditFirstCardholderName().setErrorMsg(R.string.text_card_holder_null);
                    return false;
                }
                // Emptiness is tested first because checkBankCard reads the string's length at
                // once.
                if (TextUtils.isEmpty(cardNumber) || !checkBankCard(cardNumber)) {
                    getView().getEditFirstInputCardNumber().setErrorMsg(R.string.text_input_bank_card_no_legal);
                    return false;
                }
                break;
            }
            case 1: {
                // Step 1 requires only that the phone number is not empty.
                if (TextUtils.isEmpty(this.getView().getEdtSecondInputPhoneNumber().getText())) {
                    getView().getEdtSecondInputPhoneNumber().setErrorMsg(R.string.text_phone_format_incorrect);
                    return false;
                }
                break;
            }
        }
        return true;
    }

    /**
     * switch each step
     */
    private void showCurrentStep() {
        switch (currentStep) {
            case 0: {
                getView().getLayoutBindBankCardFirst().setVisibility(View.VISIBLE);
                getView().getLayoutBindBankCardSecond().setVisibility(View.GONE);
                getView().getLayoutBindBankCardThird().setVisibility(View.GONE);
                getView().getBtnNextStep().setText(R.string.text_next_step);

                break;
            }
            case 1: {
                getView().getLayoutBindBankCardFirst().setVisibility(View.GONE);
                getView().getLayoutBindBankCardSecond().setVisibility(View.VISIBLE);
                getView().getLayoutBindBankCardThird().setVisibility(View.GONE);
                // The bank name and card type are derived again from the step 0 card number each
                // time this step is shown.
                BankInfoBean bankInfoBean = new BankInfoBean(this.getView().getEditFirstInputCardNumber().getText());
                getView().getTvSecondChooseBank().setText(bankInfoBean.getBankName());
                getView().getTvSecondChooseCardType().setText(bankInfoBean.getCardType());
                getView().getBtnNextStep().setText(R.string.text_next_step);
                break;
            }
            case 2: {
                getView().getLayoutBindBankCardFirst().setVisibility(View.GONE);
                getView().getLayoutBindBankCardSecond().setVisibility(View.GONE);
                getView().getLayoutBindBankCardThird().setVisibility(View.VISIBLE);
                getView().getBtnNextStep().setText(R.string.ok);
                // Copies the step 1 phone number into the third panel through setFormatText.
                getView().getTvThirdReceivingCodePhone().setFormatText(this.getView().getEdtSecondInputPhoneNumber().getText());
                break;
            }
        }
    }

    /**
     * Check the bank card number
     */
    public static boolean checkBankCard(String cardID) {
        // Only 15 to 19 characters are accepted; for example, a 16-character number moves on to
        // the check digit test.
        if (cardID.length() < 15 || cardID.length() > 19) {
            return false;
        }
        // All but the last character form the payload. An 'N' result means the payload is not all
        // digits, and the last character must equal the computed digit.
        char bit = getBankCardCheckCode(cardID.substring(0, cardID.length() - 1));
        if (bit == 'N') {
            return false;
        }
        return cardID.charAt(cardID.length() - 1) == bit;
    }

    /**
     * Calculate the check character
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId) {
        // matches runs on the untrimmed string and needs every character to be a digit, so
        // whitespace anywhere yields 'N'.
        if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0 || !nonCheckCodeCardId.matches("\\d+")) {
            //如果传的不是数据返回N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // Walks from the rightmost payload digit with j starting at 0, so that digit and every
        // second one to its left are doubled, since the check digit will sit to its right.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                // A doubled value above 9 has its digits summed; for example, 8 becomes 16 and
                // then 1 + 6 = 7.
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // The check digit brings the total to a multiple of 10. For payload 7992739871 the sum is
        // 67, so the digit is 10 - 7 = 3; a sum ending in 0 gives '0'.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }
}
