/*
 * Holds the outcome of a liveness check in public fields and flattens it into an Android Parcel,
 * with CREATOR as the reading side. toString joins every field after labels produced by
 * StringDecoder.decode.
 */
package aai.liveness.http.entity;

import parcel.IndexedCreator;

import strings.StringDecoder;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultEntity implements Parcelable {

    /**
     * Whatever this creator builds must read the fields back in the exact order writeToParcel
     * writes them, because a Parcel carries no field names.
     */
    public static final Parcelable.Creator<ResultEntity> CREATOR = new IndexedCreator(25);

    public boolean passed;
    public String errorMessage;
    public Exception error;
    public String transactionId;
    public String extra;
    public String detail;
    public String response;
    public String sessionId;

    public ResultEntity() {

    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder(StringDecoder.decode("==we5RXa05WR0xWdzVmUxxwe5RXc05WR0xWdzVmU"));
        // String fields are followed by a closing single quote, while passed and error are
        // appended without one.
        sb.append(StringDecoder.decode("=cSPlR2bjBCLxcSPlR2cjBCL")).append(sessionId).append('\'');
        sb.append(StringDecoder.decode("==QPzNXZjNWdzBCLxxQPzNXZjNWdzBCL")).append(passed);
        sb.append(StringDecoder.decode("=cSPhRXYkBCLxcSPhRXYkBCL")).append(errorMessage).append('\'');
        sb.append(StringDecoder.decode("942bpRHclNGelBCL942cpRHclNGelBCL")).append(error);
        sb.append(StringDecoder.decode("=cSPldWYzNXZtBCLxcSPldWYzNXZtBCL")).append(transactionId).append('\'');
        sb.append(StringDecoder.decode("n0TYyRHelBCLn0TYyRHelBCL")).append(extra).append('\'');
        sb.append(StringDecoder.decode("=cSPklkbvlGdjF2cuFmc0BCLxcSPklkcvlGdjF2cuFmc0BCL")).append(detail).append('\'');
        sb.append(StringDecoder.decode("==wJ9k3ZlRXYyR3Un5WajlmcwBCLxxwJ9k3ZlRXYyR3Un5WcjlmcwBCL")).append(response).append('\'');
        sb.append('}');
        return sb.toString();
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order is sessionId, passed, errorMessage, error, transactionId, extra, detail,
        // response, which differs from the field declaration order. passed goes out as one byte, 1
        // for true and 0 for false, and error goes through Java serialization.
        dest.writeString(sessionId);
        dest.writeByte((byte) (passed ? 1 : 0));
        dest.writeString(errorMessage);
        dest.writeSerializable(error);
        dest.writeString(transactionId);
        dest.writeString(extra);
        dest.writeString(detail);
        dest.writeString(response);

    }

    public ResultEntity(int i) {}
}
