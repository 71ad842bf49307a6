/*
 * Gson-mapped licence extension entry, with each field bound to the JSON key named in its
 * @SerializedName. The active and trial integer flags decide, by comparison with 1 and 0, whether
 * the entry counts as a full, trial or merely active version.
 */
package cz.galvazo.fireposlite.core.client.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LicenceExtension {


    @SerializedName("id_eshop")
    @Expose
    private Integer idEshop;

    @Expose
    @SerializedName("name")
    private String mModule;

    @Expose
    @SerializedName("active")
    private Integer mIsActive;


    @Expose
    @SerializedName("trial")
    private Integer mIsTrial;

    @Expose
    @SerializedName("poradi")
    private Integer poradi;


    /**
     * Unboxes the Integer field, so reading it while the JSON lacked "active" throws a
     * NullPointerException; getIsTrial behaves the same for "trial".
     */
    public int getIsActive() {
        return mIsActive;
    }

    public void setIsActive(int isActive) {
        this.mIsActive = isActive;
    }

    public int getIsTrial() {
        return mIsTrial;
    }

    public void setIsTrial(int isTrial) {
        this.mIsTrial = isTrial;
    }

    public LicenceResponse.AppModule getModule() {
        return null;
    }

    public Integer getIdEshop() {
        return idEshop;
    }

    public void setIdEshop(Integer idEshop) {
        this.idEshop = idEshop;
    }

    public Integer getPoradi() {
        return poradi;
    }

    public void setPoradi(Integer poradi) {
        this.poradi = poradi;
    }

    @Override
    public String toString() {
        return "LicenceExtension{" +
                "mModule='" + mModule + '\'' +
                ", mIsActive=" + mIsActive +
                ", mIsTrial=" + mIsTrial +
                '}';
    }

    /**
     * Full needs active 1 and trial 0. For example, active 1 with trial 1 is a trial version
     * instead, and active 0 is none of the three whatever trial holds.
     */
    public boolean isFullVersion() {
        return mIsActive == 1 && mIsTrial == 0;
    }

    public boolean isTrialVersion() {
        return mIsActive == 1 && mIsTrial == 1;
    }

    public boolean isActiveVersion() {
        return mIsActive == 1;
    }

}
