/*
 * Holds a translation order (id, original and translated text, language names and codes, remark,
 * status) as a Parcelable so it can travel between Android components. The writeToParcel and
 * CREATOR methods must keep exactly the same field order.
 */
package ctrip.android.translator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransOrderModel implements Parcelable {
    /**
     * The string fields start as "" so their getters return non-null values until a setter or a
     * parcel read assigns null.
     */
    private String orderId = "";

    private String originalText = "";
    private String translatedText = "";

    private String fromLanguage = "";
    private String toLanguage = "";
    private String fromLanguageCode = "";

    private String toLanguageCode = "";
    private String remark = "";

    public String getFromLanguage() {
        return fromLanguage;
    }

    public void setFromLanguage(String fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getToLanguage() {
        return toLanguage;
    }

    public void setToLanguage(String toLanguage) {
        this.toLanguage = toLanguage;
    }

    public String getFromLanguageCode() {
        return fromLanguageCode;
    }

    public void setFromLanguageCode(String fromLanguageCode) {
        this.fromLanguageCode = fromLanguageCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getToLanguageCode() {
        return toLanguageCode;
    }

    public void setToLanguageCode(String toLanguageCode) {
        this.toLanguageCode = toLanguageCode;
    }

    /**
     * status has no getter or setter. It is set only by the parcel read and kept through a parcel
     * round trip.
     */
    private int status = 0;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is eight strings, then one int. readModel reads in this same order, so
        // any field added or reordered here must change there too.
        dest.writeString(orderId);
        dest.writeString(originalText);
        dest.writeString(translatedText);
        dest.writeString(fromLanguage);
        dest.writeString(toLanguage);
        dest.writeString(fromLanguageCode);
        dest.writeString(toLanguageCode);
        dest.writeString(remark);
        dest.writeInt(status);
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel. readModel assigns the private
     * fields directly, which works because it is inside the class.
     */
    public static final Parcelable.Creator<TransOrderModel> CREATOR = new Creator<TransOrderModel>() {
        public TransOrderModel createFromParcel(Parcel in) {
            return readModel(in);
        }

        // Returns an array of the requested size whose slots are all null.
        public TransOrderModel[] newArray(int size) {
            return newModelArray(size);
        }

        public TransOrderModel readModel(Parcel in) {
            TransOrderModel model = new TransOrderModel();
            model.orderId = in.readString();
            model.originalText = in.readString();
            model.translatedText = in.readString();
            model.fromLanguage = in.readString();
            model.toLanguage = in.readString();
            model.fromLanguageCode = in.readString();
            model.toLanguageCode = in.readString();
            model.remark = in.readString();
            model.status = in.readInt();
            return model;
        }

        public TransOrderModel[] newModelArray(int size) {
            return new TransOrderModel[size];
        }
    };
}
