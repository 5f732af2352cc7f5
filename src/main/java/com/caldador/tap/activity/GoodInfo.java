/*
 * Plain holder for one product entry read from product.xml by Utils.parseGoods.
 */
package com.caldador.tap.activity;

public final class GoodInfo {
    public String productID;
    public String productName;
    public String price;
}
