/*
 * Holds one client's contact and map data as a plain bean of text fields and two coordinates. Each
 * field is read and written through a getter and setter pair, with no checks or conversion. The
 * setters store whatever they get, null included, so a page can rely on the empty-string start
 * only for fields that no setter has touched.
 */
package com.norrolor.appformatone.model;

/**
 * One client of the settings file: the data that the contacts pages show. Text fields start empty,
 * so the pages can trim them even when the file lacks a tag.
 */
public class ClientData {
    /**
     * Empty strings rather than null, so trim and length calls on an unset field return empty
     * results instead of throwing.
     */
    private String factoryname = "";
    private String factoryDescription = "";
    private String telephone = "";
    private String mail = "";
    private String web = "";
    private String address = "";
    private String markerName = "";
    private String type = "";
    private String url = "";
    /**
     * Coordinates get no initial value here, so an unset position reads as 0.0, 0.0.
     */
    private double latitude;
    private double longitude;

    public String getFactoryname() {
        return factoryname;
    }

    public void setFactoryname(String factoryname) {
        this.factoryname = factoryname;
    }

    public String getFactoryDescription() {
        return factoryDescription;
    }

    public void setFactoryDescription(String factoryDescription) {
        this.factoryDescription = factoryDescription;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMarkerName() {
        return markerName;
    }

    public void setMarkerName(String markerName) {
        this.markerName = markerName;
    }

    /**
     * type is free text; nothing here restricts its values.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
