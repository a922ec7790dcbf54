/*
 * Immutable value pairing an int index with a long price; equality, hashing and the text form all
 * use both fields, so two items with the same index but different prices are not equal.
 */
package com.zalnelix.ui.widget;

public final class PriceItem {

    private final int index;

    private final long price;

    public PriceItem(final int index, final long price) {
        super();
        this.index = index;
        this.price = price;
    }

    public int getIndex() {
        return this.index;
    }

    public long getPrice() {
        return this.price;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof PriceItem)) return false;
        final PriceItem otherPriceItem = (PriceItem) other;
        if (this.index != otherPriceItem.index) return false;
        if (this.price != otherPriceItem.price) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 31*index + hash(price); for index 1 and price 5 this gives 31 + 5 = 36.
        var result = Integer.hashCode(this.index);
        result = 31 * result + java.lang.Long.hashCode(this.price);
        return result;
    }

    @Override
    public String toString() {
        return "PriceItem(index=" + this.index + ", price=" + this.price + ")";
    }


}
