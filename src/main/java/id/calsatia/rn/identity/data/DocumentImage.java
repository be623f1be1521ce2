/*
 * Holds one image attached to a document: its id, the owning document's id, its position and an
 * image path string, plus an in-memory Bitmap. Only the four plain fields cross a Parcel, written
 * and read in the same order, so the Bitmap is null after unparcelling.
 */
package id.calsatia.rn.identity.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import lombok.Builder;

public class DocumentImage extends ParcelableData {
    Integer id;
    Integer document;
    Integer order;
    String image;
    Bitmap imageData;

    /**
     * Lombok's Builder generates a builder that fills every field through this constructor.
     */
    @Builder
    public DocumentImage(Integer id, Integer document, Integer order, String image, Bitmap imageData) {
        this.id = id;
        this.document = document;
        this.order = order;
        this.image = image;
        this.imageData = imageData;
    }

    public DocumentImage() {

    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDocument() {
        return document;
    }

    public void setDocument(Integer document) {
        this.document = document;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public DocumentImage(Parcel parcel) {
        // Each Integer uses the base class's -1 marker, so a null stays null, but a real value of
        // -1 also comes back as null.
        this.id = readNullable(parcel.readInt());
        this.document = readNullable(parcel.readInt());
        this.order = readNullable(parcel.readInt());
        this.image = parcel.readString();

    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DocumentImage createFromParcel(Parcel pc) {
            return new DocumentImage(pc);
        }
        public DocumentImage[] newArray(int size) {
            return new DocumentImage[size];
        }
    };


    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(writeNullable(id));
        p.writeInt(writeNullable(document));
        p.writeInt(writeNullable(order));
        p.writeString(image);
    }


}
