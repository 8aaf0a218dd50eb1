package cn.evdelin.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A codec of the SIP stack and its priority (0 disables it, higher is preferred). Stored as Gson
 * JSON by SharedPreferencesHelper. Two entries are equal when they name the same codec; the
 * natural order puts the highest priority first.
 */
public class CodecPriority implements Parcelable, Comparable<CodecPriority> {

    private final String codecId;
    private final int priority;

    public CodecPriority(String codecId, short priority) {
        this.codecId = codecId;
        this.priority = priority;
    }

    protected CodecPriority(Parcel in) {
        codecId = in.readString();
        priority = in.readInt();
    }

    public String getCodecId() {
        return codecId;
    }

    /** The codec id without its clock rate: "PCMA/8000" gives "PCMA". */
    public String getCodecName() {
        int slash = codecId == null ? -1 : codecId.indexOf('/');
        return slash < 0 ? codecId : codecId.substring(0, slash);
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CodecPriority)) return false;
        CodecPriority that = (CodecPriority) o;
        return codecId != null ? codecId.equals(that.codecId) : that.codecId == null;
    }

    @Override
    public int hashCode() {
        return codecId != null ? codecId.hashCode() : 0;
    }

    @Override
    public int compareTo(CodecPriority another) {
        return Integer.compare(another.priority, priority);
    }

    @Override
    public String toString() {
        return codecId + " (priority " + priority + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codecId);
        dest.writeInt(priority);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CodecPriority> CREATOR = new Creator<CodecPriority>() {
        @Override
        public CodecPriority createFromParcel(Parcel in) {
            return new CodecPriority(in);
        }

        @Override
        public CodecPriority[] newArray(int size) {
            return new CodecPriority[size];
        }
    };
}
