/*
 * Data holder for one product: a Chinese and an English name, price, cover image address, Chinese
 * and English detail text, and a detail image address. Each ch/en pair holds the same item of
 * content in the two languages the app can switch between.
 */
package com.evreno.deskx.product;

/**
 * 产品：封面、名称、价格和详情
 */
public class Product {
    private String namech;
    private String nameen;
    /**
     * The price is kept as text, so it is never parsed or formatted here and stays exactly as the
     * server sent it.
     */
    private String price;
    private String coverimage;
    private String contentch;
    private String contenten;
    private String contentimage;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoverimage() {
        return coverimage;
    }

    public void setCoverimage(String coverimage) {
        this.coverimage = coverimage;
    }

    public String getContentch() {
        return contentch;
    }

    public void setContentch(String contentch) {
        this.contentch = contentch;
    }

    public String getContenten() {
        return contenten;
    }

    public void setContenten(String contenten) {
        this.contenten = contenten;
    }

    public String getContentimage() {
        return contentimage;
    }

    public void setContentimage(String contentimage) {
        this.contentimage = contentimage;
    }
}
