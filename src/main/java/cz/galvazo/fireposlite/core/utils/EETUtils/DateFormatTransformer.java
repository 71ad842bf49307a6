package cz.galvazo.fireposlite.core.utils.EETUtils;

import org.simpleframework.xml.transform.Transform;

import java.text.DateFormat;
import java.util.Date;

/**
 * Simple XML transform that reads and writes dates in the given format. The EET envelope binds it
 * to Date with the EET format yyyy-MM-dd'T'HH:mm:ssXXX (e.g. 2017-03-01T14:05:09+01:00); the
 * callers in EET also use it to write the stored timestamps.
 */
public class DateFormatTransformer implements Transform<Date> {

    private final DateFormat dateFormat;

    public DateFormatTransformer(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public Date read(String value) throws Exception {
        return dateFormat.parse(value);
    }

    @Override
    public String write(Date value) throws Exception {
        return dateFormat.format(value);
    }
}
