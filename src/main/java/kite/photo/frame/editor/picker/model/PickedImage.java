/*
 * Carries a picked image's file path between Android components as a Parcelable. writeToParcel
 * writes the path as one string, and CREATOR rebuilds the object by reading that string back, so
 * the write and the read must stay in the same order.
 */
package kite.photo.frame.editor.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image chosen in the image picker: the path of its file.
 */
public class PickedImage implements Parcelable {
    private final String path;

    public PickedImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(path);
    }

    public static final Creator<PickedImage> CREATOR = new Creator<PickedImage>() {
        @Override
        public PickedImage createFromParcel(Parcel parcel) {
            // Reads back the one string that writeToParcel wrote.
            return new PickedImage(parcel.readString());
        }

        @Override
        public PickedImage[] newArray(int size) {
            return new PickedImage[size];
        }
    };
}
