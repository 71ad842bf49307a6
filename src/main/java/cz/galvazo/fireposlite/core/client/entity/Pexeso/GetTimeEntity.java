package cz.galvazo.fireposlite.core.client.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

import java.io.Serializable;

public class GetTimeEntity extends BaseAPICallEntity implements Serializable
{

    /**
     * A primitive long, so a missing mtime key leaves 0 rather than null, and callers cannot tell
     * absent from zero.
     */
    @Expose
    @SerializedName("mtime")
    private long mtime;

    /**
     * No args constructor for use in serialization
     *
     */
    public GetTimeEntity() {
    }

    /**
     *
     * @return
     * The time
     */
    public long getMtime() {
        return mtime;
    }

    /**
     *
     * @param mtime
     * The time
     */
    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

}
