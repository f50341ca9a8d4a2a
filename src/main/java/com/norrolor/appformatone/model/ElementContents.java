/*
 * Holds five strings for one content element: extra, logo URL, title, text and next URL. They are
 * set through a constructor or the setters and come back unchanged from the getters.
 */
package com.norrolor.appformatone.model;

public class ElementContents {
    private String extra;
    private String urlLogo;
    private String title;
    private String text;
    private String urlNext;

    public ElementContents(String extra, String urlLogo, String title, String text, String urlNext) {
        this.extra = extra;
        this.urlLogo = urlLogo;
        this.title = title;
        this.text = text;
        this.urlNext = urlNext;
    }

    /**
     * Passes the empty string as extra to the full constructor.
     */
    public ElementContents(String urlLogo, String title, String text, String urlNext) {
        this("", urlLogo, title, text, urlNext);
    }

    /**
     * Chains through the four-argument constructor, so all five fields start as empty strings
     * rather than null.
     */
    public ElementContents() {
        this("", "", "", "");
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setUrlLogo(String urlLogo) {
        this.urlLogo = urlLogo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrlNext(String urlNext) {
        this.urlNext = urlNext;
    }

    public String getExtra() {
        return extra;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlLogo() {
        return urlLogo;
    }

    public String getText() {
        return text;
    }

    public String getUrlNext() {
        return urlNext;
    }
}
