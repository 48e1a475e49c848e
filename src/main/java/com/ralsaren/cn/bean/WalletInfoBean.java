/*
 * Wallet figures, the available balance and the redeemable earnings, kept as Strings and passed
 * between Android components as a Parcelable. The Parcel constructor reads the two values in the
 * order writeToParcel writes them, amount then revenue. A new field must be added to both at the
 * same position.
 */
package com.ralsaren.cn.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 钱包信息
 */
public class WalletInfoBean implements Parcelable {
    // 可用余额
    private String availableAmount;
    // 可兑换收益
    private String availableRevenue;

    public WalletInfoBean() {
    }

    protected WalletInfoBean(Parcel in) {
        availableAmount = in.readString();
        availableRevenue = in.readString();
    }

    /**
     * Lets Android rebuild the bean, and arrays of it, from a Parcel.
     */
    public static final Creator<WalletInfoBean> CREATOR = new Creator<WalletInfoBean>() {
        @Override
        public WalletInfoBean createFromParcel(Parcel in) {
            return new WalletInfoBean(in);
        }

        @Override
        public WalletInfoBean[] newArray(int size) {
            return new WalletInfoBean[size];
        }
    };

    public String getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public String getAvailableRevenue() {
        return availableRevenue;
    }

    public void setAvailableRevenue(String availableRevenue) {
        this.availableRevenue = availableRevenue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(availableAmount);
        dest.writeString(availableRevenue);
    }
}
