package com.norrolor.appformatone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Elemento della galleria, implementa Parcelable per poter essere
 * passato nei bundle fra Activity e Fragment.
 */
public class ElementGallery implements Parcelable {
    protected static final String TAG = ElementGallery.class.getSimpleName();

    private String pathFile;
    private String pathThumb;

    public ElementGallery() {

    }
    // ricostruisce l'oggetto. Dobbiamo seguire lo stesso
    // ordine in cui abbiamo riempito la variabile
    public ElementGallery(Parcel in) {
        this.pathFile = in.readString();
        this.pathThumb = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pathFile is written before pathThumb. The Parcel constructor reads in this same order,
        // so changing only one side swaps the two paths.
        dest.writeString(this.pathFile);
        dest.writeString(this.pathThumb);
    }

    // questo oggetto è statico, poiché deve essere
    // implementato in tutte le classi da serializzare.
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {


        @Override
        public ElementGallery createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so field order lives only there and in
            // writeToParcel.
            return new ElementGallery(source);
        }

        @Override
        public ElementGallery[] newArray(int size) {
            return new ElementGallery[size];
        }
    };

    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;
    }

    public void setPathThumb(String pathThumb) {
        this.pathThumb = pathThumb;
    }

    public ElementGallery(String pathFile, String pathThumb) {
        // this() sets nothing, so both paths come only from the arguments.
        this();
        this.pathFile = pathFile;
        this.pathThumb = pathThumb;
    }

    public String getPathFile() {
        return pathFile;
    }

    public String getPathThumb() {
        return pathThumb;
    }
}
