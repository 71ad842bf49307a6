/*
 * Enumerates payment kinds, each carrying a fixed tag string set at construction and returned
 * unchanged by getTag.
 */
package cz.galvazo.fireposlite.core.client.entity.Pexeso;

public enum PaymentMethod {

    CASH("mCash"),
    CARD("mCard"),
    TICKET("mTicket"),
    ONLINE("mOnline"),
    FAKTURA("mFaktura"),
    WITHDRAW("mWithdraw"),
    PUT("nPut");

    private String mTag;

    PaymentMethod(String tag){
        mTag = tag;
    }


    public String getTag() {
        return mTag;
    }

}
