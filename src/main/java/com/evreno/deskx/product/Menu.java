/*
 * Data holder for one product menu: Chinese and English names, a phone number, and product_ids, a
 * single string for the menu's products. Nothing here splits or checks that string.
 */
package com.evreno.deskx.product;

/**
 * 产品菜单：product_ids 为该菜单下的产品
 */
public class Menu {
    private String namech;
    private String nameen;
    private String phone;
    private String product_ids;

    public String getNamech() {
        return namech;
    }

    public void setNamech(String namech) {
        this.namech = namech;
    }

    public String getNameen() {
        return nameen;
    }

    public void setNameen(String nameen) {
        this.nameen = nameen;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProduct_ids() {
        return product_ids;
    }

    public void setProduct_ids(String product_ids) {
        this.product_ids = product_ids;
    }
}
