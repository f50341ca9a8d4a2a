package com.norrolor.appformatone.model;

/**
 * One row of the news list. An empty url means the row opens DialogNews instead of a page.
 */
public class ElementNews {
    private String date;
    private String title;
    private String url;

    public ElementNews(String date, String title, String url) {
        this.date = date;
        this.title = title;
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
