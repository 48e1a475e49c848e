package com.ralsaren.cn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralsaren.greendao.biz.CommonConfigBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The agreement flag that GuideActivity reads, through the real IMApplication and its local store. */
@RunWith(RobolectricTestRunner.class)
public class AgreementFlagTest {

    @Test
    public void agreementFlagIsFalseOnAFreshInstallAndTrueOnceStored() {
        assertSame(RuntimeEnvironment.getApplication(), IMApplication.getContext());
        CommonConfigBiz config = CommonConfigBiz.getInstance();
        assertFalse(config.getBooleanCommonConfig("agreement_protocol", false));
        config.putCommonConfig("agreement_protocol", true);
        assertTrue(config.getBooleanCommonConfig("agreement_protocol", false));
    }
}
