/*
 * Shows the given USB devices in a RecyclerView on basic_item rows, each labelled with a name, the
 * vendor ID and the product ID. A tap writes the device's IDs into the static
 * PrintPreferenceFragment.vendorAndProduct before calling the listener, so the listener can read
 * them from there.
 */
package cz.galvazo.fireposlite.ui.adapter;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.ui.fragment.settings.PrintPreferenceFragment;

import java.util.List;

/**
 * List of the attached USB devices. A tap stores the device's product and vendor ID in
 * PrintPreferenceFragment.vendorAndProduct (index 0 product, index 1 vendor) and reports the
 * row's position and device to the listener.
 */
public class USBAdapter extends RecyclerView.Adapter<USBAdapter.ViewHolder> {
    Context context;
    List<UsbDevice> devices;
    /**
     * The listener is a newly constructed PrintPreferenceFragment, as in CharsetAdapter.
     */
    USBChooserListener mListener = new PrintPreferenceFragment();

    public interface USBChooserListener {
        void onUSBChoosed(int position, UsbDevice item);
    }

    public USBAdapter(Context context, List<UsbDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        final UsbDevice device = devices.get(pos);
        // getProductName may return null, in which case the system device name is used as the
        // label.
        String name = device.getProductName() != null ? device.getProductName() : device.getDeviceName();
        // Vendor ID and product ID are passed as ints to the usb_device_item format, after the
        // name.
        holder.tt1.setText(context.getString(R.string.usb_device_item, name, device.getVendorId(), device.getProductId()));
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both IDs are stored as decimal strings, product first. For vendor 1234 and
                // product 5678 the array is {"5678", "1234"}.
                PrintPreferenceFragment.vendorAndProduct = new String[]{String.valueOf(device.getProductId()), String.valueOf(device.getVendorId())};
                // pos is the adapter position captured at bind time.
                mListener.onUSBChoosed(pos, device);
            }
        });
    }

    @Override
    public USBAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_item, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tt1;
        public LinearLayout lay;

        public ViewHolder(View view) {
            super(view);
            tt1 = (TextView) view.findViewById(R.id.text);
            lay = (LinearLayout) view.findViewById(R.id.item_background);
        }
    }
}
