package com.zenvatec.smart.vo;

/**
 * A server answer to a form request: id holds the HTTP status, name the error code
 * and code the error message.
 */
public class Category {

    private int id;
    private String name;
    private String code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
