package cz.galvazo.fireposlite.core.Entity;

import java.math.BigDecimal;

/**
 * One row of the item sales statistics: a price-list product (or the catch-all entry with id -1)
 * with the amount sold and the price taken for it.
 */
public class ItemStatEntity {

    private String name;
    /**
     * Id of the CalculatorMacro the row counts, or -1.
     */
    private int priceListItemId;
    private BigDecimal amount;
    private BigDecimal price;
    /**
     * The product's price-list price.
     */
    private BigDecimal oriPrice;
    private BigDecimal halfPrice;
    private boolean amountDepend;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriceListItemId() {
        return priceListItemId;
    }

    public void setPriceListItemId(int priceListItemId) {
        this.priceListItemId = priceListItemId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(BigDecimal oriPrice) {
        this.oriPrice = oriPrice;
    }

    public BigDecimal getHalfPrice() {
        return halfPrice;
    }

    public void setHalfPrice(BigDecimal halfPrice) {
        this.halfPrice = halfPrice;
    }

    public boolean isAmountDepend() {
        return amountDepend;
    }

    public void setAmountDepend(boolean amountDepend) {
        this.amountDepend = amountDepend;
    }
}
