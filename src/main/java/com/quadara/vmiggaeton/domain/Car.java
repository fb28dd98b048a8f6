/*
 * Holds one video's card data. It writes all six fields to a Parcel and reads them back in the
 * same order, so a list of cars can be stored in a Bundle and restored.
 */
package com.quadara.vmiggaeton.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video card: title, channel (author) and thumbnail (image); description holds the video id.
 * Parcelable so that the lists survive onSaveInstanceState.
 */
public class Car implements Parcelable {
    private String title;
    private String author;
    private String image;
    private String description;
    private int category;
    private String tel;

    /**
     * Only these three fields are set here: description stays null until setDescription is called,
     * and category stays 0.
     */
    public Car(String title, String author, String image) {
        this.title = title;
        this.author = author;
        this.image = image;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value.
     */
    protected Car(Parcel in) {
        title = in.readString();
        author = in.readString();
        image = in.readString();
        description = in.readString();
        category = in.readInt();
        tel = in.readString();
    }

    /**
     * Used when a Bundle or Parcel rebuilds cars, for example through getParcelableArrayList on a
     * saved list.
     */
    public static final Creator<Car> CREATOR = new Creator<Car>() {
        @Override
        public Car createFromParcel(Parcel in) {
            return new Car(in);
        }

        @Override
        public Car[] newArray(int size) {
            return new Car[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(image);
        dest.writeString(description);
        dest.writeInt(category);
        dest.writeString(tel);
    }
}
