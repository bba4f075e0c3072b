package com.valtaza.mymarket;

/**
 * One product of the shopping list. Price and quantity are kept as text, as they were typed.
 */
public class Product {

    /**
     * Any field stays null until its setter runs. Nothing here checks that price and quantity hold
     * numbers.
     */
    private String name, price, quantity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
