/*
 * Describes one piece of a page whose kind is carried by a key string. Each setter overwrites that
 * key, so it always reflects the last setter called, even when other fields were set earlier. The
 * getters turn null fields into empty strings, and turn the key into KEY_NONE when no setter has
 * run.
 */
package com.norrolor.appformatone.model;

/**
 * Classe identificatica degli elementi da utilizzare nella costruzione della pagina.
 * La chiave viene assegnata in base al setter usato per inserire il valore
 */
public class ElementPage {
    private String key;
    private String urlImage;
    private String divider;
    private String title;
    private String date;
    private String text;
    private String link;
    private String share;

    public void setUrlImage(String urlImage) {
        this.key = KEY_IMAGE;
        this.urlImage = urlImage;
    }

    public void setDivider(String divider) {
        this.key = KEY_DIVIDER;
        this.divider = divider;
    }

    public void setTitle(String title) {
        this.key = KEY_TITLE;
        this.title = title;
    }

    public void setDate(String date) {
        this.key = KEY_DATE;
        this.date = date;
    }

    public void setText(String text) {
        this.key = KEY_TEXT;
        this.text = text;
    }

    public void setLink(String link) {
        this.key = KEY_LINK;
        this.link = link;
    }

    public void setShare(String share) {
        this.key = KEY_SHARE;
        this.share = share;
    }

    public static final String KEY_NONE = "none";
    public static final String KEY_IMAGE = "immagine";
    public static final String KEY_DIVIDER = "divider";
    public static final String KEY_TITLE = "titolo";
    public static final String KEY_DATE = "data";
    public static final String KEY_TEXT = "testo";
    public static final String KEY_LINK = "link";
    public static final String KEY_SHARE = "share";

    /**
     * The key is only ever assigned by the setters, so it is either null or one of the KEY_
     * constants below.
     */
    public String getKey() {
        return this.key == null ? KEY_NONE : this.key;
    }

    public String getUrlImage() {
        return this.urlImage == null ? "" : this.urlImage;
    }

    /**
     * Adds a leading "#" only when none appears anywhere in the value: "abc" becomes "#abc", while
     * "a#b" is returned as it is.
     */
    public String getDivider() {
        return this.divider == null ? "" : this.divider.contains("#") ? this.divider : "#"+this.divider;
    }

    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public String getDate() {
        // Keeps only the text before the first space, so "x y" yields "x"; a value with no space
        // is returned whole.
        return this.date == null ? "" : this.date.split(" ")[0];
    }

    public String getText() {
        return this.text == null ? "" : this.text;
    }

    public String getLink() {
        return this.link == null ? "" : this.link;
    }

    public String getShare() {
        return this.share == null ? "" : this.share;
    }
}
