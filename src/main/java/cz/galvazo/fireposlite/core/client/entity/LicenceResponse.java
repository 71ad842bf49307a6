/*
 * Gson-mapped licence check response, with its dates kept as strings, a response status text and a
 * list of extensions. licenceIsOk compares the status with "OK", and getDateEnd and setDateEnd
 * convert the end date between a Date and its "year-month-day" string.
 */
package cz.galvazo.fireposlite.core.client.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.galvazo.fireposlite.core.client.BaseAPICallEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LicenceResponse extends BaseAPICallEntity {

    @SerializedName("date_end")
    @Expose
    private String dateEnd;

    @SerializedName("date_from")
    @Expose
    private String dateFrom;

    @SerializedName("date_check")
    @Expose
    private String dateCheck;

    @SerializedName("response")
    @Expose
    private String response;

    @SerializedName("app")
    @Expose
    private String app;

    @SerializedName("pronajem")
    @Expose
    private String pronajem;

    /**
     * Typed Object so any JSON value type is accepted; getResponseText renders it with
     * String.valueOf, so an absent value reads as "null".
     */
    @SerializedName("response_text")
    @Expose
    private Object responseText;

    @SerializedName("date_use")
    @Expose
    private String dateUse;

    @SerializedName("extenstions")
    @Expose
    private List<LicenceExtension> extenstions = new ArrayList<LicenceExtension>();


    public String getResponseText() {
        return String.valueOf(responseText);
    }

    public void setApp(String app) {
    }

    /**
     * Splits dateEnd on '-' and writes the three numbers through the Date setters onto a Date
     * holding the current time of day; input 10-4-7 sets year 10, month 4, day 7. It throws if
     * dateEnd is null or has fewer than three parts.
     */
    public Date getDateEnd() {
        String dateStr = dateEnd;


        Date date = new Date();
        String[] arr = dateStr.split("-");
        date.setYear(Integer.parseInt(arr[0]));
        date.setMonth(Integer.parseInt(arr[1]));
        date.setDate(Integer.parseInt(arr[2]));

        return date;
    }

    public String getDateEndString() {
        return dateEnd;
    }

    /**
     * Joins the Date's getYear, getMonth and getDate values with '-', the same layout getDateEnd
     * splits apart.
     */
    public void setDateEnd(Date mDateTo) {
        this.dateEnd = mDateTo.getYear() + "-" + mDateTo.getMonth() + "-" + mDateTo.getDate();
    }

    public List<LicenceExtension> getExtensions() {
        return extenstions;
    }

    public void setExtensions(List<LicenceExtension> mExtensions) {
        this.extenstions = mExtensions;
    }

    /**
     * Only the exact text "OK" counts; an absent response throws a NullPointerException.
     */
    public boolean licenceIsOk(){
        return response.equals("OK");
    }

    /**
     * String.valueOf makes an unset dateFrom read as the text "null".
     */
    public String getDateFrom() {
        return String.valueOf(dateFrom);
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    /**
     * Linear scan returning the first extension whose module string equals the given name, or null
     * when none matches.
     */
    private LicenceExtension getExtension(String mModuleName) {
        for (LicenceExtension existing : extenstions) {
            if (mModuleName.equals(existing.getModule().toString())) {
                return existing;
            }
        }

        return null;
    }

    public enum AppModule {
        ;



        private final String mName;

        AppModule(String name) {
            this.mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }

        /**
         * Matches either the display name given to the constructor or the constant's own name;
         * returns null when neither matches.
         */
        public static AppModule recognize(String matchText) {
            for (AppModule module : AppModule.values()) {
                if (module.toString().equals(matchText) || module.name().equals(matchText)) {
                    return module;
                }
            }
            return null;
        }
    }



}
