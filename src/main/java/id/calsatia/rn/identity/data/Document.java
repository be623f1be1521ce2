/*
 * Holds one identity document record: its numeric type code, name, JSON details string, ordered
 * list of images and verification state. It moves that record between Android components through
 * the Parcel format. Details are read and written as a string map through a shared Jackson mapper
 * that has its own HashMap deserializer registered. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, using the base class's -1 and empty-string
 * conventions for missing values. Status maps the stored verification number to display resources,
 * and getInternationalizedType maps type codes to string resources.
 */
package id.calsatia.rn.identity.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import id.calsatia.rn.identity.R;
import id.calsatia.rn.identity.utils.DocumentDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Document extends ParcelableData {
    public static final int PASSPORT = 1;
    public static final int EMAIL = 2;
    public static final int ADDRESS = 3;
    public static final int DRIVINGLICENSE = 4;
    public static final int PHONENUMBER = 5;
    public static final int SOCIALSECURITY = 6;
    public static final int CREDITCARD = 7;
    public static final int GENERICDOCUMENT = 8;
    public static final int UTILITYBILL = 9;
    public static final int ELECTRICITYBILL = 10;
    public static final int WATERBILL = 11;
    public static final int OILBILL = 12;
    public static final int NATIONALID = 15;

    /**
     * All instances share one mapper. The static block below runs once per class load and
     * registers DocumentDeserializer for HashMap, so every readValue call that asks for HashMap,
     * as getDecodedDetails does, goes through it.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    static {
        SimpleModule module = new SimpleModule();
        module.addDeserializer(HashMap.class,
                new DocumentDeserializer());
        mapper.registerModule(module);
    }

    Integer id;
    Integer type;
    String name;
    String details;
    List<DocumentImage> images;
    Bitmap imageData;
    Bitmap image2Data;
    String uuid;
    Integer directory;
    Integer defaultId;
    Integer verificationStatus;
    Date sentDate;
    Date verifyDate;
    String verifier;
    Integer profile;

    /**
     * A new document gets a random UUID string and a defaultId of 0, while id, type and the rest
     * stay null until set.
     */
    public Document() {
        this.uuid = UUID.randomUUID().toString();
        this.defaultId = 0;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public List<DocumentImage> getImages() {
        return images;
    }

    public void setImages(List<DocumentImage> images) {
        this.images = images;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public Bitmap getImage2Data() {
        return image2Data;
    }

    public void setImage2Data(Bitmap image2Data) {
        this.image2Data = image2Data;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getDirectory() {
        return directory;
    }

    public void setDirectory(Integer directory) {
        this.directory = directory;
    }

    public Integer getDefaultId() {
        return defaultId;
    }

    public void setDefaultId(Integer defaultId) {
        this.defaultId = defaultId;
    }

    public Document(Parcel parcel) {
        this.defaultId = 0;
        id = parcel.readInt();
        // The id uses -1 as its missing marker, as written by writeToParcel. The type read right
        // after has no such mapping and is always read back as a plain number.
        if(id == -1) {
            id = null;
        }
        type = parcel.readInt();
        name = parcel.readString();
        details = parcel.readString();

        // The count written first tells how many image records follow. A document parcelled with
        // no images comes back with an empty list rather than null.
        int imageCount = parcel.readInt();
        images = new ArrayList<>();
        for(int i = 0; i < imageCount; i++) {
            DocumentImage image = parcel.readParcelable(getClass().getClassLoader());
            images.add(image);
        }
        this.uuid = parcel.readString();
        directory = readNullable(parcel.readInt());
        defaultId = readNullable(parcel.readInt());
        verificationStatus = readNullable(parcel.readInt());
        sentDate = readNullableDate(parcel.readLong());
        verifyDate = readNullableDate(parcel.readLong());
        // writeNullable turns a null verifier into an empty string and readNullableString returns
        // it unchanged, so a null verifier arrives here as the empty string.
        verifier = readNullableString(parcel.readString());
        profile = readNullable(parcel.readInt());
    }

    public Integer getVerificationStatus() {
        return verificationStatus;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    public Date getVerifyDate() {
        return verifyDate;
    }

    public void setVerifyDate(Date verifyDate) {
        this.verifyDate = verifyDate;
    }

    public void setVerifier(String verifier) {
        this.verifier = verifier;
    }

    public Integer getProfile() {
        return profile;
    }

    public void setProfile(Integer profile) {
        this.profile = profile;
    }

    /**
     * Returns the empty string instead of null, so callers see the same value whether the verifier
     * was never set or came through a parcel.
     */
    public String getVerifier() {
        if (this.verifier == null) {
            return "";
        }

        return this.verifier;
    }

    /**
     * Looks the stored number up in Status. A null status, or any number other than 0 to 3, yields
     * null.
     */
    public Status getStatus() {
        return Status.getState(this.verificationStatus);
    }


    /**
     * Decodes the JSON in details into a map through the shared mapper. If Jackson throws an
     * IOException, the stack trace is printed and an empty map is returned instead.
     */
    public Map<String, String> getDecodedDetails() {
        Map<String, String> map = new HashMap<>();
        try {
            map = mapper.readValue(this.details.getBytes(), HashMap.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Encodes the map as JSON into details. If encoding fails, the stack trace is printed and the
     * old details string is kept.
     */
    public void setDecodedDetails(Map<String, String> details) {
        try {
            this.details = mapper.writeValueAsString(details);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends an image whose order is one above the highest order already in the list, creating
     * the list if needed. With no images the new order is 0, and with orders 0 and 2 it is 3, so
     * gaps are never filled. The image records this document's current id, which may still be
     * null.
     */
    public DocumentImage addImage(String imagePath) {
        if (images == null) {
            images = new ArrayList<>();
        }

        int lastIndex = -1;

        for (DocumentImage image : images) {
            if (image.getOrder() > lastIndex) {
                lastIndex = image.getOrder();
            }
        }

        lastIndex++;

        DocumentImage image = new DocumentImage();
        image.setDocument(this.id);
        image.setImage(imagePath);
        image.setOrder(lastIndex);

        this.images.add(image);
        return image;
    }

    /**
     * Static field used to regenerate object, individually or as arrays
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Document createFromParcel(Parcel pc) {
            return new Document(pc);
        }
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };


    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them, so adding or moving a
     * field means changing both together. A null id becomes -1, and a null image list is replaced
     * by an empty one on this object before its size is written. Each image is written as a nested
     * parcelable.
     */
    public void writeToParcel(Parcel p, int flags) {
        if(id == null) {
            p.writeInt(-1);
        } else {
            p.writeInt(id);
        }
        p.writeInt(type);
        p.writeString(name);
        p.writeString(details);
        if(images == null) {
            images = new ArrayList<>();
        }
        p.writeInt(images.size());
        for(DocumentImage image : images) {
            p.writeParcelable(image, flags);
        }
        p.writeString(uuid);
        p.writeInt(writeNullable(directory));
        p.writeInt(writeNullable(defaultId));
        p.writeInt(writeNullable(verificationStatus));
        p.writeLong(writeNullable(sentDate));
        p.writeLong(writeNullable(verifyDate));
        p.writeString(writeNullable(verifier));
        p.writeInt(writeNullable(profile));
    }

    /**
     * Maps a type code to the resource id of its display name, or returns -1 when no case matches.
     * NATIONALID (15) and any unknown code take that path.
     */
    public static int getInternationalizedType(int type) {
        switch(type) {
            case Document.ADDRESS:
                return R.string.address;
            case Document.CREDITCARD:
                return R.string.creditcard;
            case Document.DRIVINGLICENSE:
                return R.string.drivinglicense;
            case Document.EMAIL:
                return R.string.email_address;
            case Document.UTILITYBILL:
                return R.string.utilitybill;
            case Document.PASSPORT:
                return R.string.passport;
            case Document.PHONENUMBER:
                return R.string.phonenumber;
            case Document.SOCIALSECURITY:
                return R.string.socialsecurity;
            case Document.GENERICDOCUMENT:
                return R.string.genericdocument;
            case Document.WATERBILL:
                return R.string.waterbill;
            case Document.OILBILL:
                return R.string.oilbill;
            case Document.ELECTRICITYBILL:
                return R.string.electricitybill;
            default:
                return -1;
        }
    }

    /**
     * Each constant pairs the number stored in verificationStatus with resource ids for its name,
     * status text, description and button label. It also records whether the document still needs
     * sending, which is true for NOTSENT and FAILED.
     */
    public enum Status {
        NOTSENT(0, R.string.notsent, true, R.string.notsent, R.string.notsentdescription, R.string.send),
        SENT(1, R.string.sent, false, R.string.sent, R.string.sentdescription, R.string.send),
        FAILED(2, R.string.failed, true, R.string.failed, R.string.faileddescritpion, R.string.tryagain),
        SUCCESS(3, R.string.success, false, R.string.success, R.string.successdescription, R.string.send);

        private int name;
        private int drawable;
        private int stateNumber;
        private int stateIcon;
        private int statusText;
        private int statusDescription;
        private int buttonText;
        private boolean needsSending;

        private int left;
        private int top;
        private int bottom;
        private int right;

        /**
         * Filled once by the static block from each constant's state number: 0 maps to NOTSENT, 1
         * to SENT, 2 to FAILED and 3 to SUCCESS.
         */
        static Map<Integer, Status> stateMap = new HashMap<>();

        static {
            stateMap.put(NOTSENT.getStateNumber(), NOTSENT);
            stateMap.put(SENT.getStateNumber(), SENT);
            stateMap.put(FAILED.getStateNumber(), FAILED);
            stateMap.put(SUCCESS.getStateNumber(), SUCCESS);
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getBottom() {
            return bottom;
        }

        public int getRight() {
            return right;
        }

        public int getName() {
            return name;
        }

        public int getDrawable() {
            return drawable;
        }

        public int getStateNumber() {
            return stateNumber;
        }

        public int getStateIcon() {
            return stateIcon;
        }

        public boolean isNeedsSending() {
            return needsSending;
        }

        public int getStatusText() {
            return statusText;
        }

        public int getStatusDescription() {
            return statusDescription;
        }

        public int getButtonText() {
            return buttonText;
        }

        static Map<Status, Integer> reverseStateMap = new HashMap<>();

        /**
         * A plain HashMap lookup, so an unknown or null state returns null rather than throwing.
         */
        public static Status getState(Integer state) {
            return stateMap.get(state);
        }
        /**
         * The first argument is the backend state number used as the lookup key, and the others
         * are stored as given.
         */
        private Status(int backendState, int name, boolean needsSending, int statusText, int statusDescription, int buttonText) {
            this.stateNumber = backendState;
            this.name = name;
            this.statusText = statusText;
            this.statusDescription = statusDescription;
            this.buttonText = buttonText;
            this.needsSending = needsSending;
        }
    }
}
