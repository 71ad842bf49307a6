package cz.galvazo.fireposlite.core.Entity.EET;

import org.simpleframework.xml.Attribute;

/**
 * The ec:InclusiveNamespaces parameter of exclusive canonicalization: the space separated
 * prefixes that are rendered like inclusive canonicalization renders them.
 */
public class InclusiveNamespaces {

    private static final String TAG = InclusiveNamespaces.class.getSimpleName();

    @Attribute(name = "PrefixList")
    public String prefixList;

    public InclusiveNamespaces(String prefixList) {
        this.prefixList = prefixList;
    }
}
