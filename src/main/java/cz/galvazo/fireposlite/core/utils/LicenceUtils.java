/*
 * Checks the licence against a stored end date and processes licence API responses. An error
 * response is logged and shown as a toast, and the callback is not called. A valid LicenceRequest
 * response stores the licence data, check flags, end date and registration time, then calls back
 * with true. An invalid one clears five module flags, calls back with false and shows the server's
 * text.
 */
package cz.galvazo.fireposlite.core.utils;

import android.os.Bundle;
import android.widget.Toast;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.entity.LicenceResponse;
import cz.galvazo.fireposlite.core.client.request.FirePOS.LicenceRequest;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LicenceUtils {

    /**
     * setDateOfEnd parses a yyyy-MM-dd string to local midnight at the start of that day. The
     * licence therefore stops counting as active as the end day begins, not when it ends.
     */
    public static boolean isLicenceActive() {
        return new Date().before(new Date(PrefUtils.getDateOfEnd().longValue()));
    }

    public static void handleLicenceResponse(Response<LicenceResponse> response, APICallTask task, ResponseStatus responseStatus, LicenceCallback callback) {
        if (response.isError()) {
            App.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            // This log line uses the same fail prefix even though the response carried no error.
            App.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage());
            // Only LicenceRequest tasks are handled; for any other request type, no callback
            // fires.
            if (task.getRequest().getClass().equals(LicenceRequest.class)) {
                LicenceResponse licenceResponse = response.getResponseObject();
                if(response != null && licenceResponse.licenceIsOk()){
                    PrefUtils.setLicenceData(licenceResponse);
                    PrefUtils.setFirstCheck(true);
                    PrefUtils.setDateOfLastLicenceCheck();
                    // A parse failure inside setDateOfEnd only prints a stack trace, so the
                    // previously stored end date is kept.
                    LicenceUtils.setDateOfEnd(licenceResponse.getDateEndString());

                    // A fixed locale keeps the numeric date parse from depending on device
                    // settings.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
                    try {
                        Date date = format.parse(licenceResponse.getDateFrom());
                        PrefUtils.setRegTime(date.getTime());
                    }catch (Exception e){
                        try {
                            // Fallback parse splits on "-" and uses the Date(year - 1900, month -
                            // 1, day) constructor. Example: "2020-05-07" gives year 120, month 4,
                            // day 7.
                            String[] split = licenceResponse.getDateFrom().split("-");
                            Date date = new Date(Integer.parseInt(split[0]) -1900, Integer.parseInt(split[1]) -1, Integer.parseInt(split[2]));
                            PrefUtils.setRegTime(date.getTime());
                        }catch (Exception te){
                            // If both parses fail, a fixed timestamp is stored as the registration
                            // time.
                            PrefUtils.setRegTime(1536616799000L);
                        }
                    }
                    // The callback runs only after all preferences are written, so its handler
                    // sees the new licence state.
                    callback.onResponse(true, task.getRequest().getMetaData());
                }else{
                    // A rejected licence turns off the customer, unlimited, backup, storage and
                    // basic module flags before the callback runs.
                    PrefUtils.setModulCustomers(false);
                    PrefUtils.setModulUnlimited(false);
                    PrefUtils.setBackupModule(false);
                    PrefUtils.setStorage(false);
                    PrefUtils.setBasicModule(false);
                    callback.onResponse(false, task.getRequest().getMetaData());
                    Toast.makeText(App.getContext(), App.getStr(R.string.license_error) + " " +licenceResponse.getResponseText(), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    public interface LicenceCallback {
        void onResponse(boolean isOk, Bundle metaData);
    }

    /**
     * Parse errors are logged, not thrown, and leave the stored end date as it was.
     */
    public static void setDateOfEnd(String dateEnd) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date endDate = sdf.parse(dateEnd);
            PrefUtils.setDateOfEnd(endDate.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
