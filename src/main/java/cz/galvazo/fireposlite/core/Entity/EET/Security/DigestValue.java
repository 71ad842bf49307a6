/*
 * Wraps a digest string that Simple XML writes as the text content of its element.
 */
package cz.galvazo.fireposlite.core.Entity.EET.Security;

import org.simpleframework.xml.Text;

public class DigestValue {
    private static final String TAG = DigestValue.class.getSimpleName();

    @Text
    public String value;

    public DigestValue(String value) {
        this.value = value;
    }
}
