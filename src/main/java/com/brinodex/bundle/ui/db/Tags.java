package com.brinodex.bundle.ui.db;

/**
 * A tag name, its own key. Only the schema names this table: no screen reads or writes it.
 */
public class Tags {

    private String name;

    public Tags() {
    }

    public Tags(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
