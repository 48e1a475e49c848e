/*
 * Bank card record that can be passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the same six fields in the same order: id, bankNumber,
 * bankName, cardNumber, name, isDefault. Any field added to one must be added to the other at the
 * same position. The check flag used for list selection is not written, so a copy read back from a
 * parcel starts unchecked.
 */
package com.ralsaren.cn.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡
 */
public class BankModel implements Parcelable {

    private String id;
    private String bankNumber;
    private String bankName;
    private String cardNumber;
    private String name;
    private int isDefault;
    private boolean check;//列表中是否选中

    public BankModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A mismatch would shift
     * every later value into the wrong field.
     */
    protected BankModel(Parcel in) {
        id = in.readString();
        bankNumber = in.readString();
        bankName = in.readString();
        cardNumber = in.readString();
        name = in.readString();
        isDefault = in.readInt();
    }

    /**
     * Required by Parcelable so Android can rebuild BankModel objects and arrays of them from a
     * Parcel.
     */
    public static final Creator<BankModel> CREATOR = new Creator<BankModel>() {
        @Override
        public BankModel createFromParcel(Parcel in) {
            return new BankModel(in);
        }

        @Override
        public BankModel[] newArray(int size) {
            return new BankModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bankNumber);
        dest.writeString(bankName);
        dest.writeString(cardNumber);
        dest.writeString(name);
        dest.writeInt(isDefault);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
