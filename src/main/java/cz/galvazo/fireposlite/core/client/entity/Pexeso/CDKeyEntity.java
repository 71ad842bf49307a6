package cz.galvazo.fireposlite.core.client.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

/**
 * Answer to a CD key (promo code): whether it was accepted, and how many days it adds.
 */
public class CDKeyEntity extends BaseAPICallEntity {

    @Expose
    @SerializedName("result")
    private boolean result;

    @Expose
    @SerializedName("pocet_dnu")
    private int pocetDnu;

    public boolean isResult() {
        return result;
    }

    public int getPocetDnu() {
        return pocetDnu;
    }
}
